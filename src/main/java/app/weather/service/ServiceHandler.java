/*
 * Turns message codes into actions on the weather service: plain refreshes, refreshes that run
 * only when nothing is pending or started, or when one is due, and a connectivity-checked retry
 * for one item. The service is held weakly, so queued messages do not keep it alive and are
 * dropped once it is collected.
 */
package app.weather.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;

import java.lang.ref.WeakReference;

public class ServiceHandler extends Handler {

    public WeakReference<WeatherService> serviceRef;

    public ServiceHandler(WeatherService service) {
        this.serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message message) {
        WeatherService service = serviceRef.get();
        if (service == null) {
            return;
        }

        switch (message.what) {
            case 0:
                service.refreshWeather(null, false);
                break;
            case 1:
                // Skipped while the updater has requests outstanding; otherwise refreshes with the
                // flag true.
                if (service.updater.pendingRequests > 0) {
                    break;
                }

                service.refreshWeather(null, true);
                break;
            case 2: {
                // Read and cleared before any check, so the retry is used up even when skipped.
                int itemId = service.retryItemId;
                service.retryItemId = 0;
                if (service.updater.hasPendingRequests()) {
                    break;
                }
                boolean hasInternet = false;
                // A null network info throws on isConnected; the catch leaves hasInternet false,
                // so code 11 is broadcast.
                try {
                    ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
                    hasInternet = cm.getActiveNetworkInfo().isConnected();
                } catch (Exception ignored) {}

                if (!hasInternet) {
                    service.broadcastWhat(11);
                    break;
                }

                DBItem dbItem = service.database.getItemById(itemId);
                if (dbItem == null) {
                    break;
                }

                dbItem.setLastUpdated(System.currentTimeMillis());
                DB.save(service, service.database);
                service.replyWithData(null);
                break;
            }
            case 5:
                if (service.refreshStarted) {
                    break;
                }
                service.refreshWeather(null, false);
                break;
            case 10:
                if (service.refreshStarted || !service.isRefreshDue()) {
                    break;
                }
                service.refreshWeather(null, false);
        }
    }
}
