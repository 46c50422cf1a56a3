// Stand-in for the AppLovin SDK: AppLovinInterstitialAd; its dialog has an ad ready at once (no network) and, when
// shown, is displayed and hidden through the display listener on the main thread.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd implements AppLovinInterstitialAdDialog {
	public final Handler handler = new Handler(Looper.getMainLooper());
	public AppLovinAdDisplayListener displayListener;
	public AppLovinAd ad = new AppLovinAd() {};

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAd();
	}

	@Override
	public void setAdDisplayListener(AppLovinAdDisplayListener l) {
		displayListener = l;
	}

	@Override
	public void setAdLoadListener(AppLovinAdLoadListener l) {
	}

	@Override
	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	@Override
	public void show() {
		AppLovinAd shown = ad;
		if (shown == null) return;
		ad = new AppLovinAd() {};
		handler.post(() -> {
			if (displayListener != null) displayListener.adDisplayed(shown);
		});
		handler.post(() -> {
			if (displayListener != null) displayListener.adHidden(shown);
		});
	}
}
