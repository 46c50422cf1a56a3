/*
 * Listens to the dismissal animation of the host's contentLayout, setting isLocked and suspending
 * touch on the layout at the start, then at the end releasing the pager, removing the layout from
 * the host and closing the container menu.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.common.UiHelper;

public class PanelDismissListener extends AnimatorListenerAdapter {
    public final SideMenuView host;

    public PanelDismissListener(SideMenuView host) {
        this.host = host;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if (this.host.container != null &&
                this.host.contentLayout != null) {

            this.host.container.releasePager();
            this.host.removeView(this.host.contentLayout);
            this.host.container.closeMenu();

            // isLocked is cleared only inside the guard, so if container or contentLayout is null
            // it stays true after the animation.
            this.host.isLocked = false;
        }
    }

    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        this.host.isLocked = true;

        if (this.host.contentLayout != null) {
            UiHelper.suspendTouch(this.host.contentLayout);
        }
    }
}
