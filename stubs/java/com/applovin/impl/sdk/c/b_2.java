// Stand-in for the AppLovin SDK: a settings key with its default (obfuscated com.applovin.impl.sdk.c.b).
package com.applovin.impl.sdk.c;

public class b_2 {
	public final String name;
	public final long defaultValue;

	public b_2(String n, long def) {
		name = n;
		defaultValue = def;
	}

	public static b_2 a(String name, long defaultValue) {
		return new b_2(name, defaultValue);
	}
}
