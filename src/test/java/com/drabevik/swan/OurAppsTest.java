/*
 * Exercises the "Our apps" screen end to end. Before each test a local more-apps server starts on
 * a free port, the app is pointed at it through a system property, and Wi-Fi is set as the active
 * network before any activity is launched. The helpers open the side menu and find the
 * MoreAppsView by walking the view tree. They then wait until its tiles carry labels and read
 * titles, labels and icons from each tile. The tests count the server's list and icon requests to
 * check prefetching and caching, and read the next started activity to check where a tap leads.
 */
package com.drabevik.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.moreapps.MoreAppsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.moreapps.MoreAppsServer;

/** "Our apps" (side menu → MoreAppsView, loaded from the stand-in more-apps server), its store links and Share. */
@RunWith(RobolectricTestRunner.class)
public class OurAppsTest extends ScreenTestBase {
	/**
	 * Expected tile titles in the order the server lists them; titles() compares the first text of
	 * each tile against this list.
	 */
	static final List<String> TITLES = Arrays.asList("Rain Alarm", "Weather Clock", "Rain Radar Pro", "Compass", "Tide Tables");
	MoreAppsServer apps;

	@Before
	public void startApps() {
		// Port 0 lets the server take any free port, which is read back with getPort for the URL
		// below.
		apps = MoreAppsServer.start(0);
		// Set before any launch, because the list is already fetched while the activity starts
		// (the first test expects one list request right after launch).
		System.setProperty("weather.moreapps.url", "http://127.0.0.1:" + apps.getPort() + "/");
		// Wi-Fi is the default; the mobile-data test overrides it before launching.
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stopApps() {
		apps.stop();
	}

	/**
	 * Installs a connected network of the given ConnectivityManager type as the active one, so
	 * connectivity checks in the app see Wi-Fi or mobile data.
	 */
	void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Opens the side menu with its button and clicks a row of it. */
	static void menuRow(WeatherActivity2 a, String row) {
		// settle after each click lets the menu's animation and click handling finish before the
		// list is read or the next step runs.
		a.findViewById(987).performClick();
		settle();
		LinearLayout list = a.weatherPager.menu.menuList;
		// Rows are matched by their exact text and the first match is clicked; if no row matches,
		// the loop ends in an AssertionError instead of passing silently.
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i)).getText().toString().equals(row)) {
				list.getChildAt(i).performClick();
				settle();
				return;
			}
		throw new AssertionError("no row " + row);
	}

	/**
	 * Depth-first search that returns the first MoreAppsView under v, or null when none is
	 * attached; openOurApps turns null into an assertion failure.
	 */
	static MoreAppsView ourApps(View v) {
		if (v instanceof MoreAppsView)
			return (MoreAppsView) v;
		// The instanceof check in the loop condition makes a leaf view skip the loop and return
		// null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			MoreAppsView f = ourApps(((ViewGroup) v).getChildAt(i));
			if (f != null)
				return f;
		}
		return null;
	}

	/** Opens "Our apps" and waits until its tiles carry their labels; returns the tiles. */
	static List<View> openOurApps(WeatherActivity2 a) {
		menuRow(a, "Our apps");
		MoreAppsView v = ourApps(a.getWindow().getDecorView());
		assertNotNull("Our apps not shown", v);
		// Only the first tile's label is waited on, so the other tiles are read as they stand at
		// that moment.
		waitFor(() -> v.appsContainer != null && v.appsContainer.getChildCount() > 0
				&& ((TextView) v.appsContainer.getChildAt(0).findViewById(3141591)).getText().length() > 0);
		List<View> tiles = new ArrayList<>();
		for (int i = 0; i < v.appsContainer.getChildCount(); i++)
			tiles.add(v.appsContainer.getChildAt(i));
		return tiles;
	}

	/**
	 * The label view under the tile, whose text the tests expect to be FREE, View or OPEN.
	 */
	static String label(View tile) {
		return ((TextView) tile.findViewById(3141591)).getText().toString();
	}

	/**
	 * An icon counts as loaded once its ImageView has any drawable.
	 */
	static boolean hasIcon(View tile) {
		return ((ImageView) tile.findViewById(3141592)).getDrawable() != null;
	}

	/**
	 * Takes the first visible, non-empty text under each tile, in layout order, as that tile's
	 * title.
	 */
	static List<String> titles(List<View> tiles) {
		List<String> out = new ArrayList<>();
		for (View t : tiles)
			out.add(texts(t).get(0));
		return out;
	}

	@Test
	public void ourAppsShowsTheServersAppsWithIconsAndLabels() {
		WeatherActivity2 a = launch(WeatherActivity2.class, null).get();
		// The list is fetched once during launch, before the menu is opened.
		assertEquals("list prefetched at start", 1, apps.listRequests);
		List<View> tiles = openOurApps(a);
		assertEquals(TITLES, titles(tiles));
		List<String> labels = new ArrayList<>();
		for (View t : tiles) {
			labels.add(label(t));
			// Icons arrive after the labels, so each tile is waited on separately.
			waitFor(() -> hasIcon(t));
		}
		assertEquals(Arrays.asList("FREE", "FREE", "View", "FREE", "View"), labels);
		// Icons are written to the cache directory under "ma_" followed by the package name.
		assertTrue("icons cached", Arrays.asList(app.getCacheDir().list()).contains("ma_com.lanrano.compass"));
		// Opening the screen did not fetch the list again.
		assertEquals(1, apps.listRequests);
	}

	@Test
	public void secondOpeningComesFromTheCache() {
		ActivityController<WeatherActivity2> first = launch(WeatherActivity2.class, null);
		openOurApps(first.get());
		// The counters are taken after the first activity is gone, so the second launch must take
		// both the list and the icons from the cache.
		first.pause().stop().destroy();
		int lists = apps.listRequests, icons = apps.iconRequests;
		WeatherActivity2 a = launch(WeatherActivity2.class, null).get();
		List<View> tiles = openOurApps(a);
		assertEquals(TITLES, titles(tiles));
		for (View t : tiles)
			waitFor(() -> hasIcon(t));
		assertEquals("no new list request", lists, apps.listRequests);
		assertEquals("no new icon request", icons, apps.iconRequests);
	}

	@Test
	public void tapWithoutStoreOpensTheStoreWebPage() {
		WeatherActivity2 a = launch(WeatherActivity2.class, null).get();
		// With no store app installed, the tap falls back to the web page built from the web id.
		openOurApps(a).get(3).performClick(); // Compass: market id lanrano.compass, web id lanrano-compass
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=lanrano-compass"), i.getData());
		// No package is set, so any handler of the URL may take it.
		assertNull(i.getPackage());
	}

	@Test
	public void tapWithStoreOpensTheStoreAppAndAnInstalledAppOpensItself() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// An installed store package switches taps to market: links, and the installed rain
		// package makes the first tile read OPEN.
		for (String pack : new String[] { "com.android.vending", "com.drabevik.rain" }) {
			PackageInfo p = new PackageInfo();
			p.packageName = pack;
			pm.installPackage(p);
		}
		ComponentName rain = new ComponentName("com.drabevik.rain", "com.drabevik.rain.Main");
		pm.addActivityIfNotPresent(rain);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A MAIN/LAUNCHER filter on this activity makes a launch intent for the package resolve to
		// it.
		pm.addIntentFilterForActivity(rain, launcher);
		WeatherActivity2 a = launch(WeatherActivity2.class, null).get();
		List<View> tiles = openOurApps(a);
		assertEquals("OPEN", label(tiles.get(0)));
		assertEquals("FREE", label(tiles.get(1)));

		tiles.get(3).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=lanrano.compass"), store.getData());
		assertEquals("com.android.vending", store.getPackage());

		tiles.get(0).performClick();
		// Tapping an installed app starts its launcher activity rather than the store.
		assertEquals(rain, shadowOf(a).getNextStartedActivity().getComponent());
	}

	@Test
	public void iconsWaitForWifiUntilOurAppsIsOpened() {
		// On mobile data the list is still fetched at start, but no icon is requested.
		network(ConnectivityManager.TYPE_MOBILE);
		WeatherActivity2 a = launch(WeatherActivity2.class, null).get();
		assertEquals(1, apps.listRequests);
		assertEquals("no icons on mobile data at start", 0, apps.iconRequests);
		List<View> tiles = openOurApps(a);
		for (View t : tiles)
			waitFor(() -> hasIcon(t));
		// Once the screen is opened, one icon request reaches the server for all tiles.
		assertEquals(1, apps.iconRequests);
	}

	@Test
	public void failedLoadWithNothingCachedShowsTheError() {
		// With the server down before launch, the prefetch fails and nothing is cached.
		apps.stop();
		WeatherActivity2 a = launch(WeatherActivity2.class, null).get();
		menuRow(a, "Our apps");
		MoreAppsView v = ourApps(a.getWindow().getDecorView());
		// No tiles appear here, so the wait is on the error text; the view then shows only its
		// title and that text.
		waitFor(() -> texts(v).contains("Error 16"));
		assertEquals(Arrays.asList("Our apps", "Error 16"), texts(v));
	}

	@Test
	public void shareSendsTheStoreLink() throws Exception {
		WeatherActivity2 a = launch(WeatherActivity2.class, null).get();
		menuRow(a, "Share");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The first share target is Facebook; clicking it opens a VIEW intent whose "u" query
		// parameter is the store link for this app's package.
		assertEquals("Facebook", d.getListView().getAdapter().getItem(0));
		shadowOf(d).clickOnItem(0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(), i.getData().getQueryParameter("u"));
	}
}
