package app.weather.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevik.weatherservice.WeatherService;

/** Follows the screen: the time widgets tick and the location is looked up only while it is on. */
public class ScreenStateReceiver extends BroadcastReceiver {
	public final WeatherService service;

	public ScreenStateReceiver(WeatherService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			service.screenOn = true;
			if (service.tickRegistered)
				service.registerTimeTick();
			service.startLocating();
			service.refreshWeather(null, false);
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			service.screenOn = false;
			service.unregisterTimeTick();
			if (service.locator != null)
				service.locator.stop();
		}
	}
}
