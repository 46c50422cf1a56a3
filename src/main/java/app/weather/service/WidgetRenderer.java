package app.weather.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.drabevik.weatherservice.db.DBItem;

public interface WidgetRenderer {
    public RemoteViews createRemoteViews(Class<? extends AppWidgetProvider> providerClass, Context context, DBItem dbItem, PendingIntent pendingIntent, boolean useAltLayout);
    public Notification createNotification(Context context, DBItem dbItem, PendingIntent pendingIntent);

    public Class<? extends AppWidgetProvider>[] getProviderClasses();
    public Class<? extends AppWidgetProvider> getDefaultProviderClass();

    public Notification createNotification(Context context);
}
