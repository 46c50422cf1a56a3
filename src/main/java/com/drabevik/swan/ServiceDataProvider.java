/*
 * Builds the RemoteViews of the two weather widget sizes from a DBItem, plus the weather and
 * foreground notifications, through the WidgetRenderer methods. iconIndex maps a condition code to
 * a drawable, and the widget and the weather notification share it. Both notifications come from
 * one builder, which on API 26 and later first creates a low-importance channel.
 */
package com.drabevik.swan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import app.weather.service.WidgetRenderer;

import com.android.cts.weather.R;
import com.drabevik.swan.widgets.WeatherWidget;
import com.drabevik.swan.widgets.WeatherWidget2x1;
import com.drabevik.weatherservice.db.DBItem;

import java.text.DateFormat;
import java.util.Date;

/** Draws the widgets and the notifications of WeatherService. */
public class ServiceDataProvider implements WidgetRenderer {
	/**
	 * The same id both creates the channel and builds every notification on API 26 and later.
	 */
	private static final String CHANNEL_ID = "weather";

	/**
	 * getWidgetProviders returns this array itself, so all callers share one instance.
	 */
	@SuppressWarnings("unchecked")
	private static final Class<? extends AppWidgetProvider>[] PROVIDERS = new Class[] { WeatherWidget.class, WeatherWidget2x1.class };

	public ServiceDataProvider() {
	}

	/** The icon of a forecast condition (see WeatherScene.create for the codes). */
	public static int iconIndex(int condition, boolean dark) {
		// Example: condition 9 with dark true gives wi_cloudy_night. An unlisted code such as 1 or
		// 24 falls to wi_clear. Day and night differ only for 2, 9 and 11.
		switch (condition) {
			case 2: return dark ? R.drawable.wi_clear_night : R.drawable.wi_clear;
			case 4: case 8: return R.drawable.wi_fog;
			case 9: case 11: return dark ? R.drawable.wi_cloudy_night : R.drawable.wi_cloudy;
			case 10: return R.drawable.wi_overcast;
			case 3: case 12: case 13: return R.drawable.wi_rain;
			case 5: case 14: case 15: return R.drawable.wi_snow;
			case 6: case 7: return R.drawable.wi_ice;
			case 16: case 17: case 18: case 19: return R.drawable.wi_thunder;
			case 20: case 21: case 22: case 23: return R.drawable.wi_na;
			default: return R.drawable.wi_clear;
		}
	}

	@Override
	public RemoteViews createWidgetViews(Class<? extends AppWidgetProvider> providerClass, Context context, DBItem item, PendingIntent pendingIntent, boolean dataTimeVisible) {
		// Only WeatherWidget2x1 gets the 2x1 layout; any other provider class uses the default
		// widget layout.
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				providerClass == WeatherWidget2x1.class ? R.layout.widget_2x1 : R.layout.widget);
		String city = item.getDisplayCity();
		// Falls back to the condition name when the item has no display city.
		rv.setTextViewText(R.id.widget_city, city != null ? city : item.getConditionName());
		// Without data, the temperature and condition texts are blanked, but the icon is still set
		// from whatever condition the item holds.
		rv.setTextViewText(R.id.widget_temp, item.hasData() ? item.getCurrentTemp() + "\u00B0" : "");
		rv.setTextViewText(R.id.widget_condition, item.hasData() ? item.getConditionName() : "");
		rv.setImageViewResource(R.id.widget_icon, iconIndex(item.getCondition(), item.isDark()));
		// Time and date show only when requested and when the item has data. Date reads
		// getLocalTime as epoch milliseconds, and the formatters use the device's default locale
		// and time zone.
		if (dataTimeVisible && item.hasData()) {
			Date local = new Date(item.getLocalTime());
			rv.setTextViewText(R.id.widget_time, DateFormat.getTimeInstance(DateFormat.SHORT).format(local));
			rv.setTextViewText(R.id.widget_date, DateFormat.getDateInstance(DateFormat.MEDIUM).format(local));
			rv.setViewVisibility(R.id.widget_time, View.VISIBLE);
			rv.setViewVisibility(R.id.widget_date, View.VISIBLE);
		} else {
			// GONE collapses the space of both fields instead of leaving them blank.
			rv.setViewVisibility(R.id.widget_time, View.GONE);
			rv.setViewVisibility(R.id.widget_date, View.GONE);
		}
		rv.setOnClickPendingIntent(R.id.widget_root, pendingIntent);
		return rv;
	}

	@Override
	public Notification createWeatherNotification(Context context, DBItem item, PendingIntent pendingIntent) {
		// Ongoing, so the user cannot swipe it away. The title joins the temperature, a degree
		// sign and the display city.
		return builder(context)
				.setSmallIcon(iconIndex(item.getCondition(), item.isDark()))
				.setContentTitle(item.getCurrentTemp() + "\u00B0 " + item.getDisplayCity())
				.setContentText(item.getConditionName())
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.build();
	}

	@Override
	public Notification createForegroundNotification(Context context) {
		return builder(context)
				.setSmallIcon(R.drawable.wi_na)
				.setContentTitle(context.getString(R.string.notification_running))
				.build();
	}

	/**
	 * Below API 26 the channel-less constructor is used; it is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	private Notification.Builder builder(Context context) {
		if (Build.VERSION.SDK_INT < 26)
			return new Notification.Builder(context);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs on every build; creating a channel whose id already exists does not add a second
		// one.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(R.string.channel_weather), NotificationManager.IMPORTANCE_LOW));
		return new Notification.Builder(context, CHANNEL_ID);
	}

	@Override
	public Class<? extends AppWidgetProvider>[] getWidgetProviders() {
		return PROVIDERS;
	}

	@Override
	public Class<? extends AppWidgetProvider> getTimeWidgetProvider() {
		// Only WeatherWidget is reported as the time widget provider, not the 2x1 size.
		return WeatherWidget.class;
	}
}
