/*
 * Background service that answers screen messages with status and weather data, follows the device
 * location for an automatic location item, and schedules syncs. deliverMessage checks location
 * permissions on Android M and later and may switch auto location on or off. sendStatus then
 * replies with a status bundle, the visible items from replyWithData, and numeric state codes.
 * onLocationChanged stores each fix on the auto item and forces refreshWeather. That method starts
 * a RequestBuilder thread through SyncManager and reschedules handler message 0 as the next sync
 * timer. failCount, waitingForFix and lastLocation are shared by these paths and decide which
 * codes are sent.
 */
package com.drabevik.weatherservice;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;

import app.common.AppFlags;
import app.common.util.DeviceInfo;
import app.location.LocationFinder;
import app.location.LocationSettings;
import app.location.ProviderTracker;
import app.weather.service.ServiceHandler;
import app.weather.widget.WidgetServiceBase;
import app.weather.sync.SyncManager;
import app.weather.sync.RequestBuilder;

import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.Locale;

public class WeatherService extends WidgetServiceBase implements
		LocationFinder.Callback, SyncManager.SyncListener {

	public boolean refreshStarted;
	public boolean retryEnabled = true;
	public Location lastLocation;
	public LocationFinder locator;
	public ServiceHandler handler;

	/**
	 * Read by sendStatus and refreshWeather. At 5 or more, a status request triggers a refresh,
	 * and refreshWeather resets the count and forces a sync.
	 */
	public int failCount;
	public int retryItemId;
	public boolean waitingForFix;
	/**
	 * Holds the attempt number of the last sync that was started with a specific extra item.
	 */
	public int pendingRequestId;

	public DB database;
	public SyncManager updater;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void deliverMessage(Message msg) {
		// With no locator the message gets no reply at all.
		if (locator == null)
			return;
		if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.M) {
			// A true "ofdp" flag skips the permission checks and sends the status with
			// backgroundLocationError set, which suppresses code 4.
			boolean clientBusy = msg.getData() != null
					&& msg.getData().getBoolean("ofdp", false);
			if (clientBusy) {
				sendStatus(msg, true);
				return;
			} else {
				boolean coarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
				boolean fine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
				boolean locationAllowed = coarse || fine;
				if (!locationAllowed) {
					// Without either location permission, auto location is turned off. If it had
					// been on and the database has no non-deep-link items, only code 12 is sent.
					boolean hadAuto = isAutoLocation();
					if(hadAuto)
						setAutoLocation(null, false);
					if(hadAuto && !database.hasNonDeepLinkItems()){
						sendWhat(msg.replyTo, 12);
						return;
					} else {
						sendStatus(msg, false);
						return;
					}
				} else {
					// When the "caneal" preference (default true) is set, the locator is rebuilt
					// if its network and GPS providers no longer match the granted coarse and fine
					// permissions. Auto location is then switched on.
					if (getPrefs(this, false).getBoolean("caneal", true)) {
						if (coarse != locator
								.hasProviderNamed(LocationManager.NETWORK_PROVIDER)
								|| fine != locator
										.hasProviderNamed(LocationManager.GPS_PROVIDER)) {
							recreateLocator();
						}
						if (!isAutoLocation()) {
							setAutoLocation(null, true);
						}
					}
				}
			}
		}
		sendStatus(msg, false);
	}

	public final boolean isRefreshDue() {
		// Due once 1,800,000 ms (30 minutes) have passed since lastSyncTime. A sync at time t
		// becomes due at t + 1800000.
		return updater.lastSyncTime + 1800000L <= System.currentTimeMillis();
	}

	public final String getLanguage() {
		Locale loc = Locale.getDefault();
		String result = loc.getLanguage();
		// For Chinese and French the full locale string is used, such as "zh_CN", so regional
		// variants differ. Other languages use only the language code.
		if (result.equals("zh") || result.equals("fr"))
			result = loc.toString();
		return result == null ? "" : result;
	}

	public final void recreateLocator() {
		// The old locator is released before it is replaced. The first setting, 30 minutes, is the
		// same in both branches; the other four are zero unless AppFlags.fastLocation is set.
		if (locator != null)
			locator.release();
		LocationSettings locationSettings;
		if (AppFlags.fastLocation) {
			locationSettings = new LocationSettings(1000 * 60 * 30, 1000 * 6, 1000 * 10, 1000 * 3, 1000 * 6);
		} else {
			locationSettings = new LocationSettings(1000 * 60 * 30, 0, 0, 0, 0);
		}
		locator = new LocationFinder(this, locationSettings, 5000);
		startLocating();
	}

	public final void sendStatus(Message replyToMsg, boolean backgroundLocationError) {
		// Message 2 carrying the status bundle always goes first. Data and state codes follow it.
		boolean autoLocation = isAutoLocation();
		boolean anyProviderAvailable = locator.hasProviders;
		Message msg = Message.obtain(null, 2);
		Bundle status = new Bundle();
		status.putBoolean("pr_av", anyProviderAvailable);
		status.putBoolean("use_auto", autoLocation);
		status.putBoolean("use_not", isNotificationEnabled());
		status.putBoolean("use_fh", isFahrenheit());
		msg.setData(status);
		sendMessage(replyToMsg.replyTo, msg);

		boolean hasVisible = database.hasVisibleItems();
		// With visible items, the data is sent and five or more failures force a refresh. Without
		// visible items and with manual location, code 7 is sent instead.
		if (hasVisible) {
			replyWithData(replyToMsg);
			if (failCount >= 5) {
				refreshWeather(null, false);
			}
		} else {
			if (!autoLocation)
				sendWhat(replyToMsg.replyTo, 7);
		}
		if (anyProviderAvailable) {
			if (autoLocation) {
				// Code 5 is sent when providers exist but none is enabled. On API 23 and later
				// this always applies; below that, only with an auto item or no enabled items.
				// Code 8 is sent while awaiting a fix, with arg1 set to 1 if all providers are
				// enabled.
				if (!locator.anyProviderEnabled()) {
					if (DeviceInfo.getSdkInt() >= 23
							|| database.getAutoLocationItem() != null
							|| !database.hasEnabledItems()) {
						sendWhat(replyToMsg.replyTo, 5);
					}
				} else if (lastLocation == null) {
					if (waitingForFix) {
						sendMessage(
								replyToMsg.replyTo,
								Message.obtain(null, 8, locator.allProvidersEnabled() ? 1 : 0, 0));
					} else if (!hasVisible) {
						sendWhat(replyToMsg.replyTo, 6);
					}
				}
			}
		} else {
			// Code 4 is sent when there are no providers at all and auto location is on, unless a
			// background location error was flagged.
			if (autoLocation && !backgroundLocationError)
				sendWhat(replyToMsg.replyTo, 4);
		}
		// An outstanding sync is reported to this client as code 6. Otherwise, recent failures are
		// broadcast as code 11 to every client.
		if (updater.hasPendingRequests()) {
			sendWhat(replyToMsg.replyTo, 6);
		} else if (failCount > 0) {
			broadcastWhat(11);
		}
	}

	public void onLocationChanged(Location aLocation, boolean aIsOlderCache) {
		// Ends the waiting state that markLocationPending began.
		waitingForFix = false;
		lastLocation = aLocation;
		DBItem autoItem = database.getAutoLocationItem();
		boolean newItem = false;
		// On the first fix an auto item is created, but it is added to the database only if
		// setCoordinates returns true. If it returns false, nothing is stored and no refresh runs.
		if (autoItem == null) {
			autoItem = database.createItem();
			autoItem.setConditionData(null, 21, "",
					1, false, 0L);
			newItem = true;
		}
		if (autoItem.setCoordinates(aLocation.getLatitude(),
				aLocation.getLongitude())) {
			if (newItem)
				database.addItem(autoItem);
			database.setLocationEnabled(this, autoItem.getId(), true);
			// force is true, so this refresh ignores the 30-minute window.
			refreshWeather(null, true);
		}
	}

	public void markLocationPending() {
		waitingForFix = true;
		broadcast(
				Message.obtain(
						null,
						8, locator.allProvidersEnabled() ? 1
								: 0, 0));
	}

	public final void replyWithData(Message replyToMsg) {
		Message msg = Message.obtain(null, 3);
		Bundle status = new Bundle();
		// Each visible item gets the current Fahrenheit flag before the items are copied.
		ArrayList<DBItem> visibleItems = database.getVisibleItems();
		boolean fahrenheit = isFahrenheit();
		for(DBItem item : visibleItems)
			item.setInFahrenheit(fahrenheit);
		// the screens get copies, as they did from the service's own process
		Parcel copy = Parcel.obtain();
		// The list is written to a Parcel, rewound to position 0 and read back through
		// DBItem.CREATOR. This builds new item objects for the bundle, and the Parcel is then
		// recycled.
		copy.writeTypedList(visibleItems);
		copy.setDataPosition(0);
		status.putParcelableArrayList("data", copy.createTypedArrayList(DBItem.CREATOR));
		copy.recycle();
		msg.setData(status);
		// A null request broadcasts the data to all clients.
		if (replyToMsg != null)
			sendMessage(replyToMsg.replyTo, msg);
		else
			broadcast(msg);
	}

	public final void sendLocationStatus(boolean failed) {
		broadcast(Message.obtain(null, 10,
				failed ? 1 : 0, 0));
	}

	public final void startLocating() {
		// Locating starts only when auto location is on, the locator has providers, a location
		// permission is granted (or the device is below M) and the screen is on. A finder that has
		// already started is left alone.
		if (isAutoLocation()
				&& locator != null
				&& locator.hasProviders
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				&& screenOn) {
			LocationFinder finder = locator;
			if (!finder.started && finder.hasProviders) {
				finder.started = true;
				finder.listener = this;
				// pick the best last known fix of all providers
				for (ProviderTracker tracker : finder.trackers) {
					Location lastKnown = tracker.locationManager.getLastKnownLocation(tracker.providerName);
					if (lastKnown != null && finder.isBetterLocation(lastKnown, finder.lastLocation))
						finder.lastLocation = lastKnown;
				}
				// When a cached fix exists, message 1 is posted after fastTimeout. Only the first
				// tracker is started here.
				if (finder.lastLocation != null)
					finder.handler.sendEmptyMessageDelayed(1, finder.settings.fastTimeout);
				finder.trackers.get(0).start();
			}
		}
	}

	public final boolean refreshWeather(DBItem includeItem, boolean force) {
		boolean dozing = isDozing();
		// With the screen off and no doze, the method returns false without touching the timers.
		if (!this.screenOn && !dozing)
			return false;
		boolean syncStarted = false;

		refreshStarted = true;
		handler.removeMessages(5);
		handler.removeMessages(10);

		String language = getLanguage();
		boolean langChanged = !language.equals(
				database.getLang());
		// Incremented on every call that gets this far and passed to RequestBuilder.
		int attempt = ++updater.attempt;

		if (includeItem != null) {
			pendingRequestId = attempt;
		}
		// A pending message 0 means a sync timer is already scheduled.
		boolean alarm = handler.hasMessages(0);
		if (failCount >= 5) {
			failCount = 0;
			force = true;
		}
		// sync when forced, when the last sync is 30 minutes old, for a new item or after a language change
		long now = System.currentTimeMillis();
		// A lastSyncTime of 0 or less always syncs. Example: last sync 20 minutes ago, with no
		// force, no item and no language change, starts no sync.
		if (force || updater.lastSyncTime <= 0L || updater.lastSyncTime + 1800000L <= now
				|| includeItem != null || langChanged) {
			// The time is stamped before the thread starts, so a second call within 30 minutes
			// will not start a duplicate.
			updater.lastSyncTime = now;
			ArrayList<DBItem> items = database.getEnabledItems();
			if (includeItem != null)
				items.add(includeItem);
			if (items.size() != 0) {
				// pendingRequests counts every sync that starts. pendingRefreshes counts only
				// syncs without an extra item.
				updater.pendingRequests++;
				if (includeItem == null)
					updater.pendingRefreshes++;
				SyncManager.SyncListener listener = updater.listener;
				if (listener != null)
					((WeatherService) listener).broadcastWhat(6);
				new Thread(new RequestBuilder(updater, attempt, items, language, langChanged, includeItem)).start();
				syncStarted = true;
			}
		}
		// If no sync started and a timer is already pending outside doze, the existing timer is
		// kept.
		if (!syncStarted && alarm && !dozing)
			return false;
		handler.removeMessages(0);
		long timer;
		// Example: if the last sync was 10 minutes ago and no alarm was pending, the timer is
		// 1,200,000 ms. A non-positive value falls back to 1,805,000 ms, and doze always uses
		// 7,200,000 ms.
		if (alarm) {
			timer = 1805000;
		} else {
			timer = (1800000L - (System.currentTimeMillis() - updater.lastSyncTime));
		}
		if (timer <= 0)
			timer = 1805000;
		if (dozing)
			timer = (long) (1000 * 60 * 60 * 2d);
		if (this.screenOn || dozing) {
			handler.sendEmptyMessageDelayed(0, timer);
		}
		return syncStarted;
	}

	public final void setAutoLocation(final Message replyToMsg, boolean enableAutoLocation) {
		// Enabling without any provider returns before the preference changes.
		if (enableAutoLocation && !locator.hasProviders)
			return;
		SharedPreferences.Editor prefs = getPrefs(this, false).edit();
		prefs.putBoolean("autolocation", enableAutoLocation);
		prefs.commit();
		DBItem autoItem = database.getAutoLocationItem();
		if (autoItem != null)
			database.setLocationEnabled(this, autoItem.getId(),enableAutoLocation);
		if (enableAutoLocation) {

			startLocating();
			if (replyToMsg != null) {
				if (database.getAutoLocationItem() != null)
					replyWithData(replyToMsg);
				if (!locator.anyProviderEnabled())
					sendWhat(replyToMsg.replyTo, 5);
			}
		} else {
			// Disabling stops the locator. A requesting client gets the data, plus code 7 if no
			// enabled items remain.
			locator.stop();
			if (replyToMsg != null) {
				replyWithData(replyToMsg);
				if (!database.hasEnabledItems())
					sendWhat(replyToMsg.replyTo, 7);
			}
		}
		// The notification is refreshed from the active item in both cases.
		updateNotification(database.getActiveItem());
	}

	@Override
	public void onDestroy() {
		// Pending handler messages are removed so none fire after destroy.
		if (handler != null) {
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(5);
			handler.removeMessages(10);
		}
		if (updater != null) {
			// If a sync is outstanding or has failed, the last request time is reset to 0 and the
			// database is saved.
			if (updater.hasPendingRequests() || failCount > 0) {
				if(database != null){
					database.setLastRequestTime(0L);
					DB.save(this, database);
				}
			}
			if (updater.listener != null){
				updater.listener = null;
			}
			updater = null;
		}
		if (locator != null) {
			locator.release();
			locator = null;
		}
		super.onDestroy();
	}
}
