package com.drabevik.swan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.weatherservice.WeatherService;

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
	public static final String LONDON = "2643743", PARIS = "2988507";
	public final Application app = RuntimeEnvironment.getApplication();
	public ForecastServer server;
	public ServiceController<WeatherService> serviceController;
	public WeatherService service;

	@Before
	public void startServerAndService() {
		System.setProperty("weather.sync.host", "127.0.0.1");
		server = ForecastServer.start(4421);
		serviceController = Robolectric.buildService(WeatherService.class).create();
		service = serviceController.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class), service.onBind(new Intent()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return c;
	}

	/** Runs the main looper (and its clock) while the sync thread and the animations go on. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(10);
		}
	}

	public static void waitFor(BooleanSupplier condition) {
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
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	public static String screenText(Activity a) {
		return String.join(" | ", texts(a.getWindow().getDecorView()));
	}
}
