/*
 * Loads interstitials by trying each unit in order until one succeeds, then shows it at once if
 * the activity is resumed. load waits until consent has been set, gets or reflectively creates the
 * adapter for the current unit, and starts its load. Results come back through the handler into
 * onAdResult, which either shows the ad or advances adIndex and retries, returning to the first
 * unit after the last one fails. Adapters are cached per type code, and setConsentNPA pushes
 * consent changes to them.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import app.moreapps.MoreAppsManager;

import com.drabevik.swan.WeatherActivity2;

public class InterstitialManager {
	public interface Listener {
	}
	
	public Activity activity;
	public final boolean enabled;
	public Listener listener;
	public AdUnit[] adUnits;
	public int adIndex;
	public SparseArray<InterstitialAd> adCache;
	public boolean consentNPA;
	public boolean consentSet;
	public boolean pendingLoad;
	public boolean loading;
	public boolean adReady;
	public boolean pendingShow;
	public boolean stopped;
		
	/**
	 * Returns the adapter cached for the unit's type, or builds one by reflection from the class
	 * name for that type code. Two units with the same type share one adapter. Unknown codes and
	 * failed construction return null and are not cached, so a later call tries again.
	 */
	public final InterstitialAd getAdapter(AdUnit unit) {
		if(unit == null) return null;
		if(adCache == null) adCache = new SparseArray<InterstitialAd>(adUnits.length);
		InterstitialAd ad = adCache.get(unit.type);
		if(ad != null) return ad;
		
		String className;
		switch(unit.type) {
		case 1:
			className = "AdmobInt";
			break;
		case 9:
			className = "AppLovinInt";
			break;
		case 7:
			className = "ChartboostInt";
			break;
		case 8:
			className = "ColorTVInt";
			break;
		case 10:
			className = "FacebookInt";
			break;
		case 4:
			className = "InMobiInt";
			break;
		case 2:
			className = "MMediaInt";
			break;
		case 5:
			className = "SmaatoInt";
			break;
		case 6:
			className = "UnityInt";
			break;
		case 3:
			className = "AmazonInt";
			break;
		case 11:
			className = "VungleInt";
			break;
		default:
			className = null;
			break;
		}
		
		if(className != null) try {
			ad = (InterstitialAd)Class.forName("com.lanrano.ads." + className)
					.getConstructor(
							new Class[] {AdUnit.class, InterstitialManager.class}
					).newInstance(
							new Object[] {unit, this}
					);
			adCache.put(unit.type, ad);
			return ad;
		} catch(Exception e) {}
		return null;
	}
	
	public InterstitialHandler handler;
	
	public InterstitialManager(Context context, AdUnit[] adUnits, Listener listener) {
		this.activity = (Activity)context;
		
		if(adUnits == null || adUnits.length == 0 || BannerAdView.isUserAMonkey()) {
			enabled = false;
		} else {
			enabled = true;
			this.listener = listener;
			this.adUnits = adUnits;
			this.handler = new InterstitialHandler(this, Looper.getMainLooper());
		}
	}
	
	public void loadAd() {
		load(false);
	}
	
	public void load(boolean force) {
		// force bypasses every guard, which lets setConsentNPA start the load that was deferred
		// while waiting for consent.
		if(!force && (!enabled || loading || stopped || pendingShow)) return;
		loading = true;
		// Without consent the load is marked pending and reported as failed. With 3 units this
		// steps adIndex from 0 to 1 to 2, then resets it to 0 and runs the cleanup once.
		if(consentSet && !adUnits[adIndex].disabled && !adReady) {
			InterstitialAd ad = getAdapter(adUnits[adIndex]);
			if(ad != null && ad.isReady(activity)) {
				ad.setConsentNPA(activity, consentNPA);
				ad.load(activity);
			} else onAdResult(false);
		} else {
			if(!consentSet) pendingLoad = true;
			onAdResult(false);
		}
	}
	
	public void notifyLoaded(boolean success) {
		handler.sendMessage(Message.obtain(null, InterstitialHandler.ACTION_LOADED, success?1:0, 0));
	}
	
	public final void onAdResult(boolean success) {
		if(stopped) return;
		// loading is cleared before any retry so that loadAd's guard lets the next unit through.
		loading = false;
		if(success) {
			pendingShow = true;
			WeatherActivity2 weatherActivity = (WeatherActivity2)listener;
			InterstitialManager manager = weatherActivity.interstitialManager;
			// The ad is shown only while the activity is resumed. Until then pendingShow stays set
			// and blocks further loads. The show time is recorded whenever the activity is
			// resumed.
			if(manager != null && weatherActivity.screenResumed) {
				if(!manager.adReady && manager.enabled && !manager.stopped && manager.pendingShow) {
					manager.getAdapter(manager.adUnits[manager.adIndex]).show(manager.activity);
					manager.pendingShow = false;
					manager.adIndex = 0;
				}
				MoreAppsManager menuManager = weatherActivity.menuManager;
				if(menuManager != null) menuManager.saveLastShown(System.currentTimeMillis());
			}
		} else {
			boolean fireResult = false;
			// A failure while a show was pending runs the cleanup here, and fireResult stops a
			// second call when the chain runs out.
			if(pendingShow) {
				pendingShow = false;
				((WeatherActivity2)listener).onPauseCleanup();
				fireResult = true;
			}
			// With 3 units, failures at index 0 and 1 retry index 1 and then 2; a failure at 2
			// resets to 0 and ends the chain.
			if(adIndex < adUnits.length - 1) {
				adIndex++;
				loadAd();
				return;
			}
			adIndex = 0;
			if(!fireResult) ((WeatherActivity2)listener).onPauseCleanup();
		}
	}
	
	/**
	 * The first call, or a change of value, pushes consent to the ready adapter of every unit that
	 * is not disabled. The first call also runs any load that was waiting for consent.
	 */
	public void setConsentNPA(Activity activity, boolean npa) {
		boolean changed = consentNPA != npa;
		consentNPA = npa;
		if((changed || !consentSet) && enabled) {
			for(AdUnit unit : adUnits) {
				if(unit.disabled) continue;
				InterstitialAd ad = getAdapter(unit);
				if(ad != null && ad.isReady(activity)) ad.setConsentNPA(activity, npa);
			}
		}
		if(!consentSet) {
			consentSet = true;
			if(pendingLoad) {
				pendingLoad = false;
				load(true);
			}
		}
	}
}
