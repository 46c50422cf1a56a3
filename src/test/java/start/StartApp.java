package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.WeatherService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.forecast.ForecastServer;

/**
 * Starts the app in its host: the stand-in forecast server, WeatherService and WeatherActivity2 under Robolectric.
 * Prints the texts on screen and saves target/screen.png. The service's store is kept in target/start-data between
 * starts; -Dadd=ID adds the location with that id (e.g. 2643743, London) before the screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi") // a phone
public class StartApp {
	/**
	 * Each of the 60 rounds advances the main looper by 100 ms of virtual time and sleeps 25 ms of
	 * real time. That is 6 s virtual and about 1.5 s real, so replies from background threads can
	 * post back; an interrupt ends the wait early.
	 */
	static void settle() {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static void printTexts(View v) {
		// An invisible or gone view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}

	@Test
	public void start() throws Exception {
		System.setProperty("weather.sync.host", "127.0.0.1");
		ForecastServer server = ForecastServer.start(4421);
		Application app = RuntimeEnvironment.getApplication();
		File kept = new File("target/start-data/ws_db"), db = app.getFileStreamPath("ws_db");
		if (kept.exists())
			Files.copy(kept.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);

		WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
		// Every bindService for this component then gets this binder, which ties it to this one
		// service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class), service.onBind(new Intent()));
		String add = System.getProperty("add");
		if (add != null && !add.isEmpty()) {
			Messenger messenger = new Messenger(service.onBind(new Intent()));
			Messenger client = new Messenger(new android.os.Handler(Looper.getMainLooper()));
			// The register message goes first, with the same replyTo as the add request.
			Message register = Message.obtain(null, -1);
			register.replyTo = client;
			messenger.send(register);
			Message m = Message.obtain(null, 22);
			m.replyTo = client;
			Bundle b = new Bundle();
			b.putString("wuId", add);
			m.setData(b);
			messenger.send(m);
			settle();
		}

		WeatherActivity2 activity = Robolectric.buildActivity(WeatherActivity2.class).setup().get();
		settle();
		View root = activity.getWindow().getDecorView();
		System.out.println("On screen:");
		printTexts(root);
		// createBitmap throws if layout left the decor view with zero width or height.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");

		if (db.exists()) {
			// On the first run target/start-data may not exist, so it is created before the copy.
			kept.getParentFile().mkdirs();
			Files.copy(db.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		server.stop();
	}
}
