/*
 * Delivers interstitial load and show results to a weakly held manager on the main looper. A load
 * result feeds the fallback chain in onAdResult. A show result sets adReady and, on failure, runs
 * the activity's cleanup. Show results are dropped once the manager is stopped.
 */
package ads.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drabevik.swan.WeatherActivity2;

import java.lang.ref.WeakReference;

public class InterstitialHandler extends Handler {
	public static final int ACTION_LOADED = 1;
	public static final int ACTION_SHOWN = 2;
	public final WeakReference<InterstitialManager> manager;
	
	public InterstitialHandler(InterstitialManager manager, Looper looper) {
		super(looper);
		this.manager = new WeakReference<InterstitialManager>(manager);
	}
	
	public void handleMessage(Message msg) {
		InterstitialManager manager = this.manager.get();
		if(manager == null) return;
		
		switch(msg.what) {
		case ACTION_LOADED:
			manager.onAdResult(msg.arg1==1);
			break;
		case ACTION_SHOWN:
			boolean success = msg.arg1==1;
			
			if(!manager.stopped) {
				if(success) {
					manager.adReady = true;
					((WeatherActivity2)manager.listener).getClass();
				} else {
					manager.adReady = false;
					((WeatherActivity2)manager.listener).onPauseCleanup();
				}
			}
			
			break;
		}
	}
}
