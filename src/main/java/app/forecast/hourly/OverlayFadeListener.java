/*
 * Listens to an animation over the host's settingsPanel: while it runs the panel takes no touch
 * and the container's pager is invalidated, and when it ends touch is restored and the panel is
 * raised above its siblings.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.common.UiHelper;

public class OverlayFadeListener extends AnimatorListenerAdapter {
    public final SideMenuView host;

    public OverlayFadeListener(SideMenuView host) {
        this.host = host;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Each callback null-checks settingsPanel because TopOverlayRemoveListener sets it to null
        // once the panel is removed.
        if (this.host.settingsPanel != null) {
            UiHelper.resumeTouch(this.host.settingsPanel);
            this.host.settingsPanel.bringToFront();
        }
    }

    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        if (this.host.settingsPanel != null &&
                this.host.container != null) {
            UiHelper.suspendTouch(this.host.settingsPanel);
            this.host.container.invalidatePager();
        }
    }
}
