// Stand-in for Play Core in-app review: ReviewException (obfuscated e).
package com.google.android.play.core.review;

public class e extends Exception {
	public e() {
		super("Review flow unavailable");
	}
}
