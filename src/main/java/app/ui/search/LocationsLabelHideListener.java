/*
 * Sets the bar's locations label to GONE when its animation ends, so afterwards the label takes no
 * space in the layout.
 */
package app.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LocationsLabelHideListener extends AnimatorListenerAdapter {
	public final LocationBarView owner;

	public LocationsLabelHideListener(LocationBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if(owner.locationsLabel != null){
			owner.locationsLabel.setVisibility(View.GONE);
		}
	}
}
