/*
 * Makes the bar's locations label visible when its animation starts, so it can be seen for the
 * whole animation.
 */
package app.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LocationsLabelShowListener extends AnimatorListenerAdapter {
	public final LocationBarView owner;

	public LocationsLabelShowListener(LocationBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if(owner.locationsLabel != null){
			owner.locationsLabel.setVisibility(View.VISIBLE);
		}
	}
}
