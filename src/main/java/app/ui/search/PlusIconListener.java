/*
 * When its animation ends, swaps the refresh button's image to the plus drawable and fades it from
 * 20% to full opacity over 350 ms; clicks then open the overlay.
 */
package app.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

public class PlusIconListener extends AnimatorListenerAdapter {
	public final LocationBarView owner;

	public PlusIconListener(LocationBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if(owner.refreshButton != null && owner.plusDrawable != null){
			owner.refreshButton.setImageDrawable(owner.plusDrawable);
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(owner.refreshButton, "alpha", .2f, 1);
			fadeIn.setDuration(350);
			fadeIn.start();
		}
	}
}
