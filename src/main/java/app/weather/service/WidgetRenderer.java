/*
 * Contract for a renderer class: it builds RemoteViews for a widget of a given provider class,
 * notifications for an item and for foreground running, and reports its widget provider classes
 * plus a separate time-widget provider.
 */
package app.weather.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.drabevik.weatherservice.db.DBItem;

public interface WidgetRenderer {
    public RemoteViews createWidgetViews(Class<? extends AppWidgetProvider> providerClass, Context context, DBItem dbItem, PendingIntent pendingIntent, boolean dataTimeVisible);
    public Notification createWeatherNotification(Context context, DBItem dbItem, PendingIntent pendingIntent);

    public Class<? extends AppWidgetProvider>[] getWidgetProviders();
    public Class<? extends AppWidgetProvider> getTimeWidgetProvider();

    public Notification createForegroundNotification(Context context);
}
