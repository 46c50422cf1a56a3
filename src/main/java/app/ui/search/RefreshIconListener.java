/*
 * When its animation ends, puts the refresh drawable back on the refresh button and fades it from
 * 20% to full opacity over 350 ms, so clicks ask for a refresh again.
 */
package app.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

public class RefreshIconListener extends AnimatorListenerAdapter {
	public final LocationBarView owner;

	public RefreshIconListener(LocationBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if(owner.refreshDrawable != null && owner.refreshButton != null){
			owner.refreshButton.setImageDrawable(owner.refreshDrawable);
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(owner.refreshButton, "alpha",
					.2f, 1);
			fadeIn.setDuration(350);
			fadeIn.start();
		}
	}
}
