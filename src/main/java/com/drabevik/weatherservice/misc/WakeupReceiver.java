/*
 * Starts the widget service on any broadcast it receives, but only when the auto_start preference
 * is on, using a foreground start on Android 8 and later and a plain start on older versions.
 */
package com.drabevik.weatherservice.misc;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import app.weather.widget.WidgetServiceBase;

public class WakeupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        WidgetServiceBase.createServiceIntent(context, false);
        // The preference defaults to false, so nothing starts until it is set.
        if (WidgetServiceBase.getPrefs(context, true).getBoolean("auto_start", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 9 and later require the foreground-service permission; without it the
                // start is skipped quietly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || context.checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED) {
                    context.startForegroundService(WidgetServiceBase.createServiceIntent(context, true));
                }
            } else {
                context.startService(WidgetServiceBase.createServiceIntent(context, false));
            }
        }
    }
}
