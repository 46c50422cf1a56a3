/*
 * Listens to the exit animation of the host's settingsPanel with the same steps as
 * BottomOverlayRemoveListener: isBusy is held while it runs, and at the end the panel is released,
 * removed and nulled before openWhenReady is called.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.common.UiHelper;

public class TopOverlayRemoveListener extends AnimatorListenerAdapter {
    public final SideMenuView host;

    public TopOverlayRemoveListener(final SideMenuView host) {
        this.host = host;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if (this.host.container != null &&
                this.host.settingsPanel != null) {
            this.host.container.releasePager();
            this.host.removeView(this.host.settingsPanel);

            this.host.settingsPanel = null;
            this.host.container.closeMenu();
            SideMenuView.openWhenReady(this.host);
        }

        // Reset outside the guard so a missing container or panel still frees isBusy.
        this.host.isBusy = false;
    }

    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        UiHelper.suspendTouch(this.host.settingsPanel);
        this.host.isBusy = true;
    }
}
