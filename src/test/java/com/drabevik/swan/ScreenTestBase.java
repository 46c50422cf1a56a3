/*
 * Base for screen tests. Before each test it resets two static screen-type flags and points sync
 * traffic at localhost. It then starts the forecast server on a fixed port, creates WeatherService
 * and registers its binder, so the activity's bindService reaches that same service instance.
 * Subclasses launch activities through launch, seed locations with store, and move time on with
 * settle and waitFor. Both of those advance the Robolectric main looper and also sleep, so
 * background threads can answer. texts and screenText flatten visible TextViews into strings for
 * assertions.
 */
package com.drabevik.swan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.weather.widget.WidgetServiceBase;

import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DBItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.forecast.ForecastServer;

/** Runs a screen bound to the real WeatherService, which talks to the stand-in forecast server. */
public abstract class ScreenTestBase {
	/**
	 * Location ids that tests pass as wuId.
	 */
	public static final String LONDON = "2643743", PARIS = "2988507";
	public final Application app = RuntimeEnvironment.getApplication();
	public ForecastServer server;
	public ServiceController<WeatherService> serviceController;
	public WeatherService service;

	@Before
	public void startServerAndService() {
		WeatherActivity2.isTv = WeatherActivity2.isLargeScreen = false; // statics the app only ever sets
		System.setProperty("weather.sync.host", "127.0.0.1");
		server = ForecastServer.start(4421);
		serviceController = Robolectric.buildService(WeatherService.class).create();
		service = serviceController.get();
		// Registering the binder makes Robolectric's bindService for WeatherService hand out this
		// service's binder, so the screen and the test share one service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class), service.onBind(new Intent()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores the locations in the service (message 22, as the search sends it) with auto location off; returns the last. */
	public DBItem store(String... ids) throws Exception {
		WidgetServiceBase.getPrefs(app, false).edit().putBoolean("autolocation", false).commit();
		Messenger to = new Messenger(service.onBind(new Intent())), me = new Messenger(new Handler(Looper.getMainLooper()));
		// The loop runs from -1 to ids.length inclusive: the first pass sends what -1 with a null
		// id, each id is sent as 22, and the last pass sends -2 with a null id. For example,
		// store(LONDON) sends -1, then 22 with LONDON, then -2.
		for (int i = -1; i <= ids.length; i++) {
			String id = i >= 0 && i < ids.length ? ids[i] : null;
			Message m = Message.obtain(null, i < 0 ? -1 : id != null ? 22 : -2);
			m.replyTo = me;
			m.getData().putString("wuId", id);
			to.send(m);
			settle();
			// For the null-id passes the wait ends at once; for each id it waits until the
			// database row exists and has data.
			waitFor(() -> id == null || service.database.getItemByWuId(id) != null && service.database.getItemByWuId(id).hasData());
		}
		// Returns the row of the last id; with no ids this index is -1 and throws.
		return service.database.getItemByWuId(ids[ids.length - 1]);
	}

	public <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
		// setup drives the activity through create, start and resume and makes it visible; settle
		// then lets queued work and animations run.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return c;
	}

	/** Runs the main looper (and its clock) while the sync thread and the animations go on. */
	public static void settle() {
		// Thirty rounds of 100 ms looper time and 10 ms real sleep give 3 s on the looper clock
		// and about 300 ms of wall time.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(10);
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		// The condition is checked up to 602 times and the loop throws at i = 601, after 601 steps
		// of 100 ms looper time and 25 ms sleep, so roughly 60 s of looper time and at least 15 s
		// of wall time.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > 600)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(25);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interruption becomes a test failure rather than being swallowed.
			throw new AssertionError(e);
		}
	}

	/** The texts of the visible TextViews under the view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, and empty TextViews are skipped, so
		// only readable text is collected.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	public static String screenText(Activity a) {
		// Joined with " | " so tests can match a whole text as " | x | " without hitting part of a
		// neighbour.
		return String.join(" | ", texts(a.getWindow().getDecorView()));
	}
}
