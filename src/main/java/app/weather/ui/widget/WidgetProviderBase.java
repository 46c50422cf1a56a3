/*
 * Turns widget update and delete callbacks into service starts tagged 40 or 41. Each start carries
 * the provider's class name and the widget ids for WidgetServiceBase.
 */
package app.weather.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.weather.widget.WidgetServiceBase;

/** Hands the widget updates and deletions to the service (WidgetServiceBase.handleStart). */
public class WidgetProviderBase extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		startService(context, 40, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		startService(context, 41, appWidgetIds);
	}

	public final void startService(Context context, int action, int[] appWidgetIds) {
		// From Android O, a service started from the background must be started as a foreground
		// service, and it then has to call startForeground promptly.
		boolean fg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
		Intent intent = WidgetServiceBase.createServiceIntent(context, fg);
		intent.putExtra("w_act", action);
		// Uses the runtime class name, so a subclass provider names itself rather than this base
		// class.
		intent.putExtra("w_p", getClass().getName());
		intent.putExtra("w_ids", appWidgetIds);
		if (fg) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}
}
