// Stand-in for the AppLovin SDK: a settings key with its default (obfuscated com.applovin.impl.sdk.c.b).
package com.applovin.impl.sdk.c;

public class b_2 {
	public static b_2 a(String name, long defaultValue) {
		return new b_2();
	}
}
