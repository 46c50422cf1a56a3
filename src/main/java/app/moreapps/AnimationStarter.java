/*
 * Runnable that starts the prepared animation on the overlay view; it is posted to the container
 * so the animation begins after the view has been added.
 */
package app.moreapps;

import android.view.animation.Animation;

public class AnimationStarter implements Runnable {
    public final MoreAppsView overlay;
    public final Animation animation;

    public AnimationStarter(OverlayHolder.DefaultCallback callback, MoreAppsView overlayView, Animation anim) {
        overlay = overlayView;
        animation = anim;
    }

    @Override
    public void run() {
        overlay.startAnimation(animation);
    }
}
