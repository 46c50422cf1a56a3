// Stand-in for the AppLovin SDK: AppLovinSdk.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
	public static AppLovinSdk instance;

	public static synchronized AppLovinSdk getInstance(Context context) {
		if (instance == null) instance = new AppLovinSdk();
		return instance;
	}
}
