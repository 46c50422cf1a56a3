/*
 * Client for the widget data service. The first incoming message with what 1 is answered by
 * sending what 1 with the renderer's class name, and all other messages go to the base client. It
 * can also start the service itself when auto start is enabled.
 */
package app.weather.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import app.messaging.ServiceClient.MessageHost;
import app.weather.widget.WidgetServiceBase;

public class ServiceClient extends app.messaging.ServiceClient {
    public int initCount;
    public final String className;

    public ServiceClient(
        Context context,
        MessageHost messageHost,
        Class<? extends WidgetRenderer> renderer) {
        super(WidgetServiceBase.createServiceIntent(context, false), messageHost);
        // A null renderer makes the sent class name null.
        this.className = renderer != null ? renderer.getName() : null;
    }

    @Override
    public void dispatchMessage(Message message) {
        switch (message.what) {
        case 1: {
            // Only the first init message announces the renderer class
            if (++initCount != 1) {
                // initCount is never reset, so every later what-1 message on this client goes to
                // the base handler.
                super.dispatchMessage(message);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("k_class_name", className);
            this.sendMessage(1, bundle);
            return;
        }
        default:
            super.dispatchMessage(message);
        }
    }

    /**
     * Starts the service only when the "auto_start" preference is true. From O it starts as a
     * foreground service; from P that also needs the FOREGROUND_SERVICE permission, and without it
     * nothing starts.
     */
    public void startIfAutoStart(Context context) {
        SharedPreferences prefs = WidgetServiceBase.getPrefs(context, true);
        if (prefs.getBoolean("auto_start", false)) {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.O) {
                if (sdkVersion < Build.VERSION_CODES.P ||
                    context.checkSelfPermission("android.permission.FOREGROUND_SERVICE") == PackageManager.PERMISSION_GRANTED) {
                    Intent foregroundIntent = WidgetServiceBase.createServiceIntent(context, true);
                    context.startForegroundService(foregroundIntent);
                }
            } else {
                Intent serviceIntent = WidgetServiceBase.createServiceIntent(context, false);
                context.startService(serviceIntent);
            }
        }
    }

}
