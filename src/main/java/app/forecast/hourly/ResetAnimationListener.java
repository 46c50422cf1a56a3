/*
 * Ends a location-list removal when the slide-up animation finishes: it clears the page's removing
 * flag and replays any item set stored while the animation ran.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ResetAnimationListener extends AnimatorListenerAdapter{
	public final LocationListPage panel;
	
	public ResetAnimationListener(LocationListPage panel) {
		this.panel = panel;
	}
	
	@Override
	public void onAnimationEnd(Animator anim) {
		super.onAnimationEnd(anim);
		
		panel.removing = false;
		panel.removing = false;
        
        if (panel.items != null) {
        	panel.restoreItems(panel.items);
        }
	}
}
