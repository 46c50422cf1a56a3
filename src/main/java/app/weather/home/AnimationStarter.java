/*
 * Runnable that, when run, records the current time in the host's lastSwipeTime and starts the
 * given alpha animation on the host's hint layout. When that layout is null it does nothing, not
 * even the time stamp.
 */
package app.weather.home;

import android.view.animation.AlphaAnimation;

public class AnimationStarter implements Runnable {
    public final AlphaAnimation animation;
    public final HomePagerLayout host;

    public AnimationStarter(final HomePagerLayout host, final AlphaAnimation animation) {
        this.host = host;
        this.animation = animation;
    }

    @Override
    public void run() {
        if (this.host.hintLayout != null) {
            this.host.lastSwipeTime = System.currentTimeMillis();
            this.host.hintLayout.startAnimation(this.animation);
        }
    }
}
