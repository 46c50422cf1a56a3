package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.common.UiHelper;

public class ScaleAnimListener extends AnimatorListenerAdapter {
    public final SideMenuView host;

    public ScaleAnimListener(SideMenuView host) {
        this.host = host;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if (this.host.contentLayout != null) {
            UiHelper.resumeTouch(this.host.contentLayout);
        }
    }

    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        UiHelper.suspendTouch(this.host.contentLayout);

        this.host.container.invalidatePager();

        this.host.isMenuShown = true;
    }
}
