/*
 * Sets the bar's location title to GONE when the animation it is attached to ends, so it stops
 * taking layout space.
 */
package app.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LocationTextHideListener extends AnimatorListenerAdapter {
	public final LocationBarView owner;

	public LocationTextHideListener(LocationBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if(owner.locationText != null){
			owner.locationText.setVisibility(View.GONE);
		}
	}
}
