/*
 * Wraps one location provider for its owning LocationFinder: it registers and removes location
 * updates, either to itself or, when a service class is given, to a PendingIntent, and reports
 * fixes and enable or disable changes to the owner. A fix timeout of shortDelay or longDelay
 * (FIRST_MSG) starts the next tracker in the owner's list, or, on the last tracker, schedules the
 * owner's no-change message. After the first fix it re-registers with throttled interval and
 * distance and switches to a 30-minute backup timeout (SECOND_MSG). start and stop both check
 * running, so repeated calls do nothing.
 */
package app.location;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Message;

public class ProviderTracker extends MessageReceiver implements LocationListener {
    private static final int FIRST_MSG = 1;
    private static final int SECOND_MSG = 2;
    /**
     * Milliseconds; used only once hasRecentFix is set.
     */
    private static final long BACKUP_TIME = 1800000; // 30 minutes
    public final String providerName;
    public final PendingIntent pendingIntent;
    public final LocationSettings settings;
    public final int minDistance, index;
    public boolean hasRecentFix, running;
    public LocationProvider provider;
    public LocationManager locationManager;
    public WeakHandler timeoutHandler;
    public LocationFinder owner;
    public long lastFixTime;

    /**
     * idx is both the tracker's position in the owner's list and the PendingIntent request code,
     * so trackers sharing one service class still get distinct PendingIntents; the same idx is put
     * in the intent extras.
     */
    public ProviderTracker(int idx, Context context, LocationFinder parent, LocationManager manager, LocationProvider target, LocationSettings config, int distance, Class<? extends Service> handlerService) {
        index = idx;
        owner = parent;
        locationManager = manager;
        provider = target;
        settings = config;
        minDistance = distance;
        providerName = target.getName();
        timeoutHandler = new WeakHandler(this);
        if (handlerService != null) {
            Intent callIntent = new Intent(context, handlerService);
            callIntent.putExtra("lc_xlu_id", idx);
            pendingIntent = PendingIntent.getService(context, idx, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = null;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Both timeouts count as a missed fix: the short first-fix timeout and the 30-minute
        // backup.
        if (msg.what == FIRST_MSG || msg.what == SECOND_MSG) {
            //aka onFixTimeout
            int maxIdx = owner.trackers.size() - 1;
            if (index < maxIdx) {
                // Start the next provider in the stack
                owner.fallbackPending = true;
                owner.trackers.get(index + 1).start();
            } else {
                owner.fallbackPending = false;
                // SECOND_MSG has the same value as the owner's NOCHANGE_MSG, so this cancels any
                // no-change message already queued before rescheduling it after slowTimeout.
                owner.handler.removeMessages(SECOND_MSG);

                // No other provider to try: schedule the no-change message
                // unless a location is already pending without a user request.
                if (!owner.locationPending || owner.userRequested) {
                    owner.handler.sendEmptyMessageDelayed(SECOND_MSG, owner.settings.slowTimeout);
                }

            }
        }
    }

    /**
     * Before the first fix it asks for updates with interval 0 and distance 0 to get a fix
     * quickly; afterwards it uses maxLocationAge (900000 ms by default) and minDistance. It does
     * nothing unless running.
     */
    public final void requestUpdates() {
        if (!running) return;
        String backend = providerName;
        long minTime = 0;
        int minDist = 0;
        if (hasRecentFix) {
            minTime = settings.maxLocationAge;
            minDist = minDistance;
        }

        if (pendingIntent != null) {
            locationManager.requestLocationUpdates(backend, minTime, minDist, pendingIntent);
        } else {
            locationManager.requestLocationUpdates(backend, minTime, minDist, this);
        }

        // Re-arms the fix timeout each time updates are registered.
        updateSchedule(true);
    }

    public void start() {
        if (running || locationManager == null) return;

        running = true;
        if (hasRecentFix) {
            long now = System.currentTimeMillis();
            // A fix older than one hour clears hasRecentFix, so a restart falls back to fast
            // updates and the short timeout.
            if (now - lastFixTime > 3600000L) { // 1 hour
                hasRecentFix = false;
            }
        }
        requestUpdates();
    }

    public void stop() {
        if (!running) return;

        running = false;

        if (pendingIntent != null) {
            locationManager.removeUpdates(pendingIntent);
        } else {
            locationManager.removeUpdates(this);
        }

        // Passing false clears both timeouts without re-arming either.
        updateSchedule(false);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive after stop are ignored.
        if (!running) return;

        lastFixTime = System.currentTimeMillis();

        if (owner != null) {
            owner.fallbackPending = false;
            int maxIdx = owner.trackers.size() - 1;
            if (index < maxIdx) {
                //If we're the superior provider and now have a location, drop all others out
                for (int i = index + 1; i < maxIdx + 1; i++) {
                    owner.trackers.get(i).stop();
                }
            }
            owner.deliverLocation(location, false);
        }

        // On the first fix, updates are removed and requested again so the throttled values take
        // effect; requestUpdates also replaces the short timeout with the 30-minute backup.
        if (!hasRecentFix && locationManager != null) {
            // Restart updates with the maxAge/minDistance settings
            hasRecentFix = true;
            if (pendingIntent != null) {
                locationManager.removeUpdates(pendingIntent);
            } else {
                locationManager.removeUpdates(this);
            }
            requestUpdates();
        }
    }

    /**
     * Always clears both timeouts first, so at most one of each is queued. When re-arming with a
     * recent fix, only the backup is scheduled; otherwise FIRST_MSG is scheduled after longDelay
     * for a satellite provider (8000 ms by default) or shortDelay for others (4000 ms).
     */
    public final void updateSchedule(boolean onLocationReceived) {
        if (owner == null) return;
        timeoutHandler.removeMessages(FIRST_MSG);
        scheduleTimeout(false);
        if (onLocationReceived) {
            if (hasRecentFix) {
                scheduleTimeout(true);
            } else {
                int delay;
                if (provider.requiresSatellite()) {
                    delay = settings.longDelay;
                } else {
                    delay = settings.shortDelay;
                }
                timeoutHandler.sendEmptyMessageDelayed(FIRST_MSG, delay);
            }
        }
    }

    /**
     * Passing true schedules the backup only while hasRecentFix is set; passing false only cancels
     * it.
     */
    public final void scheduleTimeout(boolean on) {
        if (timeoutHandler == null) return;
        timeoutHandler.removeMessages(SECOND_MSG);
        if (on && hasRecentFix) {
            timeoutHandler.sendEmptyMessageDelayed(SECOND_MSG, BACKUP_TIME);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // The owner is told before the timeouts are cleared, so a disabled provider stops driving
        // fallback through its own timer.
        if (!running) return;
        if (owner != null) {
            owner.onTrackerStateChanged(this, false);
        }
        updateSchedule(false);
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (!running) return;
        if (owner != null) {
            owner.onTrackerStateChanged(this, true);
        }
        updateSchedule(true);
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (!running) return;
    }
}
