// Stand-in for Play Core in-app review: the requestReviewFlow request (obfuscated c.c.b.b.a.f.e); answers a ReviewInfo.
package c.c.b.b.a.f;

import c.c.b.b.a.h.m;

import com.google.android.play.core.review.ReviewInfo;

public class e implements Runnable {
	public final m<ReviewInfo> source;

	public e(g s, m<ReviewInfo> taskSource, m<ReviewInfo> listenerSource) {
		source = taskSource;
	}

	@Override
	public void run() {
		// This always succeeds with an empty ReviewInfo, while Play Core asks the Play Store and
		// can fail.
		source.a.a(new ReviewInfo());
	}
}
