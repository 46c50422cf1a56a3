/*
 * Animator listener that removes the owner's purchase panel once its closing animation ends. The
 * start callback prepares the panel through UiHelper and raises purchasePanelClosing. The end
 * callback releases the container's pager, removes and nulls the panel, closes the menu, then
 * lowers the flag.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.common.UiHelper;

public class PurchasePanelRemoveListener extends AnimatorListenerAdapter {

	public final SideMenuView owner;
	
    public PurchasePanelRemoveListener(SideMenuView owner) {
		this.owner = owner;
	}

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        
        // If the container or panel is already gone, removal is skipped, but the closing flag
        // below is still cleared.
        if (owner.container != null && owner.purchasePanel != null) {
            owner.container.releasePager();
            owner.removeView(owner.purchasePanel);
            owner.purchasePanel = null;
            owner.container.closeMenu();
        }

        owner.purchasePanelClosing = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        
        UiHelper.beforeAnimation(owner.purchasePanel);
        owner.purchasePanelClosing = true;
    }
}
