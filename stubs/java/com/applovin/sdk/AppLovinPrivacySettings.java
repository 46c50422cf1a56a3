// Stand-in for the AppLovin SDK: AppLovinPrivacySettings.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
	public static Boolean hasUserConsent;

	public static void setHasUserConsent(boolean consent, Context context) {
		hasUserConsent = consent;
	}
}
