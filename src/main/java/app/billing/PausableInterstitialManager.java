/*
 * While paused, load requests go to the host activity's onPauseCleanup instead of loading, and
 * load results are dropped instead of being posted to the handler as ACTION_LOADED. The listener
 * must be a WeatherActivity2, or the cast fails.
 */
package app.billing;

import android.content.Context;
import android.os.Message;

import ads.mediation.AdUnit;
import ads.mediation.InterstitialHandler;
import ads.mediation.InterstitialManager;

import com.drabevik.swan.WeatherActivity2;

public class PausableInterstitialManager extends InterstitialManager {
	public boolean paused;
	
	
	public PausableInterstitialManager (Context c, AdUnit[] units, Listener listener) {
		super(c, units, listener);
	}
	
	@Override
	public void loadAd() {
		if (paused) {
			((WeatherActivity2)listener).onPauseCleanup();
		} else {
			load(false);
		}
	}
	
	@Override
	public void notifyLoaded(boolean success) {
		if (paused) return;
		handler.sendMessage(Message.obtain(null, InterstitialHandler.ACTION_LOADED, success ? 1 : 0, 0));
	}
}
