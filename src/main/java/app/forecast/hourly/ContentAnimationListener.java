package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.common.UiHelper;

public class ContentAnimationListener extends AnimatorListenerAdapter {
    public final SideMenuView panel;

    public ContentAnimationListener(SideMenuView sideMenu) {
        panel = sideMenu;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (panel.overlayView != null) {
            UiHelper.afterAnimation(panel.overlayView);
            panel.overlayView.bringToFront();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        if ((panel.overlayView != null) &&
                (panel.container != null)) {
            UiHelper.beforeAnimation(panel.overlayView);
            panel.container.invalidatePager();
        }
    }
}
