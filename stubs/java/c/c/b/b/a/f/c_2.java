// Stand-in for Play Core in-app review: ReviewManager (obfuscated c.c.b.b.a.f.c); the review flow completes at once.
package c.c.b.b.a.f;

import android.app.Activity;

import c.c.b.b.a.h.p;

import com.google.android.play.core.review.ReviewInfo;

public class c_2 {
	/** review flows launched in this process */
	public static int launched;
	public final g a;

	public c_2(g service) {
		a = service;
	}

	/** launchReviewFlow */
	public p<Void> a(Activity activity, ReviewInfo info) {
		launched++;
		p<Void> task = new p<>();
		task.a((Void) null);
		return task;
	}
}
