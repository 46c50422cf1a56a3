/*
 * Keeps an ordered chain of provider trackers (network, then gps, then passive, for each provider
 * the system has), decides which fixes to forward to the listener, and runs two delayed messages
 * through a WeakHandler. Trackers call deliverLocation when they get a fix and
 * onTrackerStateChanged when their provider is enabled or disabled, and a tracker whose fix
 * timeout fires starts the next tracker in the list. TIMEOUT_MSG resends the last location as a
 * forced update, and NOCHANGE_MSG tells the listener that a location is still pending. The
 * listener is cast to WeatherService at each use, so it must be set before fixes or messages
 * arrive; stop sets it back to null.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Message;

import com.drabevik.weatherservice.WeatherService;

import java.util.ArrayList;

public class LocationFinder extends MessageReceiver {
	/**
	 * These share the values 1 and 2 with ProviderTracker's FIRST_MSG and SECOND_MSG; the last
	 * tracker posts its SECOND_MSG on this finder's handler, where it is handled as NOCHANGE_MSG.
	 */
	private static final int TIMEOUT_MSG = 1;
	private static final int NOCHANGE_MSG = 2;
	public final LocationSettings settings;
	public final boolean hasProviders;
	public ArrayList<ProviderTracker> trackers;
	public LocationManager locationManager;
	public WeakHandler handler;
	public Location lastLocation;
	public Callback listener;
	/**
	 * locationPending and userRequested are set only in deliverLocation; active starts true and is
	 * flipped by onTrackerStateChanged; fallbackPending is set by a tracker that times out and
	 * hands over to the next one.
	 */
	public boolean started, userRequested, active, locationPending, fallbackPending;
	
	public interface Callback {
	}
	
	public LocationFinder(Context context, LocationSettings locationSettings, int minDistance) {
		active = true;
		settings = locationSettings;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        trackers = new ArrayList<>();

        // Insertion order is the priority order, and trackers.size() at insertion becomes each
        // tracker's index, so the indexes stay 0..n-1 with no gaps even when a provider is absent.
        LocationProvider networkProvider = findProvider("network");
        if(networkProvider != null) {
            trackers.add(new ProviderTracker(trackers.size(), context, this, locationManager, networkProvider, locationSettings, minDistance, null));
        }

        LocationProvider gpsProvider = findProvider("gps");
        if(gpsProvider != null) {
            trackers.add(new ProviderTracker(trackers.size(), context, this, locationManager, gpsProvider, locationSettings, minDistance, null));
        }

        LocationProvider passiveProvider = findProvider("passive");
        if(passiveProvider != null) {
            trackers.add(new ProviderTracker(trackers.size(), context, this, locationManager, passiveProvider, locationSettings, minDistance, null));
        }

        // Fixed at construction; the list is not rebuilt later, so a provider that appears
        // afterwards is never tracked.
        hasProviders = trackers.size() > 0;
        handler = new WeakHandler(this);
	}

	public final LocationProvider findProvider(String providerName) {
		try {
			// Any exception from getProvider is swallowed and reported as null, so an unavailable
			// or inaccessible provider is simply left out of the chain.
			return locationManager.getProvider(providerName);
		} catch(Exception ignore) {}
		return null;
	}
	
	/**
	 * Returns true for an empty list; it reads each tracker's locationManager, so it must not be
	 * called after release has set those to null.
	 */
	public boolean allProvidersEnabled() {
        for(ProviderTracker tracker : trackers) {
            if(!tracker.locationManager.isProviderEnabled(tracker.providerName)) {
                return false;
            }
        }
        return true;
    }
	
	/**
	 * Returns false when no trackers exist or none of their providers is currently enabled.
	 */
	public boolean anyProviderEnabled() {
		if(hasProviders) {
            for(ProviderTracker tracker : trackers) {
                if(tracker.locationManager.isProviderEnabled(tracker.providerName)) {
                    return true;
                }
            }
        }
        return false;
	}

	public final boolean hasProviderNamed(String name) {
		for(ProviderTracker tracker : trackers) {
			if(tracker.provider.getName().equals(name)) {
				return true;
			} 
		}
		return false;
	}

	/**
	 * Does nothing unless started is true; clearing both message types and stopping every tracker
	 * means no queued timeout can reach the listener after it is dropped.
	 */
	public void stop() {
		if(!started) return;
		started = false;
		
		fallbackPending = false;
		handler.removeMessages(TIMEOUT_MSG);
		handler.removeMessages(NOCHANGE_MSG);
		for(ProviderTracker tracker : trackers) {
            tracker.stop();
        }
		listener = null;
	}
	
	/**
	 * A null locationManager marks an earlier release, so a second call returns at once; detaching
	 * each tracker makes its later start return early and its callbacks skip the owner.
	 */
	public void release() {
		if(locationManager == null) return;
		stop();

		for(ProviderTracker tracker : trackers) {
			tracker.stop();
        	tracker.provider = null;
        	tracker.locationManager = null;
        	tracker.owner = null;
        }
		
		locationManager = null;
		lastLocation = null;
	}
	
	/**
	 * Decides by age first, then by accuracy. Example: a fix 30 s newer with accuracy 50 against a
	 * best of 20 gives accuracyDelta 30, which is less accurate but not by more than 200, so it
	 * wins only if both came from the same provider; a fix more than 120000 ms newer wins
	 * regardless of accuracy.
	 */
	public boolean isBetterLocation(Location location, Location currentBest) {
		if (currentBest == null) return true;

	    long timeDelta = location.getTime() - currentBest.getTime();
	    boolean isSignificantlyNewer = timeDelta > (1000 * 60 * 2);
	    boolean isSignificantlyOlder = timeDelta < -(1000 * 60 * 2);
	    boolean isNewer = timeDelta > 0;

	    if (isSignificantlyNewer) return true;
	    if (isSignificantlyOlder) return false;

	    // The cast truncates toward zero, so accuracy differences under 1 m count as equal and
	    // make neither branch below true.
	    int accuracyDelta = (int) (location.getAccuracy() - currentBest.getAccuracy());
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	    String provider1 = location.getProvider();
	    String provider2 = currentBest.getProvider();
	    boolean isFromSameProvider = provider1 != null ? provider1.equals(provider2) : provider2 == null;

	    if (isMoreAccurate) return true;
	    if (isNewer && !isLessAccurate) return true;
	    if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) return true;

	    return false;
	}


	@Override
	public void onMessage(Message msg) {
		switch(msg.what) {
			case TIMEOUT_MSG:
				deliverLocation(lastLocation, true);
				break;

			// Besides this finder's own scheduling, this arrives from the last ProviderTracker
			// when no provider produced a fix in time.
			case NOCHANGE_MSG:
				WeatherService service = (WeatherService) listener;
				service.markLocationPending();
		}
	}
	
	/**
	 * A fix replaces lastLocation only if isBetterLocation accepts it and it lies more than 5000 m
	 * from the previous one. Otherwise, if a previous location exists and nothing is pending yet,
	 * the fix is still forwarded but lastLocation is kept. A forced delivery from TIMEOUT_MSG
	 * passes lastLocation itself, so its distance is 0 and it is forwarded only when nothing is
	 * pending.
	 */
	public final void deliverLocation(Location location, boolean forceUpdate) {
		handler.removeMessages(TIMEOUT_MSG);
		// A forced resend leaves the scheduled no-change message in place; a real fix cancels it.
		if(!forceUpdate) handler.removeMessages(NOCHANGE_MSG);
		boolean betterLocation = isBetterLocation(location, lastLocation);
		boolean farEnough = lastLocation == null ? true : (location.distanceTo(lastLocation) > 5000);
		if(betterLocation && farEnough){
			userRequested = forceUpdate;
			locationPending = true;
			lastLocation = location;
			WeatherService service = (WeatherService) listener;
			service.onLocationChanged(location, forceUpdate);
		} else if(lastLocation != null && !locationPending){
			userRequested = forceUpdate;
			locationPending = true;
			WeatherService service = (WeatherService) listener;
			service.onLocationChanged(location, forceUpdate);
		}
	}
	
	/**
	 * Reacts to one tracker's provider being enabled or disabled. Enabling while inactive
	 * reactivates the finder and, if a location exists with nothing pending, schedules a resend
	 * after fastTimeout. For any tracker but the last, enabling stops all lower-priority trackers
	 * and disabling starts the next one. The last tracker being disabled while active cancels both
	 * messages, goes inactive, and reports a pending location if a fallback was under way.
	 */
	public void onTrackerStateChanged(ProviderTracker tracker, boolean enabled) {
		int totalProviders = trackers.size();
		int index = tracker.index;
		
		if(enabled && !active) {
			if(!locationPending && lastLocation != null) {
				handler.sendEmptyMessageDelayed(TIMEOUT_MSG, settings.fastTimeout);
			}
			active = enabled;
			WeatherService service = (WeatherService) listener;
			service.waitingForFix = false;
		}
		if(index < totalProviders -1){
			if(enabled){
				for(int x = index + 1; x < totalProviders; x++) {
					trackers.get(x).stop();
				}
			} else {
				ProviderTracker targetTracker = trackers.get(index + 1);
				targetTracker.start();
			}
		} else if(!enabled && active) {
			handler.removeMessages(TIMEOUT_MSG);
			handler.removeMessages(NOCHANGE_MSG);
			
			active = enabled;
			WeatherService service = (WeatherService) listener;
			service.waitingForFix = false;
			if(fallbackPending){
				fallbackPending = false;
				service.markLocationPending();
			}
		}
	}
}
