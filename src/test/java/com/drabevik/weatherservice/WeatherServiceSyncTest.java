/*
 * Checks the service's sync with the forecast server through messages. The tests cover adding a
 * location and getting its forecast, keeping it across a service restart, and rejecting an unknown
 * id. They also cover retrying after the server goes away and keeping Fahrenheit values through a
 * parcel. Each test starts the service, sends messages through ServiceTestBase and reads the
 * replies by their what codes.
 */
package com.drabevik.weatherservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import app.weather.widget.WidgetServiceBase;

import com.drabevik.weatherservice.db.DBHourly;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.forecast.ForecastServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceSyncTest extends ServiceTestBase {

	@Test
	public void addedLocationGetsItsForecastAndKeepsItAcrossARestart() {
		// Auto location off, so the only item is the one added.
		WidgetServiceBase.getPrefs(RuntimeEnvironment.getApplication(), false).edit().putBoolean("autolocation", false).commit();
		startService();
		assertTrue(got(2));
		assertTrue("no location yet: 7", got(7));

		addLocation(LONDON, "London");
		// arg1 0 marks a successful add; the unknown-id test expects 1.
		assertEquals(0, last(10).arg1);
		ArrayList<DBItem> items = lastItems();
		assertEquals(1, items.size());
		DBItem london = items.get(0);
		assertEquals("London", london.getDisplayCity());
		assertEquals("United Kingdom", london.getDisplayCountry());
		assertTrue(london.hasData() && london.isActive());
		// The server's forecast has 24 hourly and 5 daily entries.
		assertEquals(24, london.getHourly().size());
		assertEquals(5, london.getWeekly().size());

		// After a restart the stored item is sent right at startup, so lastItems is set without
		// waiting on the server.
		controller.destroy();
		received.clear();
		startService();
		items = lastItems();
		assertNotNull("the stored location is sent at once", items);
		assertEquals(1, items.size());
		assertEquals("United Kingdom", items.get(0).getDisplayCountry());
		assertEquals(london.getCurrentTemp(), items.get(0).getCurrentTemp());
		assertEquals(24, items.get(0).getHourly().size());
	}

	@Test
	public void unknownLocationEndsInTheLocationError() {
		startService();
		addLocation("999", "Nowhere");
		assertEquals("arg1 1: the location could not be added", 1, last(10).arg1);
		assertFalse(service.database.hasVisibleItems());
	}

	@Test
	public void unreachableServerIsRetriedOnTheTimerThenRecovers() {
		startService();
		addLocation(PARIS, "Paris");
		server.stop();

		received.clear();
		// Moves the last sync back 31 minutes so it counts as due, while the looper clock is
		// advanced by the same amount below.
		service.updater.lastSyncTime -= Duration.ofMinutes(31).toMillis(); // the wall clock is not the looper's
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		waitFor(() -> got(11));
		// The failed sync sends reply 11 and raises failCount to 1.
		assertEquals(1, service.failCount);

		server = ForecastServer.start(4421);
		received.clear();
		// Five seconds of looper time let the retry reach the restarted server, which resets
		// failCount to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> got(3));
		assertEquals(0, service.failCount);
		assertTrue(lastItems().get(0).hasData());
	}

	@Test
	public void forecastInFahrenheitStaysInFahrenheitThroughAParcel() {
		startService();
		// Set before the location is added, so its forecast is already in Fahrenheit.
		send(24, 1, null); // Fahrenheit
		addLocation(LONDON, "London");
		DBItem london = lastItems().get(0);
		DBWeekly day = london.getWeekly().get(0);
		DBHourly hour = london.getHourly().get(0);
		// Both objects go into one parcel and are read back in the same order from position 0;
		// equal temperatures show that reading does not convert them again.
		Parcel p = Parcel.obtain();
		day.writeToParcel(p, 0);
		hour.writeToParcel(p, 0);
		p.setDataPosition(0);
		assertEquals(day.getTempHigh(), DBWeekly.CREATOR.createFromParcel(p).getTempHigh());
		assertEquals(hour.getTemp(), DBHourly.CREATOR.createFromParcel(p).getTemp());
		p.recycle();
	}
}
