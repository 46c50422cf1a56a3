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
        OverlayController dialog = controller;
        boolean dismissImmediately = dismissAfter;
        RelativeLayout overlay = dialog.overlay;
        if (overlay != null) {
            overlay.post(new DismissTask(dialog, dismissImmediately));
        } else {
            dialog.dismissing = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
