package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.common.UiHelper;

public class OverlayAnimationListener extends AnimatorListenerAdapter {
    public final SideMenuView panel;

    public OverlayAnimationListener(SideMenuView sideMenu) {
        panel = sideMenu;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (panel.picturesPanel != null) {
            UiHelper.afterAnimation(panel.overlayView);
            panel.overlayView.bringToFront();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        if ((panel.overlayView != null) && (panel.container != null)) {
            UiHelper.beforeAnimation(panel.overlayView);
            panel.container.invalidatePager();
        }
    }
}
