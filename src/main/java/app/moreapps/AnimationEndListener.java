/*
 * When an overlay animation ends, posts a DismissTask to the overlay view, so the follow-up runs
 * on a later pass of the UI thread rather than inside the animation callback. If the overlay is
 * already gone, it only clears the controller's dismissing flag. dismissAfter is passed on to the
 * task as its immediate flag: true removes the overlay, false finishes showing it.
 */
package app.moreapps;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class AnimationEndListener implements Animation.AnimationListener {
    public final boolean dismissAfter;
    public final OverlayController controller;

    public AnimationEndListener(OverlayHolder.DefaultCallback callback, OverlayController overlayController, boolean shouldDismiss) {
        controller = overlayController;
        dismissAfter = shouldDismiss;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        OverlayController overlayController = controller;
        boolean dismissImmediately = dismissAfter;
        RelativeLayout overlay = overlayController.overlay;
        if (overlay != null) {
            overlay.post(new DismissTask(overlayController, dismissImmediately));
        } else {
            overlayController.dismissing = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
