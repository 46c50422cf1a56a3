/*
 * Click handler that builds a MoreAppsView overlay, adds it to the holder's container and fades it
 * in, sharing its flags with AnimationEndListener and DismissTask. A click is ignored while an
 * overlay already exists. Before the fade it reads the last-shown time from preferences to decide
 * whether to ask the host activity's interstitial manager to load, adding a loading bar if so, and
 * it opens the side menu when a resource source is given. dismissing stays true while the fade
 * animation is in flight; removeOverlay detaches the view and resets its loader state.
 */
package app.moreapps;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import app.common.UiHelper;
import app.billing.PausableInterstitialManager;
import app.forecast.hourly.ScaleInListener;
import app.forecast.hourly.ScaleInRunnable;
import app.forecast.hourly.SideMenuView;
import app.prefs.PrefsUtils;

import com.drabevik.swan.WeatherActivity2;

public class OverlayController implements View.OnClickListener {
    public boolean hasNewEntries = false;
    /**
     * True from posting the fade animation until DismissTask or AnimationEndListener clears it; a
     * second fade is not started while it is true.
     */
    public boolean dismissing = false;
    /**
     * Set by requestDismiss and read by DismissTask when the fade-in ends.
     */
    public boolean pendingDismiss = false;
    public OverlayHolder holder;
    public final OverlayHolder.OverlayStyle style;
    public final OverlayHolder.Listener callback;
    public MoreAppsView overlay;

    public OverlayController(View view, OverlayHolder config, boolean hasNewEntries, OverlayHolder.OverlayStyle style, OverlayHolder.Listener listener) {
        holder = config;
        this.hasNewEntries = hasNewEntries;
        this.style = style;
        callback = listener;
        view.setOnClickListener(this);
    }

    /**
     * Does nothing when no overlay exists. The loader listener is cleared and the loading bar
     * removed only for a view marked loaded, and loaded is reset so the next overlay starts fresh.
     */
    public final void removeOverlay() {
        if (overlay == null) return;

        if (holder != null && holder.container != null) {
            holder.container.removeView(overlay);
        }

        if (overlay.loaded) {
            if (overlay.config != null) {
                overlay.config.getMoreApps().listener = null;
            }
            overlay.removeLoadingBar();
            overlay.loaded = false;
        }

        overlay.config = null;
        overlay = null;
    }

    /**
     * Records the request even when no overlay exists. For an overlay not yet loaded it marks it
     * loaded and posts an AppListUpdater if the view is busy, then sets busy.
     */
    public void requestDismiss() {
        pendingDismiss = true;
        if (overlay != null && !overlay.loaded) {
            overlay.loaded = true;
            if (overlay.busy) {
                overlay.post(new AppListUpdater(overlay));
            }
            overlay.busy = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (overlay != null) return;
        if (holder == null) return;

        OverlayHolder.ResourceSource resourceProvider = holder.resourceProvider;

        MoreAppsManager ctrl = holder.manager;
        Context ctx = ctrl != null ? ctrl.context : null;
        overlay = new MoreAppsView(ctx, holder, style);
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay.init();

        // -1 means there is no container and the overlay is discarded; 0 means it was added; 1
        // means it was added and an interstitial load was started, so a loading bar is shown.
        int loadStatus = -1;

        if (holder.container != null) {
            holder.container.addView(overlay);
            loadStatus = 0;

            if (ctrl != null) {
                long lastWarned;
                SharedPreferences prefs = PrefsUtils.getPreferences(ctrl.context, "com.drabevik.maui");
                lastWarned = prefs.getLong("com.drabevik.maui.lt", -1);
                long now = System.currentTimeMillis();
                // With no stored time (-1), 0 is saved; on the next click now minus 0 is far above
                // 1800000 ms (30 minutes), so that click triggers the load.
                if (lastWarned < 0) {
                    ctrl.saveLastShown(0);
                } else if (now - lastWarned > 1800000) {
                    WeatherActivity2 activity = (WeatherActivity2) ctrl.host;
                    PausableInterstitialManager t = activity.interstitialManager;
                    if (t != null) {
                        // destroyed is reset before the call, so only a destruction during the
                        // load or cleanup call prevents the loading bar.
                        activity.destroyed = false;
                        if (t.paused) {
                            ((WeatherActivity2) t.listener).onPauseCleanup();
                        } else {
                            t.load(false);
                        }
                        if (!activity.destroyed) {
                            loadStatus = 1;
                        }
                    }
                }
            }

        }

        if (loadStatus == -1) {
            overlay = null;
            return;
        } else if (loadStatus == 1) {
            MoreAppsView view = overlay;
            UiHelper.setBackground(view.loadingBar = new MoreAppsView.LoadingBar(view.getContext()), new ColorDrawable(view.style.titleColor));
            view.addView(view.loadingBar);
        }


        if (resourceProvider != null) {
            SideMenuView sideMenu = (SideMenuView) resourceProvider;
            if (!sideMenu.isMenuShown) {
                sideMenu.menuList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                sideMenu.addView(sideMenu.contentLayout);
                sideMenu.getActivity().refreshBanner();

                // createCircularReveal exists only from Lollipop on; older versions use
                // ScaleInRunnable instead.
                if (WeatherActivity2.isLollipopOrLater()) {
                    int xpos = sideMenu.menuScroll.getLeft() + sideMenu.menuScroll.getWidth() / 2;
                    // Dividing the scroll height by the child count and then by 2 gives the centre
                    // of the first row: height 600 with 5 children gives 60, plus the top of view
                    // id 2 when it exists.
                    int ypos = sideMenu.menuScroll.getTop() + sideMenu.menuScroll.getHeight() / sideMenu.menuList.getChildCount() / 2;
                    View extra = sideMenu.findViewById(2);
                    if (extra != null) {
                        ypos += extra.getTop();
                    }
                    // The end radius is at least 1.2 times the height, so the reveal covers the
                    // whole menu.
                    final Animator anim = ViewAnimationUtils.createCircularReveal(sideMenu.contentLayout, xpos, ypos, 0, Math.max(sideMenu.getWidth(), sideMenu.getHeight() * 1.2f));
                    anim.addListener(new ScaleInListener(sideMenu));
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(300);
                    anim.start();
                } else {
                    sideMenu.post(new ScaleInRunnable(sideMenu));
                }

                sideMenu.hideMenu(false);
            }
        }

        if (!dismissing && overlay != null && holder != null) {
            if (overlay.background != null) {
                UiHelper.beforeAnimation(overlay.background);
            }
            MoreAppsView myOverlay = overlay;
            OverlayHolder.DefaultCallback myCallback = (OverlayHolder.DefaultCallback) callback;

            boolean animate = true;
            int duration = 150;
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(duration);
            // false makes DismissTask take the finish-show branch rather than removing the
            // overlay.
            anim.setAnimationListener(new AnimationEndListener(myCallback, this, false));
            myOverlay.setAnimation(anim);
            AnimationStarter starter = new AnimationStarter(myCallback, myOverlay, anim);
            RelativeLayout container = holder.container;
            if (container != null) {
                container.post(starter);
            } else {
                animate = false;
            }

            // When the animation could not be posted, the overlay is removed at once instead of
            // being left without a fade.
            dismissing = animate;
            if (!animate) {
                removeOverlay();
            }
        }
    }
}
