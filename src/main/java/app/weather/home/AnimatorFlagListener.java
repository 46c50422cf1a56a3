/*
 * Animator listener that keeps the host's needsClockRefresh flag true while an animator runs. It
 * sets the flag on start and clears it on end, and since a cancelled Animator still calls
 * onAnimationEnd, a cancel also clears it.
 */
package app.weather.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorFlagListener extends AnimatorListenerAdapter {
    public final HomePagerLayout host;

    public AnimatorFlagListener(final HomePagerLayout host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        this.host.needsClockRefresh = false;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        this.host.needsClockRefresh = true;
    }
}
