// Stand-in for the AppLovin SDK: AppLovinIncentivizedInterstitial; preloads at once (no network), shows nothing and
// grants no reward: displayed, then hidden.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {
	public final Handler handler = new Handler(Looper.getMainLooper());
	public AppLovinAd ad;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(AppLovinAdLoadListener listener) {
		AppLovinAd loaded = ad = new AppLovinAd() {};
		handler.post(() -> {
			if (listener != null) listener.adReceived(loaded);
		});
	}

	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	/**
	 * The context and the reward and video listeners are ignored; only the display listener hears
	 * anything, and a second show before another preload does nothing.
	 */
	public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener) {
		AppLovinAd shown = ad;
		if (shown == null) return;
		ad = null;
		handler.post(() -> {
			if (displayListener != null) displayListener.adDisplayed(shown);
		});
		handler.post(() -> {
			if (displayListener != null) displayListener.adHidden(shown);
		});
	}

	public void dismiss() {
		ad = null;
	}
}
