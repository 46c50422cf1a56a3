package app.review;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import c.c.b.b.a.f.c_2;
import c.c.b.b.a.h.a_2;
import c.c.b.b.a.h.d;
import c.c.b.b.a.h.f;
import c.c.b.b.a.h.p;

import com.google.android.play.core.review.ReviewInfo;

import java.util.concurrent.Executor;

/**
 * A one-shot utility for requesting in-app store reviews.
 */
final public class ReviewRequester implements a_2<ReviewInfo> {
	/**
	 * Must be an Activity. The cast below otherwise throws and ends in the catch.
	 */
	public final c_2 reviewManager;
	public final Context context;
	public final SharedPreferences prefs;

	/**
	 * Creates a new instance.
	 *
	 * @param manager Google review manager
	 * @param con     context
	 * @param sp      shared preferences
	 */
	public ReviewRequester(c_2 manager, Context con, SharedPreferences sp) {
		this.reviewManager = manager;
		this.context = con;
		this.prefs = sp;
	}

	@Override
	public void a(p<ReviewInfo> request) {
		try {
			p<Void> ret = reviewManager.a((Activity) context, request.d());
			ReviewCompleteListener listener = new ReviewCompleteListener(this);
			// registers the listener on the main thread executor
			Executor executor = d.a;
			ret.b.a(new f<>(executor, listener));
			ret.c();
		} catch (Exception e) {
			// Any failure, including a context that is not an Activity, stores the same -1 as
			// completion.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("rtn_rate", -1);
			editor.commit();
		}
	}
}
