/*
 * Completion callback for the review flow that stores rtn_rate as -1 in the requester's
 * preferences, whatever the task's outcome.
 */
package app.review;

import android.content.SharedPreferences;

import c.c.b.b.a.h.a_2;
import c.c.b.b.a.h.p;

public class ReviewCompleteListener implements a_2<Void> {
	public final ReviewRequester requester;

	/**
	 * Creates a new instance.
	 *
	 * @param req review requester object
	 */
	public ReviewCompleteListener(ReviewRequester req) {
		this.requester = req;
	}

	@Override
	public void a(p<Void> task) {
		SharedPreferences.Editor editor = requester.prefs.edit();
		editor.putInt("rtn_rate", -1);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
