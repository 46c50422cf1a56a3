// Stand-in for the AppLovin SDK: AppLovinSdk.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
	public static AppLovinSdk getInstance(Context context) {
		return new AppLovinSdk();
	}
}
