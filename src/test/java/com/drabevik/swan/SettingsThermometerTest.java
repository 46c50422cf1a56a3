/*
 * Tests the settings reached from the side menu and the header's thermometer overlay on a launched
 * WeatherActivity2. The phone tests open the SettingsPanel and click its rows by id. They then
 * check the widget prefs, the activity's own prefs, the ongoing notification and the temperature
 * on screen, also after the activity is recreated. The TV test switches the UI mode to television
 * and changes the same settings with D-pad keys. The thermometer tests add an ambient temperature
 * sensor, push readings and touches, and check when the overlay opens and closes. start must run
 * before any helper that reads a.
 */
package com.drabevik.swan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import ambient.overlay.BackgroundPicker;
import ambient.overlay.SettingsPanel;
import ambient.overlay.TemperatureDialog;
import app.forecast.hourly.SideMenuView;
import app.weather.widget.WidgetServiceBase;
import com.drabevik.weatherservice.db.DBItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Settings from the side menu (phone panel and TV menu) and the device thermometer overlay of the header. */
@RunWith(RobolectricTestRunner.class)
public class SettingsThermometerTest extends ScreenTestBase {
	ActivityController<WeatherActivity2> c;
	WeatherActivity2 a;
	/**
	 * Widget prefs holding the fahrenheit, notification, caneal and autolocation keys that the
	 * tests check.
	 */
	final SharedPreferences ws = WidgetServiceBase.getPrefs(app, false);
	final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Needed because the TV test leaves isTv set to true.
	 */
	@After
	public void leaveTv() {
		WeatherActivity2.isTv = false; // a static the app only ever sets
	}

	void start() {
		// A non-null empty Intent is handed to buildActivity as the launch intent.
		c = launch(WeatherActivity2.class, new Intent());
		a = c.get();
	}

	SideMenuView openMenuSettings() {
		// Opens the side menu from the header button and then its settings entry, settling after
		// each click so the animations end before the panel is used.
		a.weatherPager.header.menuButton.performClick();
		settle();
		SideMenuView menu = a.weatherPager.menu;
		menu.findViewById(1).performClick();
		settle();
		return menu;
	}

	CompoundButton row(SettingsPanel p, int id) {
		return (CompoundButton) p.findViewById(id);
	}

	/** The asset the screen's background was decoded from (the bitmap loader's cache file names it). */
	String background() {
		// Robolectric's description of a decoded bitmap names its source. The greedy (?s).* keeps
		// the last bg_*.jpg name in it; with no match, the whole description is returned
		// unchanged.
		BitmapDrawable d = (BitmapDrawable) a.backgroundView.getBackground();
		String from = shadowOf(d.getBitmap()).getDescription();
		return from.replaceAll("(?s).*(bg_\\w+\\.jpg).*", "$1");
	}

	@Test
	public void phonePanelSettingsReachTheServiceShowAndSurviveRecreate() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ws.edit().putBoolean("caneal", false).putBoolean("autolocation", false).commit(); // auto location was turned off
		store(LONDON);
		start();
		// The raw value is in Celsius; the expected texts for both units are built from it with
		// the app's own conversion.
		int celsius = a.currentItem.getRawCurrentTemp();
		String f = DBItem.toFahrenheit(celsius) + "°", cel = celsius + "°";
		assertTrue(screenText(a), screenText(a).contains(" | " + f + " | ")); // en-US starts in Fahrenheit
		// Notification 232346 is present while the notification setting is on; later checks look
		// for it in both states.
		assertNotNull(shadowOf(nm).getNotification(232346));

		SettingsPanel p = openMenuSettings().settingsPanel;
		assertTrue(p.unitsRow.fahrenheitSelected);
		// One click switches the unit and stores 0 under "fahrenheit".
		p.unitsRow.performClick();
		settle();
		assertEquals(0, ws.getInt("fahrenheit", -1));
		assertTrue(screenText(a), screenText(a).contains(" | " + cel + " | ") && !screenText(a).contains(f));

		assertTrue(row(p, 1014).isChecked());
		row(p, 1014).performClick();
		settle();
		assertFalse(ws.getBoolean("notification", true));
		assertNull(shadowOf(nm).getNotification(232346));

		// With location permission granted, turning this row on sets both caneal and autolocation;
		// the next test shows the case without permission.
		assertFalse(row(p, 1016).isChecked());
		row(p, 1016).performClick();
		settle();
		assertTrue(ws.getBoolean("caneal", false) && ws.getBoolean("autolocation", false));

		p.findViewById(1015).performClick();
		BackgroundPicker picker = p.themePicker;
		// The picker is ready once its six thumbnails are built; the thumbnail with id 3 is stored
		// as background 3 and decodes bg_purple.jpg.
		waitFor(() -> picker.ready && picker.thumbStrip.getChildCount() == 6);
		picker.thumbStrip.findViewById(3).performClick();
		waitFor(() -> picker.ready);
		picker.findViewById(1010101).performClick(); // back: keeps the choice
		settle();
		// Going back clears the panel's reference to the picker.
		assertNull(p.themePicker);
		assertEquals(3, a.getNewVersionPrefs().getInt("background", -1));
		assertEquals("bg_purple.jpg", background());
		// The panel's last text names the chosen theme.
		assertTrue(texts(p).toString(), texts(p).get(texts(p).size() - 1).endsWith("Purple"));

		// recreate builds a new activity, so a must be fetched again; the checks below read the
		// unit, the rows and the theme back from the stored prefs.
		c.recreate();
		settle();
		a = c.get();
		assertTrue(screenText(a).contains(" | " + cel + " | "));
		assertEquals("bg_purple.jpg", background());
		p = openMenuSettings().settingsPanel;
		assertFalse(p.unitsRow.fahrenheitSelected);
		assertFalse(row(p, 1014).isChecked());
		assertTrue(row(p, 1016).isChecked());
		assertTrue(texts(p).get(texts(p).size() - 1).endsWith("Purple"));
		row(p, 1014).performClick(); // and back on: the ongoing notification shows again
		settle();
		assertNotNull(shadowOf(nm).getNotification(232346));
		assertTrue(ws.getBoolean("notification", false));
	}

	@Test
	public void autoLocationWithoutPermissionIsOnlySavedAndAsksForIt() throws Exception {
		ws.edit().putBoolean("caneal", false).putBoolean("autolocation", false).commit();
		store(LONDON);
		start();
		SettingsPanel p = openMenuSettings().settingsPanel;
		row(p, 1016).performClick();
		settle();
		assertTrue(ws.getBoolean("caneal", false));
		// Without permission only caneal is saved; autolocation stays off and a dialog asks for
		// permission.
		assertFalse(ws.getBoolean("autolocation", true));
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void privacyRowShowsOnlyWithABrowserAndOpensThePolicy() throws Exception {
		start();
		// No app resolves the privacy URL, so row 1017 is not built at all.
		assertNull(openMenuSettings().settingsPanel.findViewById(1017));
		c.pause().stop().destroy();

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		// A resolver for a VIEW intent on the policy URL makes the row appear after a fresh
		// launch.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsPanel.PRIVACY_URL)), browser);
		start();
		openMenuSettings().settingsPanel.findViewById(1017).performClick();
		// The started activity is read from the application's shadow, not the activity's.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(SettingsPanel.PRIVACY_URL, opened.getDataString());
	}

	/** A remote's key, pressed and released through the activity's window, as a TV remote sends it. */
	void key(int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
	}

	@Test
	public void tvMenuChangesTheSettingsByKeys() throws Exception {
		// Television mode leads the launch to set isTv, which the assertion below checks and
		// leaveTv resets.
		shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ws.edit().putBoolean("caneal", false).putBoolean("autolocation", false).commit();
		store(LONDON);
		start();
		assertTrue(WeatherActivity2.isTv);
		SideMenuView menu = openMenuSettings();
		assertNotNull(menu.settingsMenu);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Units
		key(KeyEvent.KEYCODE_DPAD_CENTER); // °C, the first row
		assertEquals(0, ws.getInt("fahrenheit", -1));
		// Back leaves the submenu for the settings list; each DPAD_DOWN then moves one row down.
		a.onBackPressed();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Auto location
		key(KeyEvent.KEYCODE_DPAD_CENTER); // On
		assertTrue(ws.getBoolean("caneal", false) && ws.getBoolean("autolocation", false));
		a.onBackPressed();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Change theme
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // the third theme, back to the menu
		// The third theme is stored as 2 because the indexes start at 0; after the recreate below
		// it decodes bg_green.jpg.
		assertEquals(2, a.getNewVersionPrefs().getInt("background", -1));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Notifications
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Off
		assertFalse(ws.getBoolean("notification", true));
		assertNull(shadowOf(nm).getNotification(232346));
		a.onBackPressed();
		// Two backs close the settings menu entirely, and the header then shows the Celsius value
		// chosen with the keys.
		a.onBackPressed();
		settle();
		assertNull(menu.settingsMenu);
		assertTrue(screenText(a).contains(" | " + a.currentItem.getRawCurrentTemp() + "° | "));

		c.recreate();
		settle();
		a = c.get();
		assertTrue(screenText(a).contains(" | " + a.currentItem.getRawCurrentTemp() + "° | "));
		assertEquals("bg_green.jpg", background());
	}

	@Test
	public void thermometerShowsTheTutorialOnceThenTheSensorReadingInTheUnit() throws Exception {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		start();
		// Without an ambient temperature sensor the header builds no temperature button, so the
		// activity is destroyed and launched again once the sensor exists.
		assertNull("no sensor, no button", a.weatherPager.header.tempButton);
		c.pause().stop().destroy();

		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE));
		start();
		a.weatherPager.header.tempButton.performClick();
		settle();
		TemperatureDialog d = a.weatherPager.dimOverlay;
		View tutorial = d.closingView;
		// The first opening shows the tutorial; its last touchable view is the dismiss button
		// clicked next.
		assertTrue(texts(tutorial).toString(), texts(tutorial).get(0).contains("thermometer"));
		List<View> touchables = tutorial.getTouchables();
		touchables.get(touchables.size() - 1).performClick(); // Got it
		settle();
		// "ktats" records that the tutorial was seen, so the next opening skips it.
		assertTrue(a.getNewVersionPrefs().getBoolean("ktats", false));
		assertNull(d.closingView);
		assertEquals("spins until the first reading", -10000, d.gauge.temp);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE)).setValues(new float[] { 21.4f }).build());
		// The reading 21.4 is expected as 21 converted with DBItem.toFahrenheit, since the screen
		// is still in Fahrenheit.
		assertEquals("in Fahrenheit, as set", DBItem.toFahrenheit(21), d.gauge.temp);
		d.findViewById(3).performClick(); // Close
		settle();
		assertNull(a.weatherPager.dimOverlay);
		// Close both detaches the overlay and clears the pager's field.
		assertFalse(d.isAttachedToWindow());

		a.weatherPager.header.tempButton.performClick();
		settle();
		d = a.weatherPager.dimOverlay;
		assertNull("the tutorial is shown once", d.closingView);
		// A down at (1, 1) lies outside the card and closes the overlay without the close button.
		d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // outside the card
		settle();
		assertNull(a.weatherPager.dimOverlay);
	}

	@Test
	public void aHeldTouchOutsideTheCardClosesOnlyTheThermometer() throws Exception {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE));
		start();
		// Marking the tutorial as seen makes the overlay open straight to the gauge.
		a.getNewVersionPrefs().edit().putBoolean("ktats", true).commit();
		a.weatherPager.header.tempButton.performClick();
		settle();
		ShadowChoreographer.setPaused(true); // frames at the clock's pace
		long t = SystemClock.uptimeMillis();
		a.weatherPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)); // outside the card, held
		// The looper runs in 10 ms steps while the touch is still held, until the overlay has
		// faded out and cleared itself.
		while (a.weatherPager.dimOverlay != null) // until it has faded out
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// The up of the same gesture arrives after the overlay is gone; the checks below expect
		// the reopened thermometer to stay up and the activity not to finish.
		a.weatherPager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		a.weatherPager.header.tempButton.performClick(); // opened again at once
		settle();
		assertNotNull("the new thermometer is shown", a.weatherPager.dimOverlay);
		// A fresh outside touch still closes the new overlay.
		a.weatherPager.dimOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settle();
		assertNull(a.weatherPager.dimOverlay);
		assertFalse("the screen stays", a.isFinishing());
	}
}
