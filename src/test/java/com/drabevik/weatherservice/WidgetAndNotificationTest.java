/*
 * Robolectric tests that drive the weather service through numbered messages sent by the
 * ServiceTestBase helpers and then read the results from Robolectric shadows: the widget's drawn
 * views, the posted notification, the scheduled alarm and the started services and activities.
 * Each test first starts the service and adds a location, because the widget binding, the
 * notification title and the wake-up path all depend on a stored location. The message codes used
 * here are 26 to bind a widget to a location, 24 to switch units, 23 to switch the ongoing
 * notification and -2 when the last client leaves.
 */
package com.drabevik.weatherservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.weather.widget.WidgetServiceBase;

import com.android.cts.weather.R;
import com.drabevik.swan.widgets.WeatherWidget;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.misc.WakeupReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndNotificationTest extends ServiceTestBase {
	/**
	 * The same application object the service runs in, so the shadows read back what the service
	 * did to it.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The cast throws ClassCastException if the id is not a TextView, and a missing id gives a
	 * NullPointerException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetShowsItsLocationIsRedrawnOnAUnitsChangeAndOpensIt() {
		startService();
		addLocation(LONDON, "London");
		DBItem london = lastItems().get(0);

		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Creating the widget runs the provider's update, which starts the service with an intent;
		// the shadow keeps that intent for the checks below.
		int widgetId = shadowOf(manager).createWidget(WeatherWidget.class, R.layout.widget);
		Intent update = shadowOf(app).getNextStartedService();
		// The default of 0 makes the check fail if the extra is missing.
		assertEquals("the provider hands the update to the service", 40, update.getIntExtra("w_act", 0));
		assertEquals(WeatherWidget.class.getName(), update.getStringExtra("w_p"));
		assertArrayEquals(new int[] { widgetId }, update.getIntArrayExtra("w_ids"));

		// Unlike the update intent, which carries an int array, this bind bundle puts "w_ids" as a
		// single int.
		Bundle bind = bundle("w_p", WeatherWidget.class.getName());
		bind.putInt("w_ids", widgetId);
		bind.putInt("w_loc_id", london.getId());
		bind.putBoolean("w_dt", true);
		send(26, 0, bind);
		View view = shadowOf(manager).getViewFor(widgetId);
		assertEquals("London", text(view, R.id.widget_city));
		assertEquals(london.getConditionName(), text(view, R.id.widget_condition));

		send(24, 1, null); // Fahrenheit
		// The view is read again because switching units redraws the widget; the view fetched
		// earlier still shows Celsius.
		view = shadowOf(manager).getViewFor(widgetId);
		assertEquals(DBItem.toFahrenheit(london.getRawCurrentTemp()) + "\u00B0", text(view, R.id.widget_temp));

		// The click fires the widget's pending intent, and the shadow records the activity it
		// starts.
		view.findViewById(R.id.widget_root).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(widgetId, open.getIntExtra("w_i_", 0));
		assertEquals(LONDON, open.getStringExtra("w_wuid_"));
	}

	@Test
	public void ongoingNotificationFollowsItsSwitch() {
		startService();
		addLocation(PARIS, "Paris");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		send(23, 1, null);
		Notification n = shadowOf(nm).getNotification(232346);
		assertNotNull(n);
		assertTrue(n.extras.getString(Notification.EXTRA_TITLE).endsWith("Paris"));
		// The service also went to the foreground with the same notification id.
		assertEquals(232346, shadowOf(service).getLastForegroundNotificationId());

		send(23, 0, null);
		assertNull(shadowOf(nm).getNotification(232346));
		// The preference defaults to true, so this passes only if switching off actually wrote
		// false.
		assertTrue(!WidgetServiceBase.getPrefs(app, false).getBoolean("notification", true));
	}

	@Test
	public void destroyedServiceIsWokenByTheAlarm() throws Exception {
		startService();
		addLocation(LONDON, "London");
		send(23, 0, null);
		int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidget.class, R.layout.widget);
		Bundle bind = bundle("w_p", WeatherWidget.class.getName());
		bind.putInt("w_ids", widgetId);
		bind.putInt("w_loc_id", lastItems().get(0).getId());
		send(26, 0, bind);

		send(-2, 0, null); // the last client leaves: kept running for the widget
		// The default is false, so this passes only if the service stored the flag when the last
		// client left.
		assertTrue(WidgetServiceBase.getPrefs(app, false).getBoolean("auto_start", false));
		controller.destroy();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull(alarm);
		// Drains the services started so far, so the next read returns only the start made by the
		// receiver.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		PendingIntent wake = alarm.operation;
		shadowOf(app).grantPermissions(android.Manifest.permission.FOREGROUND_SERVICE); // granted at install
		// The shadow alarm manager only records alarms, so the test hands the alarm's saved intent
		// to the receiver itself.
		new WakeupReceiver().onReceive(app, shadowOf(wake).getSavedIntent());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(WeatherService.class.getName(), start.getComponent().getClassName());
	}
}
