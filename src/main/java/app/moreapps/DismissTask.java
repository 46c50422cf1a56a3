package app.moreapps;

import app.common.UiHelper;

public class DismissTask implements Runnable {
    public final OverlayController controller;
    public final boolean immediate;

    public DismissTask(OverlayController dialog, boolean dismissNow) {
        controller = dialog;
        immediate = dismissNow;
    }

    @Override
    public void run() {
        OverlayController overlay = controller;
        boolean dismissImmediately = immediate;
        if (overlay.dismissing) {
            if (dismissImmediately) {
                overlay.removeOverlay();
            } else {
                MoreAppsView view = overlay.overlay;
                if (view.background != null) {
                    UiHelper.afterAnimation(view.background);
                }
                if (overlay.pendingDismiss) {
                    view.loaded = true;
                    if (view.busy) {
                        view.post(new AppListUpdater(view));
                    }
                    view.busy = true;
                }
            }
            overlay.dismissing = false;
        }
    }
}
