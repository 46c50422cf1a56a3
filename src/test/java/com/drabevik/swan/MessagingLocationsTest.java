/*
 * Runs WeatherActivity2 and WidgetConfigActivity against the real service and the local search
 * server, checking how screen and service exchange settings, commands and locations. start()
 * launches with window focus. Searches are driven with openSearch, type and pickFirst, shows()
 * waits for a location's forecast, and header, row and dialogMessage read the results. service,
 * server, store, launch, settle, waitFor, screenText and texts are inherited from ScreenTestBase.
 * Widgets are created on the shadow AppWidgetManager and configured through WidgetConfigActivity.
 */
package com.drabevik.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import app.forecast.hourly.LocationListPage;
import app.ui.search.LocationBarView;
import app.ui.search.LocationItem;
import app.ui.search.LocationPickerItem;
import app.ui.search.LocationItemView;
import app.ui.search.LocationSearchView;

import com.android.cts.weather.R;
import com.drabevik.swan.widgets.WeatherWidget;

import java.net.Socket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The screen and the widget config screens with the real service and the stand-in server: binding, search, selection, removal, deep links, widgets. */
@RunWith(RobolectricTestRunner.class)
public class MessagingLocationsTest extends ScreenTestBase {
	/**
	 * Never stored by these tests, so Tokyo can only reach the screen through a lookup by the
	 * service.
	 */
	static final String TOKYO = "1850147";
	ActivityController<WeatherActivity2> c;
	WeatherActivity2 a;

	@Before
	public void unbindAsAndroidDoes() {
		// On a device unbindService does not call onServiceDisconnected. Keeping Robolectric from
		// calling it makes the pause test see the bound flag as a device would.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
	}

	/** Something on the device answers the intent (a speech recognizer, the location settings). */
	void resolves(String action) {
		// Registers one resolver for the action so the intent resolves and its start is recorded;
		// both package and name reuse the action string.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = info.activityInfo.name = action;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
	}

	WeatherActivity2 start(Intent intent) {
		c = launch(WeatherActivity2.class, intent);
		// Gives the window focus after launch, as a device would.
		c.windowFocusChanged(true);
		return a = c.get();
	}

	LocationSearchView openSearch() {
		// The add button is pressed only when no overlay is open, so repeated calls reuse the same
		// search field.
		if (a.weatherPager.overlay == null)
			((LocationListPage) a.weatherPager.pages.get(0)).addButton.performClick();
		settle();
		return a.weatherPager.overlay.inputField;
	}

	/** Types the text and waits for the suggestions the server sends. */
	LocationSearchView type(String text) {
		LocationSearchView search = openSearch();
		// The wait compares the adapter's list by reference, so it ends once the server's reply
		// has replaced the list held before typing.
		Object before = search.adapter.items;
		search.textField.setText(text);
		waitFor(() -> search.adapter.items != before);
		return search;
	}

	/** Taps the first suggestion of the drop-down. */
	static void pickFirst(LocationSearchView search) {
		search.textField.showDropDown(); // the filter's own call needs a visible window, which Robolectric never reports
		// Reads the private popup of the text field to reach its list, then clicks row 0 with a
		// fresh view from the adapter, as a tap would.
		ListPopupWindow popup = ReflectionHelpers.getField(search.textField, "mPopup");
		ListView list = popup.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	/** The screen shows the location with its forecast. */
	boolean shows(String wuId) {
		// A location counts as shown only when it is the current item and its forecast has
		// arrived, seen as a nonzero last-updated time.
		return a.currentItem != null && wuId.equals(a.currentItem.getWuId()) && a.currentItem.getLastUpdated() > 0;
	}

	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog exists or the latest one is closed, so waitFor can poll until a
		// message appears.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	String header() {
		// Keeps only the first header line, the city, dropping the local time below it.
		return a.weatherPager.header.locationText.getText().toString().split("\n")[0];
	}

	LocationItemView row(String wuId) {
		// Rows are looked up by the location's database id, which serves as the row's view id.
		int id = service.database.getItemByWuId(wuId).getId();
		return (LocationItemView) ((LocationListPage) a.weatherPager.pages.get(0)).itemContainer.findViewById(id);
	}

	@Test
	public void screenBindsGetsSettingsAndLocationsSendsCommandsAndRebinds() throws Exception {
		store(LONDON);
		start(new Intent());
		// A use_fh key shows the settings arrived from the service after binding, with exactly one
		// client registered.
		assertTrue(a.settingsBundle.containsKey("use_fh"));
		assertTrue(screenText(a).contains("London"));
		assertEquals(1, service.clients.size());

		boolean notify = a.settingsBundle.getBoolean("use_not");
		// The toggle travels to the service and is checked in the service's own state.
		a.setUseNotifications(!notify);
		settle();
		assertEquals(!notify, service.isNotificationEnabled());

		// Pause unbinds and removes the client. Clearing settingsBundle before resume shows that
		// rebinding makes the service send the settings again, carrying the toggled value.
		c.pause();
		settle();
		assertFalse(a.serviceClient.bound);
		assertEquals(0, service.clients.size());
		a.settingsBundle = null;
		c.resume();
		settle();
		assertTrue(a.serviceClient.bound);
		assertEquals(1, service.clients.size());
		assertEquals("settings sent again", !notify, a.settingsBundle.getBoolean("use_not"));
	}

	@Test
	public void addTwoLocationsByTypingPartOfTheirNames() throws Exception {
		start(new Intent());
		pickFirst(type("Lond"));
		waitFor(() -> shows(LONDON));
		settle();
		// A pick opens a progress dialog while the service fetches, and it must be gone once
		// London shows and is enabled.
		assertNull("progress dialog gone", a.locationDialog);
		assertTrue(service.database.getItemByWuId(LONDON).isEnabled());
		assertEquals("London", header());
		assertTrue(screenText(a).contains("Feels like"));

		LocationSearchView search = type("Pa");
		// The query "Pa" opens the first socket; the refined query must go over that same object.
		Socket first = search.client.socket;
		assertNotNull(first);
		type("Par"); // sent as type 3 on the open connection
		assertSame(first, search.client.socket);
		assertEquals("Paris", ((LocationItem) search.adapter.getItem(0)).displayName().split(",")[0]);
		pickFirst(search);
		// Two visible items with Paris current show the second add kept London.
		waitFor(() -> a.visibleItemsById.size() == 2 && shows(PARIS));
		settle();
		assertEquals("Paris", header());
	}

	@Test
	public void emptyQueryAsksNothingAndFailuresShowTheirErrors() throws Exception {
		start(new Intent());
		LocationSearchView search = openSearch();
		// A query of only a space opens no connection, so the client's socket stays null.
		search.textField.setText(" ");
		settle();
		assertNull("no connection for an empty query", search.client.socket);

		search = type("Tok");
		// Stopping the server before the pick makes the location fetch fail. The progress dialog
		// closes and shows location_error, and the next query then reports server_error.
		server.stop();
		pickFirst(search);
		waitFor(() -> a.locationDialog == null);
		settle();
		assertEquals(app.getString(R.string.location_error), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		search.textField.setText("Ber"); // the server is gone: the search says so
		waitFor(() -> app.getString(R.string.server_error).equals(dialogMessage()));
	}

	@Test
	public void speechPutsTheWordsIntoTheSearch() throws Exception {
		resolves(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		start(new Intent());
		LocationSearchView search = openSearch();
		// The mic starts recognition for a result with request code 100. The returned word goes
		// into the field, which starts a search as typing does.
		a.weatherPager.overlay.micButton.performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		assertEquals(100, asked.requestCode);

		ArrayList<String> results = new ArrayList<>();
		results.add("paris");
		Intent words = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results);
		Object before = search.adapter.items;
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, words);
		assertEquals("paris", search.textField.getText().toString());
		waitFor(() -> search.adapter.items != before);
		assertEquals(PARIS, ((LocationItem) search.adapter.getItem(0)).id);
	}

	@Test
	public void selectFromTheListAndTheHeaderThenRemoveBoth() throws Exception {
		store(LONDON, PARIS);
		start(new Intent());
		// Paris is the active location at start, as the header shows.
		assertEquals("Paris", header());

		row(LONDON).performClick();
		settle();
		assertEquals(LONDON, service.database.getActiveItem().getWuId());
		assertEquals("London", header());

		a.weatherPager.header.locationText.performClick();
		ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The picker's order is not fixed, so the Paris index is chosen by checking item 0.
		picker.clickOnItem(PARIS.equals(((LocationPickerItem) picker.getItems()[0]).item.getWuId()) ? 0 : 1);
		settle();
		assertEquals(PARIS, service.database.getActiveItem().getWuId());
		assertEquals("Paris", header());

		// Deleting disables the location in the database but keeps it there, and drops its row.
		// After both deletes the list is empty and the add button is visible.
		row(PARIS).deleteButton.performClick();
		settle();
		assertFalse(service.database.getItemByWuId(PARIS).isEnabled());
		assertEquals(1, a.visibleItemsById.size());
		row(LONDON).deleteButton.performClick();
		settle();
		assertFalse(service.database.hasEnabledItems());
		assertEquals(0, a.visibleItemsById.size());
		assertEquals(0, ((LocationListPage) a.weatherPager.pages.get(0)).itemContainer.getChildCount());
		assertEquals(View.VISIBLE, ((LocationListPage) a.weatherPager.pages.get(0)).addButton.getVisibility());
	}

	@Test
	public void refreshIconAsksTheServiceAndTheSpinnerStopsOnItsAnswer() throws Exception {
		store(LONDON);
		start(new Intent());
		LocationBarView bar = a.weatherPager.header;
		bar.refreshButton.performClick(); // synced moments ago: the service answers after its retry delay
		assertNotNull("spinning", bar.refreshButton.getAnimation());
		waitFor(() -> bar.refreshButton.getAnimation() == null);

		// Backdating the last sync by 31 minutes makes a fresh sync due. The wait then needs a
		// newer sync time before the spinner stops, and no transition may be left running.
		long synced = service.updater.lastSyncTime -= 31 * 60_000L;
		bar.refreshButton.performClick();
		assertNotNull(bar.refreshButton.getAnimation());
		waitFor(() -> service.updater.lastSyncTime > synced && bar.refreshButton.getAnimation() == null);
		assertFalse(a.transitioning);
	}

	@Test
	public void deepLinkOpensAStoredLocationOrLooksTheIdUp() throws Exception {
		store(LONDON, PARIS);
		// The link's query part is the location id. A stored id opens directly, Tokyo's is fetched
		// when newIntent reaches the running screen, and 999 ends in location_error.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weatherapp.example/location?" + LONDON)));
		waitFor(() -> shows(LONDON));
		settle();
		assertEquals("London", header());

		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weatherapp.example/location?" + TOKYO)));
		waitFor(() -> shows(TOKYO));
		settle();
		assertEquals("Tokyo", header());

		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weatherapp.example/location?999")));
		waitFor(() -> app.getString(R.string.location_error).equals(dialogMessage())); // an unknown id
	}

	@Test
	public void withoutPermissionTheScreenAsksAndTheAnswerTurnsAutoLocationOn() throws Exception {
		start(new Intent());
		// Without location permission the screen asks with request code 1337; granting both and
		// feeding the result turns auto location on in the service.
		assertEquals(1337, shadowOf(a).getLastRequestedPermission().requestCode);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		a.onRequestPermissionsResult(1337, a.requiredPermissions, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		settle();
		assertTrue(service.isAutoLocation());
	}

	@Test
	public void locationServicesOffDialogEnablesOrStops() throws Exception {
		resolves(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With permission granted but every provider off, the screen shows the
		// location-services-off dialog. Its positive button opens the location settings, found by
		// skipping other started activities.
		for (String p : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(p, false);
		start(new Intent());
		AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_ls_disabled_title), shadowOf(off).getTitle().toString());
		off.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent next;
		while ((next = shadowOf(a).getNextStartedActivity()) != null && !Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction()))
			;
		assertNotNull("the location settings are opened", next);

		// Coming back with providers still off shows the dialog again; its negative button leaves
		// auto location off.
		c.pause().resume();
		settle();
		off = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(off.isShowing());
		off.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(service.isAutoLocation());
	}

	@Test
	public void widgetConfigListsLocationsAndBindsThePickedOne() throws Exception {
		store(LONDON, PARIS);
		// The config list has a header row plus one row per location, so London sits at position
		// 1.
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidget.class, R.layout.widget);
		Intent config = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		WidgetConfigActivity w = launch(WidgetConfigActivity.class, config).get();
		ListView list = w.weatherView.listView;
		assertEquals("header + 2 locations", 3, list.getAdapter().getCount());
		View london = list.getAdapter().getView(1, null, list);
		assertEquals("London, United Kingdom", texts(london).get(0));
		// The pick draws the widget with its city, returns RESULT_OK and finishes the config
		// screen.
		list.performItemClick(london, 1, 0);
		settle();
		View drawn = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
		assertEquals("London", ((TextView) drawn.findViewById(R.id.widget_city)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		assertTrue(w.isFinishing());
	}

	@Test
	public void widgetIsRedrawnAfterASyncAndItsTapOpensItsLocation() throws Exception {
		store(LONDON, PARIS);
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widget = shadowOf(manager).createWidget(WeatherWidget.class, R.layout.widget);
		Intent config = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		WidgetConfigActivity w = launch(WidgetConfigActivity.class, config).get();
		ListView list = w.weatherView.listView;
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		settle();
		TextView temp = shadowOf(manager).getViewFor(widget).findViewById(R.id.widget_temp);
		String shown = temp.getText().toString();
		// Blanking the temperature and zeroing lastSyncTime means the text can only come back from
		// the redraw after this sync.
		temp.setText("");
		service.updater.lastSyncTime = 0;
		service.refreshWeather(null, false); // the service's timer
		waitFor(() -> shown.equals(temp.getText().toString()));

		// The widget's tap intent opens the screen on the widget's own location, London, though
		// Paris is active.
		shadowOf(manager).getViewFor(widget).performClick();
		start(shadowOf(app).getNextStartedActivity());
		assertEquals("Paris is the active one; the tap shows the widget's", "London", header());
	}

	@Test
	public void leavingTheWidgetConfigWithoutAChoiceUnbindsIt() throws Exception {
		store(LONDON);
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidget.class, R.layout.widget);
		Intent update;
		// Skips started services until the one whose w_act is 40, then runs it directly on the
		// service.
		while ((update = shadowOf(app).getNextStartedService()).getIntExtra("w_act", 0) != 40)
			;
		service.onStartCommand(update, 0, 1); // the first update binds the active location
		assertEquals(LONDON, service.getPrefsFor(WeatherWidget.class).getString("w_wuid_" + widget, null));
		Intent config = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		ActivityController<WidgetConfigActivity> wc = launch(WidgetConfigActivity.class, config);
		// Pausing the config screen without a pick cancels it and removes the location stored
		// under w_wuid_ plus the widget id.
		wc.pause();
		settle();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(wc.get()).getResultCode());
		assertNull(service.getPrefsFor(WeatherWidget.class).getString("w_wuid_" + widget, null));
	}
}
