/*
 * Checks that WeatherService follows the device location. After permissions are granted, fixes are
 * pushed through the shadow LocationManager. Each move waits for a data reply (3) whose first item
 * has data, and the test then compares the item's city. One test lets the looper run half an hour
 * without a network fix and then sends a GPS fix. Another checks the replies for a missing
 * permission and for disabled providers.
 */
package com.drabevik.weatherservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.drabevik.weatherservice.db.DBItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoLocationTest extends ServiceTestBase {
	final Application app = RuntimeEnvironment.getApplication();
	final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	/**
	 * Fix clock: moveTo adds 600000 ms before each fix, so the first fix is stamped 1600000 and
	 * each later one ten minutes after the last.
	 */
	long time = 1_000_000L;

	void moveTo(double lat, double lon) {
		moveTo(LocationManager.NETWORK_PROVIDER, lat, lon);
	}

	void moveTo(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(50);
		l.setTime(time += 600_000L);
		// Cleared so that got(3) waits for the reply to this move and not for an earlier list.
		received.clear();
		shadowOf(lm).simulateLocation(l);
		waitFor(() -> got(3) && lastItems().get(0).hasData());
	}

	@Test
	public void forecastFollowsTheDevice() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		startService();
		// Reply 2 carries use_auto true once the permission is granted.
		assertTrue(last(2).getData().getBoolean("use_auto"));

		moveTo(-33.87, 151.21);
		DBItem here = lastItems().get(0);
		assertTrue(here.isAutoLocation());
		assertEquals("Sydney", here.getDisplayCity());

		moveTo(35.68, 139.69);
		// A move replaces the auto location instead of adding a second item.
		assertEquals(1, lastItems().size());
		assertEquals("Tokyo", lastItems().get(0).getDisplayCity());
	}

	@Test
	public void networkSilentForHalfAnHourHandsOverToGps() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		startService();
		moveTo(-33.87, 151.21);
		assertEquals("Sydney", lastItems().get(0).getDisplayCity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31)); // no new network fix
		// Any pending update finishes before the GPS fix is sent.
		waitFor(() -> !service.updater.hasPendingRequests());
		moveTo(LocationManager.GPS_PROVIDER, 35.68, 139.69);
		assertEquals("Tokyo", lastItems().get(0).getDisplayCity());
	}

	@Test
	public void locationOffOrNotAllowedIsReported() {
		startService();
		assertTrue("no permission: 12 asks for it", got(12));
		// Destroyed so that the next startService builds a fresh service.
		controller.destroy();

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		// Every provider is disabled, so the providers-off case is reached even with permission.
		for (String p : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(p, false);
		received.clear();
		startService();
		assertTrue("providers off: 5", got(5));
	}
}
