/*
 * Completes an overlay animation for an OverlayController, acting only while the controller's
 * dismissing flag is set, and clears that flag afterwards. With immediate it removes the overlay.
 * Otherwise it ends the fade-in: it passes the view's background to UiHelper.afterAnimation, and
 * if requestDismiss was called during the animation it marks the view loaded and posts an
 * AppListUpdater when the view is busy.
 */
package app.moreapps;

import app.common.UiHelper;

public class DismissTask implements Runnable {
    public final OverlayController controller;
    public final boolean immediate;

    public DismissTask(OverlayController overlayController, boolean dismissNow) {
        controller = overlayController;
        immediate = dismissNow;
    }

    @Override
    public void run() {
        OverlayController overlayController = controller;
        boolean dismissImmediately = immediate;
        // If dismissing was cleared before this ran, the task does nothing.
        if (overlayController.dismissing) {
            if (dismissImmediately) {
                overlayController.removeOverlay();
            } else {
                MoreAppsView view = overlayController.overlay;
                if (view.background != null) {
                    UiHelper.afterAnimation(view.background);
                }
                if (overlayController.pendingDismiss) {
                    view.loaded = true;
                    if (view.busy) {
                        view.post(new AppListUpdater(view));
                    }
                    view.busy = true;
                }
            }
            overlayController.dismissing = false;
        }
    }
}
