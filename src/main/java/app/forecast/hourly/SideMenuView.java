/*
 * Builds and runs the popup side menu drawn over the home pager. The menu is a scrollable list of
 * text items whose ids drive onClick, plus full-screen settings and purchase panels and, outside
 * restricted builds, a content layout that hosts the more-apps overlay. The menu appears through a
 * posted reveal. hideMenu dismisses it in one of three ways: instant removal in power-save mode, a
 * circular reveal on Lollipop and later, or a scale-and-fade on older releases. The isAnimating,
 * isMenuShown and isLocked flags and the panel fields are shared by these methods, the animation
 * listeners and handleBack, which closes open panels in a fixed order before hiding the menu.
 * onSizeChanged re-lays the content after a rotation, and getters expose resources, the settings
 * back stack and theme data.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

import ambient.overlay.PurchasePanel;
import ambient.overlay.SettingsPanel;
import app.billing.SubscriptionManager;
import app.common.AppFlags;
import app.common.util.DeviceInfo;
import app.common.UiHelper;
import app.graphics.DrawableFactory;
import app.moreapps.MoreAppsView;
import app.moreapps.OverlayController;
import app.moreapps.OverlayHolder;
import app.moreapps.OverlayHolder.DefaultCallback;
import app.moreapps.OverlayHolder.OverlayStyle;
import app.moreapps.OverlayHolder.ResourceSource;
import app.prefs.PrefsUtils;
import app.share.ShareClickListener;
import app.store.StoreHolder;
import app.ui.search.SearchContainer;
import app.util.AppUtils;
import app.weather.home.HomePagerLayout;
import app.weather.settings.SettingsMenu;
import app.weather.settings.SettingsPage;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The view is its own click listener for the menu items and its own touch listener, so a touch
 * anywhere on it outside a consuming child hides the menu.
 */
public class SideMenuView extends SearchContainer implements android.view.View.OnClickListener, android.view.View.OnTouchListener, ResourceSource {

    /**
     * Set true when a hide animation starts and false when it ends. While it is true, hideMenu
     * returns at its first guard, so overlapping hide requests are dropped.
     */
    public boolean isAnimating;
    public boolean isBusy;
    /**
     * When true, handleBack still clears isMenuShown but skips the content-layout dismiss
     * animation.
     */
    public boolean isLocked;
    /**
     * Read and cleared by handleBack; while true, and when an overlay holder exists, a back press
     * dismisses the content layout instead of the popup.
     */
    public boolean isMenuShown;
    /**
     * Created on the first non-TV settings click and reused afterwards, because onClick only
     * builds a new one while this is null; handleBack hides it.
     */
    public SettingsPanel settingsPanel;
    /**
     * Only one purchase panel exists at a time: showOverlay returns early while this is non-null,
     * and handleBack hides it without clearing the field.
     */
    public PurchasePanel purchasePanel;
    public SettingsMenu settingsMenu;
    public RelativeLayout contentLayout;
    /**
     * Tracks whether statusBarView is a child of contentLayout, so onSizeChanged adds or removes
     * it only once per orientation change.
     */
    public boolean isStatusBarAdded;
    public View statusBarView;
    /**
     * A single rectangle shared by the state background of every menu item; createMenuItem creates
     * it on first use.
     */
    public ShapeDrawable buttonBackground;
    /**
     * Laid out below the view with id 4641621, which is the status strip, and passed to the
     * overlay holder as the place where the overlay's content goes.
     */
    public RelativeLayout contentContainer;
    /**
     * Must be assigned before any createMenuItem call, because every item's state drawable is
     * built from it; the constructor sets it first.
     */
    public ColorStateList textColors;
    public HomePagerLayout container;
    /**
     * Only created on TV devices running Lollipop or later; elsewhere it stays null and handleBack
     * skips the pop.
     */
    public Stack<SettingsPage> backStack;
    /**
     * The popup itself. hideMenu works only while it still has a parent, so after it has been
     * removed, later hide calls do nothing.
     */
    public ScrollView menuScroll;
    public LinearLayout menuList;
    public OverlayHolder overlayHolder;
    /**
     * Filled lazily by getPictures.
     */
    public int pictures[];
    public boolean purchasePanelClosing;
    public static final int DEFAULT_STATE = 0;
    
    /**
     * closeMenu chooses the end result: true asks the container to close its menu, and false
     * removes only menuScroll from this view. The exception is power save on pre-Lollipop, which
     * removes menuScroll in both cases.
     */
    public final void hideMenu(final boolean closeMenu)
    {
        if (this.menuScroll != null && !this.isAnimating && this.menuScroll.getParent() != null)
        {
            // Power save skips every animation and applies the result at once.
            if (isPowerSaveMode())
            {
                if (WeatherActivity2.isLollipopOrLater())
                {
                    // With closeMenu true on this path, menuScroll is not removed here; the
                    // container call is the only action.
                    if (closeMenu)
                    {
                        if (this.container != null)
                        {
                            this.container.closeMenuIfOpen();
                        }
                    } else
                    if (this.menuScroll != null)
                    {
                        removeView(this.menuScroll);
                    }
                } else
                {
                    // On older releases, both steps run: the popup is removed first, then the
                    // container menu is closed if requested.
                    if (this.menuScroll != null)
                    {
                        removeView(this.menuScroll);
                    }
                    if (closeMenu && this.container != null)
                    {
                        this.container.closeMenuIfOpen();
                    }
                }
            } else
            if (WeatherActivity2.isLollipopOrLater())
            {
                // 200dp matches the list width and the pivotX set in the constructor, so the
                // circle is centred near the list's top-right corner (x 200dp, y 15dp). The start
                // radius r·√2 is about 283dp for r = 200dp, and the circle shrinks to 0.
                int radius = res.dp(200);
                Animator revealAnim = ViewAnimationUtils.createCircularReveal(menuScroll, radius, res.dp(15), (float)Math.sqrt(2D * Math.pow(radius, 2D)), 0.0F);
                AnimatorSet animatorset = new AnimatorSet();
                // Mirrors the power-save Lollipop branch: when the animation ends, the container
                // closes its menu if closeMenu is true; otherwise menuScroll is removed.
                animatorset.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        isAnimating = false;
                        if (closeMenu)
                        {
                            if (container != null)
                            {
                                container.closeMenuIfOpen();
                            }
                        } else
                        if (menuScroll != null)
                        {
                            removeView(menuScroll);
                            return;
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        isAnimating = true;
                    }
                }
);
                // A 5dp slide to the right runs alongside the shrinking circle, both over 200 ms
                // with deceleration.
                animatorset.playTogether(new Animator[] {
                    ObjectAnimator.ofFloat(menuScroll, "translationX", new float[] {
                        0.0F, res.dp(5)
                    }), revealAnim
                });
                animatorset.setDuration(200L);
                animatorset.setInterpolator(new DecelerateInterpolator());
                animatorset.start();
            } else
            {
                // Scale and alpha go from 1 to 0 together. The horizontal scale collapses toward
                // the pivotX set in the constructor.
                AnimatorSet scaleOutSet = new AnimatorSet();
                scaleOutSet.playTogether(new Animator[] {
                    ObjectAnimator.ofFloat(menuScroll, "scaleX", new float[] {
                        1.0F, 0.0F
                    }), ObjectAnimator.ofFloat(menuScroll, "scaleY", new float[] {
                        1.0F, 0.0F
                    }), ObjectAnimator.ofFloat(menuScroll, "alpha", new float[] {
                        1.0F, 0.0F
                    })
                });
                long startDelay;
                // The guard at the top of the method requires isAnimating to be false to reach
                // this branch, so the delay chosen here is 150 ms.
                if (isAnimating)
                {
                    startDelay = 0L;
                } else
                {
                    startDelay = 150L;
                }
                scaleOutSet.setStartDelay(startDelay);
                // Unlike the Lollipop listener, this one removes the popup first and then closes
                // the container menu when closeMenu is true.
                scaleOutSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        isAnimating = false;
                        if (menuScroll != null)
                        {
                            removeView(menuScroll);
                        }
                        if (closeMenu && container != null)
                        {
                            container.closeMenuIfOpen();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        isAnimating = true;
                    }
                }
);
                scaleOutSet.setDuration(200L);
                scaleOutSet.start();
                return;
            }
        }
    }

    
    /**
     * Does nothing unless the activity reports that background location should be requested;
     * otherwise it shows the activity's dialog with a confirm and a no-op listener, both bound to
     * this view.
     */
    public static void openWhenReady(final SideMenuView sideMenuView) {
        if (sideMenuView.getActivity().shouldRequestBackgroundLocation()) {
            sideMenuView.getActivity().showBackgroundLocationDialog(new DialogConfirmListener(sideMenuView), new DialogNoOpListener(sideMenuView));
        }
    }


    /**
     * With init true, only the container is stored and no child views are built. menuScroll then
     * stays null, which makes hideMenu a no-op, and the panel clicks are never wired.
     */
    public SideMenuView(HomePagerLayout container, UiHelper res, boolean init)
    {
        super(container.getContext(), res);
        this.container = container;
        if (init)
        {
            return;
        }
        // One enabled-state colour list, handed to each menu item's state drawable in
        // createMenuItem.
        textColors = new ColorStateList(new int[][] {
            RelativeLayout.ENABLED_STATE_SET
        }, new int[] {
            -5592406
        });
        if (WeatherActivity2.isTv && WeatherActivity2.isLollipopOrLater())
        {
            backStack = new Stack();
        }
        setOnTouchListener(this);
        // Despite its name, this 200dp value is the list width, the popup's pivotX and the reveal
        // radius used by hideMenu.
        int topMargin = res.dp(200);
        int margin = res.dp(8);
        final int statusHeight = container.getStatusBarHeight();
        menuScroll = new ScrollView(getContext());
        menuScroll.setPivotX(topMargin);
        if (WeatherActivity2.isLollipopOrLater())
        {
            UiHelper.setElevation(menuScroll, res.dp(15));
        }
        android.widget.RelativeLayout.LayoutParams scrollParams = AppUtils.createLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT);
        scrollParams.rightMargin = margin;
        // Pushes the popup below the status bar; for example, an 8dp margin plus a 24dp status bar
        // gives a 32dp top margin.
        scrollParams.topMargin = margin + statusHeight;
        menuScroll.setLayoutParams(scrollParams);
        addView(menuScroll);
        // Outside power save, the popup starts invisible and the posted RevealRunnable runs after
        // the current layout pass, once sizes are known for the reveal. In power save, it is
        // visible immediately.
        if (!isPowerSaveMode())
        {
            menuScroll.setVisibility(View.INVISIBLE);
            post(new RevealRunnable(this, topMargin));
        }
        menuList = new LinearLayout(getContext());
        menuList.setOrientation(LinearLayout.VERTICAL);
        menuList.setLayoutParams(new ViewGroup.LayoutParams(topMargin, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuScroll.addView(menuList);
        float r = res.dp(2);
        TextView moreApps = null;
        // Every corner gets the same 2dp radius.
        ShapeDrawable rect = new ShapeDrawable(new RoundRectShape(new float[] {
            r, r, r, r, r, r, r, r, r
        }, null, null));
        rect.getPaint().setColor(-328966);
        UiHelper.setBackground(menuList, rect);
        Typeface typeface = container.getActivity().getBoldTypeface();
        // Restricted builds omit the our-apps item, so moreApps stays null; the controller that
        // takes it is only built inside the same non-restricted block further down.
        if (!AppFlags.isRestrictedBuild)
        {
            moreApps = createMenuItem(2, getContext().getString(R.string.our_apps), R.drawable.our_apps, typeface);
            moreApps.setOnClickListener(this);
            moreApps.setFocusable(true);
            menuList.addView(moreApps);
        }
        // Settings is added unconditionally, so menuList has at least one child; showOverlay and
        // onClick rely on this when dividing by the child count.
        TextView settings = createMenuItem(1, getContext().getString(R.string.settings), R.drawable.settings, typeface);
        settings.setOnClickListener(this);
        settings.setFocusable(true);
        menuList.addView(settings);
        // Share appears only on non-TV, non-restricted builds; its id 3 is the only created id for
        // which onClick passes true to hideMenu.
        if (!WeatherActivity2.isTv && !AppFlags.isRestrictedBuild)
        {
            TextView share = createMenuItem(3, getContext().getString(R.string.share), R.drawable.share_ic, typeface);
            share.setOnClickListener(this);
            share.setFocusable(true);
            menuList.addView(share);
        }
        SubscriptionManager inAppManager = getActivity().inAppManager;
        // The remove-ads item (id 5) is added only while restorePending is true and the user is
        // not subscribed; restricted builds use a literal label instead of the resource.
        if (inAppManager.restorePending && !inAppManager.subscribed)
        {
            TextView remove = createMenuItem(5, AppFlags.isRestrictedBuild? "Unlock forecasts" : getContext().getString(R.string.remove_ads), R.drawable.remove_ads, typeface);
            remove.setOnClickListener(this);
            remove.setFocusable(true);
            menuList.addView(remove);
        }
        if (!AppFlags.isRestrictedBuild)
        {
            // The content layout is full screen and holds the status strip above contentContainer;
            // none of it exists in restricted builds, so every later use checks for null.
            contentLayout = new RelativeLayout(getContext());
            if (WeatherActivity2.isLollipopOrLater())
            {
                UiHelper.setElevation(contentLayout, res.dp(15));
            }
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(contentLayoutParams);
            // This strip is created only on KitKat or later; its id is the anchor of
            // contentContainer's BELOW rule.
            if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.KITKAT)
            {
                statusBarView = new View(getContext());
                UiHelper.setBackground(statusBarView, new ColorDrawable(-10526881));
                statusBarView.setId(4641621);
                android.widget.RelativeLayout.LayoutParams statusParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, container.getStatusBarHeight());
                statusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                statusBarView.setLayoutParams(statusParams);
                // Skipped on small screens (screenSize ≤ 2) in landscape; onSizeChanged applies
                // the same condition after later rotations.
                if (!(AppFlags.screenSize <= 2 && container.isLandscape))
                {
                    isStatusBarAdded = true;
                    contentLayout.addView(statusBarView);
                }
            }
            contentContainer = new RelativeLayout(getContext());
            android.widget.RelativeLayout.LayoutParams containerParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            containerParams.addRule(RelativeLayout.BELOW, 4641621);
            contentContainer.setLayoutParams(containerParams);
            contentLayout.addView(contentContainer);
            // Reads the "key_new_entry" preference, defaulting to false, and passes it to the
            // controller as its first-run flag.
            boolean isFirstRun = PrefsUtils.getPreferences(getContext()).getBoolean("key_new_entry", false);
            OverlayStyle messagesStyle = new OverlayStyle();

            messagesStyle.titleBold = true;
            messagesStyle.headerColor = -14277082;
            messagesStyle.backIcon = R.drawable.arrow_back;
            // Lollipop and later get tap-to-dismiss, height limits, a zero title size and a
            // different border colour from older releases.
            if (WeatherActivity2.isLollipopOrLater())
            {
                messagesStyle.dismissOnTap = true;
                messagesStyle.minHeight = 56;
                messagesStyle.maxHeight = res.dp(23);
                messagesStyle.titleSize = 0;
                messagesStyle.borderColor = -5592406;
            } else
            {
                messagesStyle.borderColor = -2002081110;
            }

            messagesStyle.headerText = getContext().getString(R.string.our_apps);
            messagesStyle.cornerRadius = 2;
            messagesStyle.hintSize = 15;
            messagesStyle.buttonTextSize = 18;
            messagesStyle.subtitleSize = 14;
            messagesStyle.buttonSize = 21;
            messagesStyle.subtitleTypeface = typeface;
            messagesStyle.buttonTypeface = typeface;
            messagesStyle.titleTypeface = container.getActivity().getBoldTypeface();
            messagesStyle.messageColor = -10526881;
            messagesStyle.messagePadding = -5592406;
            messagesStyle.messageMargin = -5592406;
            messagesStyle.accentColor = -14012616;
            messagesStyle.titleColor = -12829636;
            messagesStyle.backgroundColor = -7368294;
            messagesStyle.pressedColors = new int[] {
                -10526881, -10526881
            };
            messagesStyle.gradientColors = new int[] {
                -15819433, -15819433
            };
            messagesStyle.buttonColors = new int[] {
                0, 0
            };

            messagesStyle.paidLabel = getContext().getString(R.string.view);
            messagesStyle.errorText = "Error";
            messagesStyle.freeLabel = getContext().getString(R.string.free).toUpperCase();
            messagesStyle.installedLabel = getContext().getString(R.string.open).toUpperCase();
            // Create the more-apps controller once, then mark the holder as shown and show it
            overlayHolder = new OverlayHolder(container.getActivity().menuManager, this, contentContainer);
            DefaultCallback callback = new DefaultCallback();
            // A controller is created only when the holder has none yet; if the holder already
            // counts as shown at that point, a dismiss is requested on the new controller
            // immediately.
            if (overlayHolder.overlayController == null)
            {
                OverlayController controller = overlayHolder.overlayController = new OverlayController(moreApps, overlayHolder, isFirstRun, messagesStyle, callback);
                if (overlayHolder.shown)
                {
                    controller.requestDismiss();
                }
            }
            // Whatever controller the holder now has gets requestDismiss after the holder is
            // marked shown, so a controller created just above receives this call too.
            overlayHolder.shown = true;
            OverlayController currentController = overlayHolder.overlayController;
            if (currentController != null)
            {
                currentController.requestDismiss();
            }
        }
    }

    /**
     * The id becomes the view id that onClick switches on (1 settings, 2 our apps, 3 share, 5
     * remove ads). A resId of 0 or less means no icon.
     */
    public final TextView createMenuItem(int id, String title, int resId, Typeface typeface)
    {
        if (buttonBackground == null)
        {
            buttonBackground = new ShapeDrawable(new RectShape());
        }
        TextView textView = new TextView(getContext());
        // Each item gets its own state drawable, but all of them wrap the shared buttonBackground.
        Drawable transitionDrawable = DrawableFactory.createStateDrawable(textColors, -5592406, 0, null, buttonBackground);
        UiHelper.setBackground(textView, transitionDrawable);
        textView.setId(id);
        if (typeface != null)
        {
            textView.setTypeface(typeface);
        }
        textView.setText(title);
        textView.setTextColor(-14013652);
        res.setTextSize(textView, 18);
        int padding = res.dp(15);
        if (resId > 0)
        {
            // The icon sits on the left, with a 20dp gap before the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            textView.setCompoundDrawablePadding(res.dp(20));
        }
        // The left padding is 20dp and the other three sides are 15dp; the weight of 1 splits
        // spare vertical space evenly between items.
        textView.setPadding(res.dp(20), padding, padding, padding);
        LinearLayout.LayoutParams menuItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        textView.setLayoutParams(menuItemParams);
        return textView;
    }

    /**
     * Non-large displays return 0. For example, a 1000px-wide large display gives (int)(1000 ×
     * 0.22 + 0.5) = 220 in landscape and (int)(1000 × 0.1 + 0.5) = 100 in portrait.
     */
    public int getPanelMargin(boolean isLandscape)
    {
        int margin = 0;
        if (WeatherActivity2.isLargeDisplay())
        {
            if (isLandscape)
            {
                margin = (int)((float)getWidth() * 0.22F + 0.5F);
            } else
            {
                margin = (int)((float)getWidth() * 0.1F + 0.5F);
            }
        }
        return margin;
    }

    
    // Always consumes the back press; hides the menu when nothing else was closed
    public boolean handleBack() {
        // back starts true and is cleared only when no settings panel exists. Each later branch
        // that closes something sets it again, so the order of these checks matters.
        boolean back = true;
        if (this.settingsPanel != null) {
            this.settingsPanel.hide();
        } else {
            back = false;
        }
        if (this.backStack != null) {
            int size = this.backStack.size();
            if (size > 0) {
                // Pops the top settings page and calls advance on it; an empty or missing stack
                // leaves back unchanged.
                this.backStack.pop().advance();
                back = true;
            }
        }
        if (this.purchasePanel != null) {
            this.purchasePanel.hide();
            back = true;
        }
        // isMenuShown is cleared and the press counts as handled even when the animation is
        // skipped because the layout is missing or isLocked is true.
        if (this.isMenuShown && this.overlayHolder != null) {
            if (this.contentLayout != null && !this.isLocked) {
                getActivity().loadAdsIfReady();
                if (WeatherActivity2.isLollipopOrLater()) {
                    // The circle is centred 10dp below the container's menu button and shrinks
                    // from the larger view dimension to 0 over 300 ms; PanelDismissListener
                    // handles the end.
                    Animator reveal = ViewAnimationUtils.createCircularReveal(this.contentLayout, this.container.getButtonMenuX(), this.container.getButtonMenuY() + res.dp(10), Math.max(getWidth(), getHeight()), 0);
                    reveal.setDuration(300);
                    reveal.addListener(new PanelDismissListener(this));
                    reveal.start();
                } else {
                    AnimatorSet set = new AnimatorSet();
                    // Older releases slide the layout down by a third of its height while fading
                    // it out over 150 ms with acceleration.
                    set.playTogether(ObjectAnimator.ofFloat(this.contentLayout, "translationY", 0, this.contentLayout.getHeight() / 3), ObjectAnimator.ofFloat(this.contentLayout, "alpha", 1, 0));
                    set.setInterpolator(new AccelerateInterpolator(1.5F));
                    set.setDuration(150);
                    set.addListener(new PanelDismissListener(this));
                    set.start();
                }
            }
            this.isMenuShown = false;
            back = true;
        }
        if (!back) {
            hideMenu(true);
        }
        return true;
    }

    public WeatherActivity2 getActivity() {
        // The cast throws ClassCastException if the view's context is anything other than a
        // WeatherActivity2.
        return (WeatherActivity2)getContext();
    }

    public HomePagerLayout getContainer() {
        return container;
    }

    public int[] getPictures() {
        // Built once with the six values 0 to 5; later calls return the same array.
        if (pictures == null) pictures = new int[]{0,1,2,3,4,5};
        return pictures;
    }

    @Override
    public UiHelper getRes() { return res; }

    public Stack<SettingsPage> getStack() {
        return backStack;
    }

    public SubscriptionManager getSubManager() { return getActivity().inAppManager; }

    public String[] getThemesNames() {
        // The index order (wood, blue, green, purple, pink, black) matches the values mapped by
        // getBackgroundFile.
        String[] themesNames = new String[6];
        themesNames[0] = getContext().getString(R.string.theme_wood);
        themesNames[1] = getContext().getString(R.string.theme_blue);
        themesNames[2] = getContext().getString(R.string.theme_green);
        themesNames[3] = getContext().getString(R.string.theme_purple);
        themesNames[4] = getContext().getString(R.string.theme_pink);
        themesNames[5] = getContext().getString(R.string.theme_black);
        return themesNames;
    }

    @TargetApi(21)
    public final boolean isPowerSaveMode() {
        int apiVersion = DeviceInfo.getSdkInt();
        // PowerManager.isPowerSaveMode exists only from API 21, so older devices report false and
        // always get the animated paths.
        if (apiVersion >= 21) {
            return ((PowerManager)getContext().getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
        }
        return false;
    }

    public void showOverlay(View item) {
        if (this.purchasePanel != null) {
            return;
        }
        // The panel takes the popup's elevation so it draws at the same depth as the menu it grows
        // out of.
        this.purchasePanel = new PurchasePanel(this, res);
        if (WeatherActivity2.isLollipopOrLater()) {
            UiHelper.setElevation(this.purchasePanel, UiHelper.getElevation(this.menuScroll));
        }
        this.purchasePanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(this.purchasePanel);
        int cx = 0;
        if (this.menuScroll != null) {
            cx = this.menuScroll.getLeft() + this.menuScroll.getWidth() / 2;
        }
        int cy = 0;
        if (this.menuScroll != null) {
            // The menu height divided by the item count gives the average row height, and half of
            // it is the first row's centre. Adding the tapped item's top moves the origin to that
            // row; for example, top 32, height 240 with 4 items and item top 120 gives 32 + 30 +
            // 120 = 182.
            cy = this.menuScroll.getTop() + (this.menuScroll.getHeight() / this.menuList.getChildCount()) / 2;
        }
        if (item != null) {
            cy += item.getTop();
        }
        // Asks the activity to refresh its banner before the panel is revealed.
        getActivity().refreshBanner();
        if (WeatherActivity2.isLollipopOrLater()) {
            // The circle grows from 0 to the larger of the width and 1.2 times the height, over
            // 300 ms.
            Animator anim = ViewAnimationUtils.createCircularReveal(this.purchasePanel, cx, cy, 0, Math.max(getWidth(), getHeight() * 1.2F));
            anim.addListener(new ContentAnimationListener(this));
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(300);
            anim.start();
        } else {
            AnimatorSet animatorset = new AnimatorSet();
            // Older releases scale the panel up from 0 around its default pivot instead.
            animatorset.playTogether(ObjectAnimator.ofFloat(this.purchasePanel, "scaleX", new float[]{0.0F, 1.0F}), ObjectAnimator.ofFloat(this.purchasePanel, "scaleY", new float[]{0.0F, 1.0F}));
            animatorset.addListener(new OverlayAnimationListener(this));
            animatorset.setInterpolator(new DecelerateInterpolator());
            animatorset.setDuration(300);
            animatorset.start();
        }
    }

    @Override
    public void onClick(View view) {
        // Whatever the item does, hideMenu runs after the switch.
        int id = view.getId();
        switch (id) {
            case 1:
                if (WeatherActivity2.isTv && WeatherActivity2.isLollipopOrLater()) {
                    // The TV path builds a new SettingsMenu on every click and reveals it from the
                    // first row's centre, because no item offset is added.
                    this.settingsMenu = new SettingsMenu(this);
                    android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    this.settingsMenu.setLayoutParams(layoutparams);
                    addView(this.settingsMenu);
                    int cx = this.menuScroll.getLeft() + this.menuScroll.getWidth() / 2;
                    int cy = this.menuScroll.getTop() + (this.menuScroll.getHeight() / this.menuList.getChildCount()) / 2;
                    getActivity().refreshBanner();
                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(this.settingsMenu, cx, cy, 0, Math.max(getWidth(), getHeight() * 1.2F));
                    circularReveal.addListener(new CardAnimationListener(this));
                    circularReveal.setInterpolator(new DecelerateInterpolator());
                    circularReveal.setDuration(300);
                    circularReveal.start();
                } else if (this.settingsPanel == null) {
                    this.settingsPanel = new SettingsPanel(this, res);
                    if (WeatherActivity2.isLollipopOrLater()) {
                        UiHelper.setElevation(this.settingsPanel, UiHelper.getElevation(this.menuScroll));
                    }
                    this.settingsPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    addView(this.settingsPanel);
                    int cx = this.menuScroll.getLeft() + this.menuScroll.getWidth() / 2;
                    // Here the reveal starts at the tapped row, because view.getTop() is added to
                    // the first row's centre.
                    int cy = this.menuScroll.getTop() + (this.menuScroll.getHeight() / this.menuList.getChildCount()) / 2 + view.getTop();
                    getActivity().refreshBanner();
                    if (WeatherActivity2.isLollipopOrLater()) {
                        Animator reveal = ViewAnimationUtils.createCircularReveal(this.settingsPanel, cx, cy, 0, Math.max(getWidth(), getHeight() * 1.2F));
                        reveal.addListener(new OverlayFadeListener(this));
                        reveal.setInterpolator(new DecelerateInterpolator());
                        reveal.setDuration(300);
                        reveal.start();
                    } else {
                        AnimatorSet animatorset = new AnimatorSet();
                        animatorset.playTogether(ObjectAnimator.ofFloat(this.settingsPanel, "scaleX", new float[]{0.0F, 1.0F}), ObjectAnimator.ofFloat(this.settingsPanel, "scaleY", new float[]{0.0F, 1.0F}));
                        animatorset.addListener(new OverlayFadeListener(this));
                        animatorset.setInterpolator(new DecelerateInterpolator());
                        animatorset.setDuration(300);
                        animatorset.start();
                    }
                }
                break;
            case 2:
                break;
            case 3:
                Context context = getContext();
                // Candidate share targets in dialog order; each one's numeric id is passed to
                // ShareClickListener.
                int items[] = new int[5];
                items[0] = 1;
                items[1] = 2;
                items[2] = 3;
                items[3] = 4;
                items[4] = 5;
                String appName = getContext().getString(R.string.app_name);
                StoreHolder storeHolder = getContainer().getActivity().getStoreHolder();
                // Without a store link, no dialog is shown and the click only hides the popup.
                String link = storeHolder.store.getStoreLink(storeHolder.appInfo);
                Drawable icon = res.getDrawable(R.drawable.share_ic);
                String title = getContext().getString(R.string.share);
                if (link != null) {
                    ArrayList<Integer> availableIds = new ArrayList(5);
                    ArrayList<String> availableNames = new ArrayList(5);
                    int i = 0;
                    // Names and ids are appended in step, so position n in the dialog maps to
                    // availableIds.get(n). The first three targets are always listed; e-mail and
                    // SMS only appear when an activity can handle their intent.
                    for (i = 0; i < 5; ++i) {
                        boolean available = false;
                        Intent intent;
                        switch (items[i]) {
                            case 1:
                                availableNames.add("Facebook");
                                available = true;
                                break;
                            case 2:
                                availableNames.add("Twitter");
                                available = true;
                                break;
                            case 3:
                                availableNames.add("Google+");
                                available = true;
                                break;
                            case 4:
                                // Both intents are built once and cached in PrefsUtils static
                                // fields, so later clicks reuse the same instances.
                                intent = app.prefs.PrefsUtils.emailIntent;
                                if (intent == null) {
                                    intent = new Intent("android.intent.action.SEND");
                                    intent.setType("message/rfc822");
                                    PrefsUtils.emailIntent = intent;
                                }
                                if (app.prefs.PrefsUtils.isIntentAvailable(context, intent)) {
                                    availableNames.add("E-Mail");
                                    available = true;
                                }
                                break;
                            case 5:
                                intent = PrefsUtils.smsIntent;
                                if (intent == null) {
                                    intent = new Intent("android.intent.action.VIEW");
                                    intent.setType("vnd.android-dir/mms-sms");
                                    PrefsUtils.smsIntent = intent;
                                }
                                if (PrefsUtils.isIntentAvailable(context, intent)) {
                                    availableNames.add("SMS");
                                    available = true;
                                }
                                break;
                            default:
                                break;
                        }
                        if (available) availableIds.add(items[i]);
                    }
                    // Whenever a link exists, the three unconditional entries keep this list
                    // non-empty.
                    if (availableNames.size() != 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        if (title != null) dialogBuilder.setTitle(title);
                        if (icon != null) dialogBuilder.setIcon(icon);
                        String[] items2 = new String[availableNames.size()];
                        availableNames.toArray(items2);
                        dialogBuilder.setItems(items2, new ShareClickListener(availableIds, context, link, appName, "weather,android"));
                        dialogBuilder.show();
                    }
                }
                break;
            case 5:
                this.showOverlay(view);
                break;
            default:
                break;
        }
        // Of the ids this menu creates, only share (3) closes the container menu; every other item
        // just removes the popup.
        this.hideMenu((view.getId() == 4 || view.getId() == 3));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Work is posted so it runs after the current layout pass, when the container's
        // isLandscape reflects the new size.
        if (w != oldW || h != oldH) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Only small screens (screenSize ≤ 2) toggle the strip. Landscape removes it
                    // and drops the BELOW rule; portrait adds it back and restores the rule.
                    // isStatusBarAdded keeps the add paired with the remove, since adding a view
                    // that already has a parent throws IllegalStateException.
                    if (overlayHolder != null && container != null && statusBarView != null && AppFlags.screenSize <= 2) {
                        if (container.isLandscape) {
                            if (isStatusBarAdded) {
                                contentLayout.removeView(statusBarView);
                                isStatusBarAdded = false;
                            }
                            RelativeLayout.LayoutParams contentContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            contentContainer.setLayoutParams(contentContainerLayoutParams);
                        } else {
                            if (!SideMenuView.this.isStatusBarAdded) {
                                SideMenuView.this.contentLayout.addView(SideMenuView.this.statusBarView);
                                SideMenuView.this.isStatusBarAdded = true;
                            }
                            RelativeLayout.LayoutParams contentContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            contentContainerLayoutParams.addRule(RelativeLayout.BELOW, 4641621);
                            contentContainer.setLayoutParams(contentContainerLayoutParams);
                        }

                    }

                    // The side margin from getPanelMargin goes straight onto the overlay's content
                    // scroll view when one exists; otherwise it is written into the style's
                    // offsetX.
                    if (overlayHolder != null && container != null) {
                        int offset = getPanelMargin(container.isLandscape);
                        OverlayController controller = overlayHolder.overlayController;
                        View v = null;
                        if (controller != null) {
                          MoreAppsView overlay = controller.overlay;
                          v = null;
                          if (overlay != null) {
                            v = overlay.getContentScrollView();
                          }
                        }
                        if (v != null) {
                          // The cast requires the scroll view's layout params to be RelativeLayout
                          // params.
                          RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                          lp.rightMargin = offset;
                          lp.leftMargin = offset;
                          v.setLayoutParams(lp);
                        } else {
                          OverlayStyle style = overlayHolder.overlayController != null ? overlayHolder.overlayController.style : null;
                          if (style != null) {
                            style.offsetX = offset;
                          }
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch that reaches this view hides the menu and closes the container menu; returning
        // false leaves the event unconsumed.
        this.hideMenu(true);
        return false;
    }



    public static String getBackgroundFile(int value) {
        // Values outside 0 to 5 fall into the default label, which shares case 1, so for example 7
        // gives "bg_blue.jpg".
        switch (value) {
            default:
            case 1:
                return "bg_blue.jpg";
            case 0:
                return "bg_wood.jpg";
            case 5:
                return "bg_black.jpg";
            case 4:
                return "bg_pink.jpg";
            case 3:
                return "bg_purple.jpg";
            case 2:
                return "bg_green.jpg";
        }
    }
}
