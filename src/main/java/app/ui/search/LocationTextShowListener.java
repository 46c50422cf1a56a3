/*
 * Makes the bar's location title visible as soon as its animation starts, so the title can be seen
 * for the whole animation.
 */
package app.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LocationTextShowListener extends AnimatorListenerAdapter {
	public final LocationBarView owner;

	public LocationTextShowListener(LocationBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		if(owner.locationText != null){
			owner.locationText.setVisibility(View.VISIBLE);
		}
	}
}
