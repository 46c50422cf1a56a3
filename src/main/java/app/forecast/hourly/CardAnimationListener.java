/*
 * Plays a second animation on the side menu's settings menu when a panel transition starts. The
 * left pane slides in from 100dp to the left and the right pane from 300dp to the right, and both
 * fade from half to full opacity. When the transition ends, the settings menu is finished through
 * the shared UiHelper and raised above its sibling views.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

import app.common.UiHelper;

public class CardAnimationListener extends AnimatorListenerAdapter {
    public final SideMenuView panel;

    public CardAnimationListener(SideMenuView sideMenu) {
        panel = sideMenu;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (panel.settingsMenu != null) {
            UiHelper.afterAnimation(panel.settingsMenu);
            panel.settingsMenu.bringToFront();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // Nothing happens unless both the settings menu and the container exist, so neither the
        // slide-in nor the pager redraw runs without them.
        if ((panel.settingsMenu != null) && (panel.container != null)) {
            AnimatorSet animatorSet = new AnimatorSet();
            // A duration and interpolator set on the AnimatorSet apply to all four child
            // animators, so they share one 250ms decelerating curve.
            animatorSet.setDuration(250L).
                    setInterpolator(new DecelerateInterpolator(1.5F));
            ObjectAnimator leftSlide = ObjectAnimator.ofFloat(panel.settingsMenu.leftPane, "translationX", new float[]{-panel.settingsMenu.res.dp(100), 0.0F});
            ObjectAnimator leftFade = ObjectAnimator.ofFloat(panel.settingsMenu.leftPane, "alpha", new float[]{0.5F, 1.0F});
            ObjectAnimator rightSlide = ObjectAnimator.ofFloat(panel.settingsMenu.rightPane, "translationX", new float[]{panel.settingsMenu.res.dp(300), 0.0F});
            ObjectAnimator rightFade = ObjectAnimator.ofFloat(panel.settingsMenu.rightPane, "alpha", new float[]{0.5F, 1.0F});
            animatorSet.playTogether(new Animator[]{leftSlide, leftFade, rightSlide, rightFade});
            animatorSet.start();
            panel.container.invalidatePager();
        }
    }
}
