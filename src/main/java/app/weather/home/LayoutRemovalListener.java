/*
 * Animation listener that removes a given RelativeLayout from the host once the animation ends;
 * start and repeat events are ignored.
 */
package app.weather.home;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class LayoutRemovalListener implements Animation.AnimationListener {
    public final HomePagerLayout host;

    public final RelativeLayout layout;

    public LayoutRemovalListener(final HomePagerLayout host, final RelativeLayout layout) {
        this.host = host;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(final Animation arg1) {
        // The removal is posted to the host's message queue instead of being run inside the end
        // callback, so it happens after this callback has returned. A null layout is skipped.
        this.host.post(new Runnable() {
            @Override
            public void run() {
                if (LayoutRemovalListener.this.layout != null) {
                    LayoutRemovalListener.this.host.removeView(LayoutRemovalListener.this.layout);
                }
            }
        });
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
