/*
 * Grows the host's contentLayout from zero to full size on both axes together over 300 ms with
 * deceleration, leaving touch handling and the menu-shown flag to ScaleInListener.
 */
package app.forecast.hourly;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

public class ScaleInRunnable implements Runnable {
    public final SideMenuView host;

    public ScaleInRunnable(SideMenuView host) {
        this.host = host;
    }

    @Override
    public void run() {
        AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(
                        this.host.contentLayout,
                        "scaleX",
                        0, 1f
                ),

                ObjectAnimator.ofFloat(
                        this.host.contentLayout,
                        "scaleY",
                        0, 1f
                )
        );

        // The listener is attached before start so its onAnimationStart runs for this animation.
        set.addListener(new ScaleInListener(this.host));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(300L);
        set.start();
    }
}
