package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.common.UiHelper;

public class OverlayAnimatorListenerA extends AnimatorListenerAdapter {

	public final SideMenuView owner;
	
    public OverlayAnimatorListenerA(SideMenuView owner) {
		this.owner = owner;
	}

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        
        if (owner.container != null && owner.overlayView != null) {
            owner.container.releasePager();
            owner.removeView(owner.overlayView);
            owner.overlayView = null;
            owner.container.closeMenu();
        }

        owner.isDemo = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        
        UiHelper.beforeAnimation(owner.overlayView);
        owner.isDemo = true;
    }
}
