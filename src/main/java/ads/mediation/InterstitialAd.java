/*
 * Base adapter for one network's full-screen ad, created and cached per type code by
 * InterstitialManager. Subclasses load, report readiness and show, and send show results through
 * the manager's handler.
 */
package ads.mediation;

import android.app.Activity;
import android.os.Message;

public abstract class InterstitialAd {
	public final InterstitialManager manager;
	public final AdUnit adUnit;
	public boolean consentNPA;
	
	public InterstitialAd(AdUnit unit, InterstitialManager network) {
		adUnit = unit;
		manager = network;
	}
	
	public abstract void load(Activity activity);
	public abstract boolean isReady(Activity activity);
	public void cleanup() {}
	
	public void setConsentNPA(Activity activity, boolean consentNPA) {
		this.consentNPA = consentNPA;
	}
	public abstract void show(Activity activity);
	
	public void notifyResult(boolean success, int state) {
		// Posts the result to the manager's handler
		Message msg = Message.obtain(null, InterstitialHandler.ACTION_SHOWN, success?1:0, state);
		manager.handler.sendMessage(msg);
	}
}
