/*
 * Used with the overlay's hide animation. When the animation starts, the host is marked as hiding.
 * When it ends, a 500 ms fade of the overlay's alpha from 1 to 0 begins and hides the keyboard as
 * it starts.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

public class HideAnimatorListener extends AnimatorListenerAdapter {
	public final AddLocationView owner;
	
	public HideAnimatorListener(AddLocationView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		
		ObjectAnimator oa = ObjectAnimator.ofFloat(owner, "alpha", 1f, 0f);
		oa.setDuration(500);
		
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				
				// This step is posted to run after the animator callback. It clears both host
				// flags, detaches the overlay and drops the host's reference to it.
				owner.post(new Runnable() {
					
					@Override
					public void run() {
						if(owner.host != null) {
							owner.host.setAddLocationInHiding(false);
							owner.host.setIsOnAddLocation(false);
						
							owner.host.removeView(owner);						
							owner.host.overlay = null;
						}
					}
				});
				
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				
				if(owner.inputField != null) {
					owner.inputField.hideKeyboard();
				}
			}
		});
		
		oa.start();
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		
		if(owner.host != null) {
			owner.host.setAddLocationInHiding(true);
		}
	}
}
