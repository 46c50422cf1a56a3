/*
 * Used with the overlay's reveal animation. When the animation starts, the bar becomes visible.
 * When it ends, a posted step shows the keyboard and marks the host as on the add-location screen.
 * If revealSpeech is true and a mic button exists, that step also clicks the button, so voice
 * input starts right away.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class RevealAnimatorListener extends AnimatorListenerAdapter {
	public final AddLocationView owner;
	public final boolean revealSpeech;
	
	public RevealAnimatorListener(AddLocationView owner, boolean revealSpeech) {
		this.owner = owner;
		this.revealSpeech = revealSpeech;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		owner.post(new Runnable() {
			
			@Override
			public void run() {

				if(owner.inputField != null) {
					owner.inputField.showKeyboard();
				}
				
				if(owner.host != null) {
					owner.host.setIsOnAddLocation(true);
				}
				
				if(owner.micButton != null &&  revealSpeech) {
					owner.micButton.performClick();
				}
								
			}
		});
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);

		if(owner.container != null) {
			owner.container.setVisibility(View.VISIBLE);
		}
		
	}
}
