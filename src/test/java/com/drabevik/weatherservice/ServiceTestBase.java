/*
 * Gives service tests a running forecast server and a WeatherService built with Robolectric and
 * reached through its Messenger. A client Messenger's handler copies every reply into received.
 * startService must come first: it creates the service and sends message -1 with the client as
 * replyTo. send posts a message and runs the main looper, and waitFor polls until a condition
 * holds. last, got, lastItems and whats read the recorded replies.
 */
package com.drabevik.weatherservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubs.forecast.ForecastServer;

/** Runs WeatherService with the stand-in forecast server and a client that records every message it gets. */
public abstract class ServiceTestBase {
	public static final String LONDON = "2643743", PARIS = "2988507";

	public ForecastServer server;
	public ServiceController<WeatherService> controller;
	public WeatherService service;
	public Messenger serviceMessenger;
	public final List<Message> received = new ArrayList<>();
	public final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			// The copy is needed because the looper recycles a Message after handleMessage
			// returns, which would overwrite the stored object.
			Message copy = Message.obtain();
			copy.copyFrom(m);
			received.add(copy);
		}
	});

	@Before
	public void startServer() {
		System.setProperty("weather.sync.host", "127.0.0.1");
		server = ForecastServer.start(4421);
	}

	@After
	public void stopServer() {
		// Checked for null so teardown still runs when the server never started.
		if (server != null)
			server.stop();
	}

	public void startService() {
		controller = Robolectric.buildService(WeatherService.class).create();
		service = controller.get();
		serviceMessenger = new Messenger(service.onBind(new Intent()));
		// The first message is what -1 with the client as replyTo; the tests' startup checks read
		// the replies to it.
		send(-1, 0, null);
	}

	public void send(int what, int arg1, Bundle data) {
		Message m = Message.obtain(null, what, arg1, 0);
		m.replyTo = client;
		if (data != null)
			m.setData(data);
		try {
			serviceMessenger.send(m);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Runs queued main looper work, so replies that need no background thread are already in
		// received.
		idle();
	}

	public static Bundle bundle(String... keyValues) {
		Bundle b = new Bundle();
		// Takes key, value pairs; an odd count throws on the last key.
		for (int i = 0; i < keyValues.length; i += 2)
			b.putString(keyValues[i], keyValues[i + 1]);
		return b;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the sync thread answers. */
	public void waitFor(BooleanSupplier condition) {
		// A 15-second wall-clock limit; on failure the message lists every what received so far.
		long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end)
				throw new AssertionError("timed out; got " + whats());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	public Message last(int what) {
		// Searches from the end so the newest message of that type wins.
		for (int i = received.size() - 1; i >= 0; i--)
			if (received.get(i).what == what)
				return received.get(i);
		return null;
	}

	public boolean got(int what) {
		return last(what) != null;
	}

	public ArrayList<DBItem> lastItems() {
		Message m = last(3);
		// Items of the newest data reply (3), or null when none has come since received was last
		// cleared.
		return m == null ? null : m.getData().<DBItem>getParcelableArrayList("data");
	}

	public List<Integer> whats() {
		List<Integer> out = new ArrayList<>();
		for (Message m : received)
			out.add(m.what);
		return out;
	}

	/** Adds a location by its id (message 22) and waits for the service's answer (10). */
	public void addLocation(String id, String name) {
		// Cleared first so that got(10) cannot match an earlier reply.
		received.clear();
		send(22, 0, bundle("wuId", id, "ciName", name));
		waitFor(() -> got(10));
	}
}
