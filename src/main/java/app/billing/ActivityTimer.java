package app.billing;

import android.content.Context;
import android.os.Message;

import ads.mediation.AdUnit;
import ads.mediation.InterstitialManager;

import com.drabevik.swan.WeatherActivity2;

public class ActivityTimer extends InterstitialManager {
	public boolean activityVisible;
	
	
	public ActivityTimer (Context c, AdUnit[] units, Listener listener) {
		super(c, units, listener);
	}
	
	@Override
	public void loadAd() {
		if (activityVisible) {
			((WeatherActivity2)listener).onPauseCleanup();
		} else {
			load(false);
		}
	}
	
	@Override
	public void notifyLoaded(boolean success) {
		if (activityVisible) return;
		handler.sendMessage(Message.obtain(null, 1, success ? 1 : 0, 0));
	}
}
