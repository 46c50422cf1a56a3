/*
 * Links a side menu's purchase panel to a panel transition. At the start, when the purchase panel
 * and container exist, the panel is prepared through UiHelper and the container's pager is
 * redrawn. At the end, the purchase panel is finished and brought in front of its siblings.
 */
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
        if (panel.settingsPanel != null) {
            UiHelper.afterAnimation(panel.purchasePanel);
            panel.purchasePanel.bringToFront();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        if ((panel.purchasePanel != null) && (panel.container != null)) {
            UiHelper.beforeAnimation(panel.purchasePanel);
            panel.container.invalidatePager();
        }
    }
}
