// Stand-in for the AppLovin SDK: AppLovinPrivacySettings.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
	public static void setHasUserConsent(boolean consent, Context context) {
	}
}
