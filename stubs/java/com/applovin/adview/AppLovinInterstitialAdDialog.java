// Stand-in for the AppLovin SDK: AppLovinInterstitialAdDialog (the older API with isAdReadyToDisplay).
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public interface AppLovinInterstitialAdDialog {
	void setAdDisplayListener(AppLovinAdDisplayListener listener);

	void setAdLoadListener(AppLovinAdLoadListener listener);

	boolean isAdReadyToDisplay();

	void show();
}
