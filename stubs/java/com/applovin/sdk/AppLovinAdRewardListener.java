// Stand-in for the AppLovin SDK: AppLovinAdRewardListener (the older API with userDeclinedToViewAd).
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
	void userDeclinedToViewAd(AppLovinAd ad);

	void userRewardRejected(AppLovinAd ad, Map<String, String> response);

	void userRewardVerified(AppLovinAd ad, Map<String, String> response);

	void userOverQuota(AppLovinAd ad, Map<String, String> response);

	void validationRequestFailed(AppLovinAd ad, int errorCode);
}
