/*
 * Finishes the removal of one location view after its shrink animation ends. Views from the
 * removed position onward are shifted 70 dp down, the view is removed, and on the next frame the
 * remaining views slide back up one after another. When the slide finishes, or at once if no views
 * follow, the page's removing flag is cleared and a stored item set is replayed through
 * restoreItems.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.common.UiHelper;
import app.ui.search.LocationItemView;

public class RemoveItemListener extends AnimatorListenerAdapter {
	public final LocationListPage panel;
	public final LocationItemView itemView;
	/**
	 * Position the removed view had in the container; views from here onward are the ones
	 * animated.
	 */
	public final int index;
	public final UiHelper resources;

	public RemoveItemListener(LocationListPage panel, int index, UiHelper resources,
                              LocationItemView itemView) {
		super();
		this.panel = panel;
		this.index = index;
		this.resources = resources;
		this.itemView = itemView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		if (panel.itemContainer == null) {
			return;
		}
		
		for (int k = index; k < panel.itemContainer.getChildCount(); k++) {
			View v = panel.itemContainer.getChildAt(k);
			// Shifting these views down before the removal keeps the rows below from jumping up
			// and lets them slide in instead.
			v.setTranslationY(resources.dp(70));
		}

		if (itemView != null) {
			panel.itemContainer.removeView(itemView);
		}
		
		panel.post(new Runnable() {
			@Override
			public void run() {
				int indexTemp = index;
				
				if (panel.itemContainer.getChildCount() >= 0) {
					// Views left at or after the removed position; e.g. removing index 1 of 4
					// leaves 3 views, so count is 2.
					final int count = panel.itemContainer.getChildCount() - indexTemp;
		        	int delay = 0;
		            final Animator[] animators = new Animator[count];
		            
		            for (int j = indexTemp; j < panel.itemContainer.getChildCount(); j++) {
		                ObjectAnimator anim = ObjectAnimator.ofFloat(
		                        panel.itemContainer.getChildAt(j),
								"translationY",
		                        panel.getRes().dp(70), 0.0f);
		                anim.setStartDelay(delay);
		                // Each later view starts 75 ms after the one before it, so for count 2 the
		                // delays are 0 and 75 ms.
		                delay += 75;
		                animators[j - indexTemp] = anim;
		            }
		            
		 
		            if (count > 0) {		            	
		                AnimatorSet animatorSet = new AnimatorSet();
		                animatorSet.addListener(new ResetAnimationListener(panel));
		                animatorSet.setDuration(250);
		                animatorSet.setInterpolator(new DecelerateInterpolator());
		                animatorSet.playTogether(animators);
		                animatorSet.start();
		            } else {
		            	// No views follow the removed one, so nothing slides and the removal ends
		            	// here.
		            	panel.removing = false;
		            	
		            	if (panel.items != null) {
		            		panel.restoreItems(panel.items);
		            	}
		            }
				}
			}
		});
	}

}
