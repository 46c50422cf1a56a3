/*
 * Runs the main weather screen: a header bar, a ViewPager whose pages come from a fixed list of
 * PageView objects, a dot indicator and, on large chromium displays, previous and next arrow
 * buttons. The view tree is built in a runnable posted from the constructor. getPageAt and
 * selectPage map pager positions to pages by counting only pages whose active flag is set, and
 * setModeAndShowPage changes which pages are active. Pager scroll and selection events drive
 * header animations and the page show and hide calls. A Handler refreshes the header and
 * location-list clocks once a minute, and the side menu, add-location overlay and tutorial overlay
 * share the focus blocking of the pager and header.
 */
package app.weather.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.common.AppFlags;
import app.common.util.DeviceInfo;
import app.common.UiHelper;
import app.graphics.DrawableFactory;
import app.timer.TimerView;
import app.moreapps.OverlayController;
import app.moreapps.OverlayHolder;
import app.weather.TemperatureSensorHelper;
import app.forecast.hourly.CurrentWeatherCard;
import app.forecast.hourly.DualPagePanel;
import app.forecast.hourly.HourlyPageView;
import app.forecast.hourly.LocationListPage;
import app.forecast.hourly.PageView;
import app.forecast.hourly.SideMenuView;
import app.forecast.hourly.WeeklyPage;
import app.ui.search.LocationBarView;
import app.ui.search.LocationItemView;
import app.ui.search.LocationTextHideListener;
import app.ui.search.LocationTextShowListener;
import app.ui.search.LocationsLabelHideListener;
import app.ui.search.LocationsLabelShowListener;
import app.ui.search.PlusIconListener;
import app.ui.search.RefreshIconListener;
import ambient.overlay.AddLocationView;
import ambient.overlay.HideAnimatorListener;
import ambient.overlay.OverlayDismissListener;
import ambient.overlay.RevealAnimatorListener;
import ambient.overlay.TempTutorialLayout;
import ambient.overlay.TemperatureDialog;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.Calendar;

public class HomePagerLayout
extends RelativeLayout
implements ViewPager.OnPageChangeListener {
    public static final int startIndex = 0;
    public Handler refreshHandler;
    /**
     * Set by startClockTicks so later calls, such as the one from onResumeContent, do not post a
     * second ticker.
     */
    public boolean clockStarted;
    /**
     * Passed to the add-location overlay when showOverlay creates it.
     */
    public SparseArray<DBItem> dbItems;
    /**
     * True after onResumeContent. setModeAndShowPage reads it to decide whether a newly activated
     * page should animate.
     */
    public boolean visible;
    public LocationBarView header;
    public PageCountAdapter pagerAdapter;
    public PageIndicatorView indicator;
    /**
     * Starts at 0, which no mode in setModeAndShowPage uses, so the constructor's call with mode 1
     * always runs the full activation pass.
     */
    public int currentMode = 0;
    public boolean isLandscape;
    /**
     * Every page in its fixed order, active or not. Pager positions index only the active ones.
     */
    public ArrayList<PageView> pages;
    public ViewPager pager;
    public int statusBarHeight;
    /**
     * Zero means no swipe time is recorded. Otherwise the hint layout is faded only once 1.5
     * seconds have passed since this time.
     */
    public long lastSwipeTime;
    /**
     * Optional hint overlay. It is cleared to null before its fade-out starts, so the fade runs
     * only once.
     */
    public RelativeLayout hintLayout;
    public SideMenuView menu;
    /**
     * The same view is later stored in indicator. It is kept under this name so onSizeChanged can
     * recompute its layout params.
     */
    public PageIndicatorView bottomIndicator;
    public Bundle config;
    public AddLocationView overlay;
    public boolean autoLocationSwitched;
    /**
     * Read-only in this class.
     */
    public boolean pagerSettled;
    public boolean isOnAddLocation;
    public boolean menuOpen;
    /**
     * While true, hideOverlay does nothing, which keeps a second slide-up from starting during a
     * hide.
     */
    public boolean addLocationInHiding;
    public boolean tutorialShown;
    public boolean destroyed;
    public boolean needsClockRefresh;
    public ImageView leftArrow;
    public ImageView rightArrow;
    /**
     * onBackPressed reads this as a TempTutorialLayout and fades it out on back.
     */
    public TemperatureDialog dimOverlay;
    /**
     * Refreshes the clocks and posts itself again every 60 seconds for as long as refreshHandler
     * is non-null.
     */
    public Runnable clockTicker;

    public HomePagerLayout(Context context) {
        super(context);
        // Read once here. Pages are given this value when they are activated.
        this.isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.pages = new ArrayList<>();
        this.pager = new ViewPager(context);
        // Arrow buttons exist only when both conditions hold. Later layout code checks the arrows
        // for null to decide whether to reserve side space for them.
        if((DeviceInfo.getBrand().equalsIgnoreCase("chromium"))&&(WeatherActivity2.isLargeDisplay())) {
            Drawable arrow = this.getActivity().uiHelper.getDrawable(R.drawable.arrow_back);
            // Both state sets map to a single color. The same list is passed to the page listener
            // so it can recolor the arrows.
            ColorStateList arrowColors = new ColorStateList(new int[][]{ENABLED_STATE_SET,
                    FOCUSED_STATE_SET}, new int[]{0x55FFFFFF});
            this.leftArrow = new ImageView(this.getContext());
            // The right arrow gets no id. Only the left arrow needs one here, and no layout rule
            // refers to either.
            this.leftArrow.setId(6841153);
            this.leftArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.leftArrow.setImageDrawable(arrow);
            UiHelper.setBackground(this.leftArrow, DrawableFactory.createStateDrawable(arrowColors, 1442840575, 587202559,
                    new ColorDrawable(872415231), null));
            this.rightArrow = new ImageView(this.getContext());
            this.rightArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.rightArrow.setImageDrawable(arrow);
            UiHelper.setBackground(this.rightArrow, DrawableFactory.createStateDrawable(arrowColors, 1442840575, 587202559,
                    new ColorDrawable(872415231), null));
            // One drawable serves both arrows. Rotating the right arrow by 180 degrees points it
            // forward.
            this.rightArrow.setRotation(180.0f);

            this.pager.addOnPageChangeListener(new PageColorListener(this, arrowColors));
            this.leftArrow.setOnClickListener(new PreviousPageClickListener(this));
            this.rightArrow.setOnClickListener(new NextPageClickListener(this));
        }

        // The rest of the tree is built on the next pass of the message queue, after construction
        // has returned. destroyed lets a teardown that happens first cancel the build.
        this.post(new Runnable() {
            public void run() {
                if(HomePagerLayout.this.destroyed) {
                    return;
                }

                // Page order is fixed: the location list first, then either one dual panel on
                // large displays or a current card plus an hourly page, then the weekly page.
                HomePagerLayout.this.pages.add(new LocationListPage(HomePagerLayout.this));
                if(WeatherActivity2.isLargeDisplay()) {
                    HomePagerLayout.this.pages.add(new DualPagePanel(HomePagerLayout.this));
                }
                else {
                    HomePagerLayout.this.pages.add(new CurrentWeatherCard(HomePagerLayout.this));
                    HomePagerLayout.this.pages.add(new HourlyPageView(HomePagerLayout.this));
                }

                HomePagerLayout.this.pages.add(new WeeklyPage(HomePagerLayout.this));
                // The header must exist before the pager, because the pager and arrow layout rules
                // anchor BELOW its id.
                HomePagerLayout.this.header = new LocationBarView(HomePagerLayout.this, HomePagerLayout.this.getActivity().uiHelper);
                HomePagerLayout.this.addView(HomePagerLayout.this.header);
                int pagerMargin = AppFlags.dpToPx(5);
                HomePagerLayout.this.bottomIndicator = new PageIndicatorView(context);
                HomePagerLayout.this.bottomIndicator.setId(383643);
                // The indicator sits at the bottom. Its bottom margin depends on orientation and
                // display size, and computing it can start ad loading.
                RelativeLayout.LayoutParams indicatorParams = getIndicatorLayoutParams(HomePagerLayout.this);
                HomePagerLayout.this.bottomIndicator.setLayoutParams(indicatorParams);
                HomePagerLayout.this.addView(HomePagerLayout.this.bottomIndicator);
                UiHelper helper = HomePagerLayout.this.getActivity().uiHelper;
                if(HomePagerLayout.this.leftArrow != null) {
                    // Each arrow is 30dp wide with a 5dp outer margin. That is why the pager below
                    // gets 35dp side margins, 30 + 5, so it does not run under an arrow.
                    RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(helper.dp(30), LayoutParams.MATCH_PARENT);
                    leftParams.addRule(RelativeLayout.BELOW, HomePagerLayout.this.header.getId());
                    leftParams.topMargin = leftParams.bottomMargin = helper.dp(8);
                    leftParams.leftMargin = helper.dp(5);
                    leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    HomePagerLayout.this.leftArrow.setLayoutParams(leftParams);
                    HomePagerLayout.this.addView(HomePagerLayout.this.leftArrow);
                }

                RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                pagerParams.addRule(RelativeLayout.BELOW, HomePagerLayout.this.header.getId());
                // The pager fills the space between the header and the indicator, with a 5dp gap
                // on each side.
                pagerParams.addRule(RelativeLayout.ABOVE, HomePagerLayout.this.bottomIndicator.getId());
                pagerParams.topMargin = pagerMargin;
                pagerParams.bottomMargin = pagerMargin;
                if((HomePagerLayout.this.leftArrow != null) || (HomePagerLayout.this.rightArrow != null)) {
                    pagerParams.leftMargin = pagerParams.rightMargin = helper.dp(35);
                }

                HomePagerLayout.this.pager.setLayoutParams(pagerParams);
                HomePagerLayout.this.pagerAdapter = new PageCountAdapter(HomePagerLayout.this);
                // Mode 1 activates only the current-weather card or the dual panel, so the pager
                // starts with a single active page. indicator is still null here, so the dot
                // update at the end of setModeAndShowPage is skipped.
                HomePagerLayout.this.setModeAndShowPage(1, null, false);
                HomePagerLayout.this.pager.setAdapter(HomePagerLayout.this.pagerAdapter);
                // The old single-listener setter is used here. The arrow color listener was added
                // through addOnPageChangeListener, so the two listeners coexist.
                HomePagerLayout.this.pager.setOnPageChangeListener(HomePagerLayout.this);
                HomePagerLayout.this.addView(HomePagerLayout.this.pager);
                // On large displays no CurrentWeatherCard exists, so this returns false and the
                // pager stays where it is.
                HomePagerLayout.this.selectPage(CurrentWeatherCard.class, false);
                if(HomePagerLayout.this.rightArrow != null) {
                    RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(helper.dp(30), LayoutParams.MATCH_PARENT);
                    rightParams.addRule(RelativeLayout.BELOW, HomePagerLayout.this.header.getId());
                    rightParams.topMargin = rightParams.bottomMargin = helper.dp(8);
                    rightParams.rightMargin = helper.dp(5);
                    rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    HomePagerLayout.this.rightArrow.setLayoutParams(rightParams);
                    HomePagerLayout.this.addView(HomePagerLayout.this.rightArrow);
                }

                // From here on, onPageSelected and setModeAndShowPage update the dots.
                HomePagerLayout.this.indicator = HomePagerLayout.this.bottomIndicator;
                HomePagerLayout.this.indicator.updateIndicators(HomePagerLayout.this, HomePagerLayout.this.pager.getCurrentItem());
                // The remove-ads popup is shown only after the "tut" flag is set and only while
                // "r_ads" is unset. The popup sets "r_ads" itself, so it appears at most once.
                if(HomePagerLayout.this.getActivity().getNewVersionPrefs().getBoolean("tut", false)) {
                    if(!HomePagerLayout.this.getActivity().getNewVersionPrefs().getBoolean("r_ads", false)) {
                        showRemoveAdsPopup(HomePagerLayout.this);
                    }
                }

                HomePagerLayout.this.applyFullscreenFlag();
            }
        });

        // Runs on refreshHandler's thread, which is the thread that created the handler in
        // startClockTicks.
        this.clockTicker = new Runnable() {
            public void run() {
                HomePagerLayout.this.updateClock();
                if(HomePagerLayout.this.refreshHandler != null) {
                    HomePagerLayout.this.refreshHandler.postDelayed(HomePagerLayout.this.clockTicker, 60000);
                }
            }
        };

        // Called here, so the first tick is already scheduled before the posted build runs.
        // updateClock tolerates a null header.
        this.startClockTicks();
    }

    /**
     * Builds a white rounded card sized to the popup image. The image is pinned to the card's
     * right, a message sits at the top left, and an OK button overlaps the image's lower edge. The
     * card is shown in an AlertDialog, and the "r_ads" flag is recorded so the popup is not shown
     * again.
     */
    public static void showRemoveAdsPopup(HomePagerLayout home) {
        UiHelper helper = home.getActivity().uiHelper;
        Typeface typeface = home.getActivity().getBoldTypeface();
        Drawable popupImage = helper.getDrawable(R.drawable.remove_ads_popup);
        int cornerRadius = helper.dp(2);
        // RoundRectShape reads outer radii as x/y pairs for the four corners, starting at the top
        // left, so all corners get the same 2dp radius.
        float[] radii = new float[9];
        float radius = ((float)cornerRadius);
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;
        radii[8] = radius;

        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable background = new ShapeDrawable(shape);
        background.getPaint().setColor(-1);
        RelativeLayout popup = new RelativeLayout(home.getContext());
        UiHelper.setBackground(popup, background);
        // The card takes the image's intrinsic size, so the image sets how big the whole popup is.
        popup.setLayoutParams(new ViewGroup.LayoutParams(popupImage.getIntrinsicWidth(), popupImage.getIntrinsicHeight()));
        ImageView imageView = new ImageView(home.getContext());
        imageView.setImageDrawable(popupImage);
        // The id exists so the OK button can be positioned BELOW the image.
        imageView.setId(0x639);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(imageParams);
        popup.addView(imageView);

        TextView messageView = new TextView(home.getContext());
        helper.setTextSize(messageView, 18);
        if(typeface != null) {
            messageView.setTypeface(typeface);
        }

        messageView.setTextColor(-0x1000000);
        messageView.setText(home.getContext().getString(R.string.message_can_remove_ads));
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        messageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        messageParams.topMargin = messageParams.leftMargin = helper.dp(15);
        messageView.setLayoutParams(messageParams);
        popup.addView(messageView);

        TextView okButton = new TextView(home.getContext());
        okButton.setTextColor(-1);
        okButton.setPadding(helper.dp(20), helper.dp(7), helper.dp(20), helper.dp(7));
        if(typeface != null) {
            okButton.setTypeface(typeface);
        }

        helper.setTextSize(okButton, 18);
        // Grey button background. The third color is passed as the second state color for the
        // rounded state drawable.
        Drawable buttonBackground = DrawableFactory.createRoundedStateDrawable(new ColorStateList(new int[][]{ENABLED_STATE_SET}, new int[]{-5592406}), -5592406, -10526881, cornerRadius);

        UiHelper.setBackground(okButton, buttonBackground);

        okButton.setText(home.getContext().getString(android.R.string.ok).toUpperCase());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.BELOW, imageView.getId());
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // A negative top margin of 53dp pulls the button up from below the image into the image's
        // bottom area.
        buttonParams.topMargin = -helper.dp(53);
        buttonParams.leftMargin = helper.dp(14);
        okButton.setLayoutParams(buttonParams);
        popup.addView(okButton);

        AlertDialog.Builder builder = new AlertDialog.Builder(home.getContext());
        builder.setView(popup);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The listener is attached after show(), because it needs the created dialog in order to
        // dismiss it.
        okButton.setOnClickListener(new DialogDismissListener(home, dialog));
        // commit() writes the flag synchronously before this method returns.
        home.getActivity().getNewVersionPrefs().edit().putBoolean("r_ads", true).commit();
    }

    public static RelativeLayout.LayoutParams getIndicatorLayoutParams(HomePagerLayout home) {
        return home.getIndicatorParams();
    }

    /**
     * Bottom margin is 4dp, plus the activity's bottom padding, in every case except a landscape
     * layout on a non-large display, which uses 4dp alone. Example: 48px of padding in portrait
     * gives 4dp + 48px. The same branch also triggers a banner refresh in landscape or an ad load
     * in portrait.
     */
    private RelativeLayout.LayoutParams getIndicatorParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if(!WeatherActivity2.isLargeDisplay()) {
            if(this.isLandscape) {
                params.bottomMargin = AppFlags.dpToPx(4);
                this.getActivity().refreshBanner();
            }
            else {
                int bottomPadding = this.getActivity().getBottomPadding();
                params.bottomMargin = AppFlags.dpToPx(4) + bottomPadding;
                this.getActivity().loadAdsIfReady();
            }
        }
        else {
            int bottomPadding = this.getActivity().getBottomPadding();
            params.bottomMargin = AppFlags.dpToPx(4) + bottomPadding;
        }

        return params;
    }

    /**
     * Touches only CurrentWeatherCard and DualPagePanel pages, whose TimerView drives their
     * animation. Enabling marks the timer visible and schedules a redraw. Disabling marks it
     * invisible and stops its timer if it was running. Pages already in the requested state are
     * left alone.
     */
    public void setPageAnimationsEnabled(boolean enabled) {
        for(PageView page : this.pages) {
            if(!(page instanceof DualPagePanel)) {
                if(!(page instanceof CurrentWeatherCard)) {
                    continue;
                }
            }

            TimerView animator = page.getAnimator();
            if(animator == null) {
                continue;
            }

            if(enabled) {
                if(!animator.visible) {
                    animator.visible = true;
                    animator.scheduleRedraw(false);
                }
            }
            else if(animator.visible) {
                animator.visible = false;
                if(animator.animating) {
                    animator.animating = false;
                    animator.updateTimer(false);
                }
            }
        }
    }

    public void releasePager() {
        ViewPager pager = this.pager;
        if(pager == null) {
            return;
        }
        UiHelper.afterAnimation(pager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager settles, the page now under the current item is shown. showPage still
        // skips it if the page is not animating.
        if(state == ViewPager.SCROLL_STATE_IDLE) {
            this.showPage(this.getPageAt(this.pager.getCurrentItem()), false);
        }
        else if(state == ViewPager.SCROLL_STATE_DRAGGING) {
            // As soon as dragging starts, the page being left is hidden. The next IDLE state shows
            // whichever page ends up selected.
            this.hidePage(this.getPageAt(this.pager.getCurrentItem()), false);
            if(this.hintLayout != null) {
                if(this.lastSwipeTime != 0) {
                    // Example: a swipe recorded at 10,000 ms leaves the hint in place for a drag
                    // at 11,400 ms, and fades it for a drag at 11,500 ms or later.
                    if(this.lastSwipeTime + 1500 <= System.currentTimeMillis()) {
                        this.lastSwipeTime = 0;
                        RelativeLayout hint = this.hintLayout;
                        this.hintLayout = null;
                        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                        fadeOut.setDuration(200);
                        fadeOut.setFillAfter(true);
                        // The listener receives the hint so it can remove it once the 200ms fade
                        // ends. fillAfter keeps it invisible until then.
                        fadeOut.setAnimationListener(new LayoutRemovalListener(this, hint));
                        hint.startAnimation(fadeOut);
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Dot views carry ids of 363434 plus their position. The new dot is made fully opaque and
        // the previous one is set to 0x7F, roughly half alpha.
        PageIndicatorView dots = this.indicator;
        if((dots != null) && (dots.selectedIndex != position)) {
            View selectedDot = dots.findViewById(position + 363434);
            if(selectedDot != null) {
                selectedDot.getBackground().setAlpha(0xFF);
                selectedDot.invalidate();
                View previousDot = dots.findViewById(dots.selectedIndex + 363434);
                previousDot.getBackground().setAlpha(0x7F);
                previousDot.invalidate();
                dots.selectedIndex = position;
            }
        }

        LocationBarView header = this.header;
        // Header labels slide by a tenth of the header's height. With a 120px header, that is
        // 12px.
        float offset = ((float)header.getHeight()) * 0.1f;
        // updateClock reads this: it rewrites the header text only while this target is 1.
        header.focusTarget = position;
        switch(position) {
            // Moving to the location list cancels any refresh spin, spins the refresh button once
            // and fades it for its swap to a plus icon, and cross-fades the location text down and
            // out while the "locations" label slides in from above.
            case 0: {
                if(header.refreshSpin.hasStarted()) {
                    header.refreshSpin.cancel();
                }

                if(header.paused) {
                    header.paused = false;
                }

                ObjectAnimator rotate = ObjectAnimator.ofFloat(header.refreshButton, "rotation", new float[]{0.0f, 360.0f});
                rotate.setDuration(750);
                ObjectAnimator buttonFade = ObjectAnimator.ofFloat(header.refreshButton, "alpha", new float[]{1f, 0.2f});
                buttonFade.setStartDelay(50);
                buttonFade.setDuration(350);
                buttonFade.addListener(new PlusIconListener(header));
                ObjectAnimator textFade = ObjectAnimator.ofFloat(header.locationText, "alpha", new float[]{0f});
                textFade.setDuration(350);
                textFade.addListener(new LocationsLabelShowListener(header));
                ObjectAnimator textMove = ObjectAnimator.ofFloat(header.locationText, "translationY", new float[]{0f, offset});
                textMove.setDuration(400);
                ObjectAnimator labelMove = ObjectAnimator.ofFloat(header.locationsLabel, "translationY", new float[]{-offset, 0f});
                labelMove.setDuration(400);
                ObjectAnimator labelFade = ObjectAnimator.ofFloat(header.locationsLabel, "alpha", new float[]{1f});
                labelFade.setDuration(350);
                labelFade.addListener(new LocationTextHideListener(header));
                AnimatorSet set = new AnimatorSet();
                set.playTogether(new Animator[]{rotate, buttonFade, textFade, textMove, labelMove, labelFade});
                set.start();
                break;
            }
            case 1: {
                // The reverse cross-fade runs only when coming from page 0. A swipe back from page
                // 2 only rewrites the subtitle.
                if(header.pageIndex == 0) {
                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator rotate = ObjectAnimator.ofFloat(header.refreshButton, "rotation", new float[]{0.0f, 360.0f});
                    rotate.setDuration(750);
                    ObjectAnimator buttonFade = ObjectAnimator.ofFloat(header.refreshButton, "alpha", new float[]{1f, 0.2f});
                    buttonFade.setStartDelay(50);
                    buttonFade.setDuration(350);
                    buttonFade.addListener(new RefreshIconListener(header));
                    ObjectAnimator labelFade = ObjectAnimator.ofFloat(header.locationsLabel, "alpha", new float[]{0f});
                    labelFade.setDuration(350);
                    labelFade.addListener(new LocationsLabelHideListener(header));
                    ObjectAnimator labelMove = ObjectAnimator.ofFloat(header.locationsLabel, "translationY", new float[]{0f, -offset});
                    labelMove.setDuration(400);
                    ObjectAnimator textMove = ObjectAnimator.ofFloat(header.locationText, "translationY", new float[]{offset, 0f});
                    textMove.setDuration(400);
                    ObjectAnimator textFade = ObjectAnimator.ofFloat(header.locationText, "alpha", new float[]{1f});
                    textFade.setDuration(350);
                    textFade.addListener(new LocationTextShowListener(header));
                    set.playTogether(new Animator[]{rotate, buttonFade, labelFade, labelMove, textMove, textFade});
                    set.start();
                }

                header.showLocation(header.locationName, header.extraName);
                break;
            }
            case 2: {
                // Pages 2 and 3 show the location name with the next-24-hours or next-5-days text,
                // falling back to an empty subtitle while those texts are null.
                header.showLocation(header.locationName, header.next24HoursText != null ? header.next24HoursText : "");
                break;
            }
            case 3: {
                header.showLocation(header.locationName, header.next5DaysText != null ? header.next5DaysText : "");
                break;
            }
        }

        DBItem item = header.currentItem;
        // For an item in a status condition with no display city, the refresh button is shown only
        // on page 0 and hidden elsewhere, overriding whatever the animations left.
        if((item != null) && (item.isStatusCondition()) && (header.currentItem.getDisplayCity() == null)) {
            if(position == 0) {
                header.refreshButton.setVisibility(View.VISIBLE);
            }
            else {
                header.refreshButton.setVisibility(View.GONE);
            }
        }

        // Stored last, so the page-1 branch above could still test the previous position.
        header.pageIndex = position;
    }

    public final void setMode(int mode) {
        this.setModeAndShowPage(mode, null, false);
    }

    /**
     * Switches which pages are active. Mode 1 is the current-weather page, 2 the location list, 3
     * both, 4 every page, and any other value none. It then optionally moves to the first page of
     * pageClass. If the mode is unchanged, only the page move happens.
     */
    public final void setModeAndShowPage(int mode, Class<? extends PageView> pageClass, boolean smooth) {
        if(mode == this.currentMode) {
            if(pageClass != null) {
                this.selectPage(pageClass, smooth);
            }

            return;
        }

        this.currentMode = mode;
        int currentItem = this.pager.getCurrentItem();
        boolean targetActivated = false;
        int activeIndex = 0;
        boolean targetIsCurrent = false;
        for(PageView page : this.pages) {
            // activeIndex walks positions among pages active when they are reached. It is used to
            // tell whether the pager's current item is already a page of pageClass.
            if(page.active) {
                if(activeIndex == currentItem) {
                    if(page.getClass() == pageClass) {
                        targetIsCurrent = true;
                    }
                }

                ++activeIndex;
            }

            // Which pages belong to the requested mode
            boolean inMode;
            switch(mode) {
                case 1: {
                    inMode = (page instanceof CurrentWeatherCard) || (page instanceof DualPagePanel);
                    break;
                }
                case 2: {
                    inMode = page instanceof LocationListPage;
                    break;
                }
                case 3: {
                    inMode = (page instanceof LocationListPage) || (page instanceof CurrentWeatherCard) || (page instanceof DualPagePanel);
                    break;
                }
                case 4: {
                    inMode = true;
                    break;
                }
                default: {
                    inMode = false;
                    break;
                }
            }

            LocationBarView header = this.header;
            // Mode 2 puts the header into its location-list look: label shown, refresh drawable
            // restored, button visible, and pageIndex reset to 0. This runs once per page in the
            // loop, with the same result each time.
            if(mode == 2) {
                header.locationsLabel.setVisibility(View.VISIBLE);
                header.refreshButton.setImageDrawable(header.refreshDrawable);
                header.refreshButton.setVisibility(View.VISIBLE);
                header.pageIndex = 0;
            }

            if(inMode) {
                boolean activated = true;
                // A page that has just become active is brought in line with this layout: its
                // animation follows visible, and its orientation follows isLandscape.
                if(!page.active) {
                    page.setActive(true);
                    if(page.animating != this.visible) {
                        if(this.visible) {
                            page.startAnimating();
                        }
                        else {
                            page.stopAnimating();
                        }
                    }

                    if(page.landscape != this.isLandscape) {
                        page.setLandscape(this.isLandscape);
                    }
                }
                else {
                    activated = false;
                }

                // targetActivated is true only if the pageClass page was inactive before this call
                // and has just been switched on.
                if(page.getClass() == pageClass) {
                    targetActivated = activated;
                }

                continue;
            }

            // Pages leaving the mode are hidden and their animation stopped, so nothing keeps
            // running off screen.
            if(page.active) {
                page.setActive(false);
                this.hidePage(page, false);
                if(page.animating) {
                    page.stopAnimating();
                }
            }
        }

        // The adapter is notified before any selectPage call, so the pager's item count already
        // reflects the new active set when it moves.
        this.pagerAdapter.notifyDataSetChanged();
        if(pageClass != null) {
            if(!targetActivated) {
                if(!targetIsCurrent) {
                    this.selectPage(pageClass, smooth);
                }
            }
        }

        // The target is selected in exactly one of the two branches, depending on whether it was
        // newly activated. A page that is already current is never reselected.
        this.pagerAdapter.notifyDataSetChanged();
        if(pageClass != null) {
            if(targetActivated) {
                if(!targetIsCurrent) {
                    this.selectPage(pageClass, smooth);
                }
            }
        }

        // indicator is null during the initial build, so dots and page showing are skipped until
        // setup has finished.
        PageIndicatorView dots = this.indicator;
        if(dots != null) {
            dots.updateIndicators(this, this.pager.getCurrentItem());
            this.showPage(this.getPageAt(this.pager.getCurrentItem()), false);
        }
    }

    public WeatherActivity2 getActivity() {
        // Assumes this view was created with the activity itself as its context. Any other context
        // fails the cast.
        return (WeatherActivity2)this.getContext();
    }

    public int getButtonMenuX() {
        return this.header.getButtonMenuX();
    }

    public int getButtonMenuY() {
        return this.header.getButtonMenuY();

    }

    public Bundle getConfig() {
        return this.config;
    }

    public SideMenuView getMenu() {
        return this.menu;
    }

    public ArrayList<PageView> getPages() {
        return this.pages;
    }

    public int getStatusBarHeight() {
        // The value is cached. From KitKat on, it is looked up only while the cached value is not
        // positive, first from the platform dimen and otherwise from a 25dp fallback. On older
        // versions the stored field is returned unchanged.
        if((DeviceInfo.getSdkInt() >= Build.VERSION_CODES.KITKAT) && (this.statusBarHeight <= 0)) {
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(resourceId > 0) {
                this.statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
            }
            else {
                this.statusBarHeight = AppFlags.dpToPx(25);
            }
        }

        return this.statusBarHeight;
    }

    public void invalidatePager() {
        ViewPager pager = this.pager;
        if(pager == null) {
            return;
        }

        UiHelper.beforeAnimation(pager);
    }

    /**
     * Maps a pager position to a page by counting only active pages. Example: with the list and
     * weekly pages inactive, position 0 is the current card and position 1 the hourly page.
     * Returns null when the position is past the last active page.
     */
    public final PageView getPageAt(int position) {
        int activeIndex = 0;
        for(PageView page : this.pages) {
            if(page.active) {
                if(position == activeIndex) {
                    return page;
                }

                ++activeIndex;
            }
        }

        return null;
    }

    public void hideOverlay() {
        // Restores the focus that showOverlay blocked, disconnects the input field's client, then
        // slides the overlay container up by 56dp over 200ms. HideAnimatorListener takes over once
        // the slide ends.
        if((this.overlay != null) && (!this.addLocationInHiding)) {
            this.pager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            this.pager.setFocusable(true);
            this.header.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            AddLocationView addLocation = this.overlay;
            if(addLocation.inputField != null) {
                addLocation.inputField.client.disconnect();
            }

            RelativeLayout container = addLocation.container;
            if(container != null) {
                ObjectAnimator slideUp = ObjectAnimator.ofFloat(container, "translationY", new float[]{0f,
                        -addLocation.res.dp(56)});
                slideUp.addListener(new HideAnimatorListener(addLocation));
                slideUp.setDuration(200);
                slideUp.start();
            }
        }
    }

    public void closeMenuIfOpen() {
        if(this.menu != null) {
            if(this.menuOpen) {
                this.closeMenu();
            }
        }
    }

    public boolean isMenuActive() {
        SideMenuView sideMenu = this.menu;
        if((sideMenu != null) && ((sideMenu.settingsPanel != null) || (sideMenu.settingsMenu != null))) {
            return true;
        }

        return false;
    }

    /**
     * Back is handled in priority order: the add-location overlay first, then any side menu, then
     * the tutorial overlay. Each of these returns its own result, so a later handler is never
     * reached while an earlier one exists.
     */
    public boolean onBackPressed() {
        if(this.isOnAddLocation) {
            AddLocationView addLocation = this.overlay;
            if(addLocation != null) {
                return addLocation.tryClose();
            }
        }

        SideMenuView sideMenu = this.menu;
        if(sideMenu != null) {
            return sideMenu.handleBack();
        }

        TempTutorialLayout tutorial = this.dimOverlay;
        if(tutorial != null) {
            // A tutorial already animating is left alone, but back is still consumed, so a double
            // press does not start a second fade.
            if(!tutorial.animating) {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(tutorial, "alpha", new float[]{1f, 0f});
                fadeOut.setDuration(100);
                fadeOut.setInterpolator(new DecelerateInterpolator(1f));
                fadeOut.addListener(new OverlayDismissListener(tutorial, this));
                fadeOut.start();
            }

            return true;
        }

        return false;
    }

    public void nextPage() {
        ViewPager pager = this.pager;
        if(pager != null) {
            // No bounds check here. ViewPager clamps the index to its valid range.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Resumes the screen: marks it visible, refreshes the clocks right away, restarts animation on
     * every active page, shows the page at the current item with animation, re-registers the
     * temperature sensor listener and asks any more-apps overlay to dismiss.
     */
    public void onResumeContent() {
        this.visible = true;
        this.updateClock();
        this.startClockTicks();
        int currentItem = this.pager.getCurrentItem();
        int activeIndex = 0;
        for(PageView page : this.pages) {
            if(page.active) {
                if(!page.animating) {
                    page.startAnimating();
                }

                // showPage requires the page to be animating, which is why startAnimating runs
                // first in this loop.
                if(activeIndex == currentItem) {
                    this.showPage(page, true);
                }

                ++activeIndex;
            }
        }

        LocationBarView header = this.header;
        if(header != null) {
            TemperatureSensorHelper sensorHelper = header.sensorHelper;
            if(sensorHelper != null) {
                if(sensorHelper.sensorManager != null) {
                    sensorHelper.registerListener(sensorHelper.listener);
                }
            }
        }

        SideMenuView sideMenu = this.menu;
        if(sideMenu != null) {
            OverlayHolder holder = sideMenu.overlayHolder;
            if(holder != null) {
                holder.shown = true;
                OverlayController controller = holder.overlayController;
                if(controller != null) {
                    controller.requestDismiss();
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Size changes before the posted build has created the indicator are ignored.
        if(this.bottomIndicator == null) {
            return;
        }
        // Posted so the margin is recomputed after the current layout pass, using the orientation
        // and padding the activity then reports.
        this.post(new Runnable() {
            public void run() {
                HomePagerLayout.this.bottomIndicator.setLayoutParams(getIndicatorLayoutParams(HomePagerLayout.this));
            }
        });
    }

    public void previousPage() {
        ViewPager pager = this.pager;
        if(pager != null) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * Formats local time as a weekday plus hours and minutes, using the device's 12- or 24-hour
     * setting, for example "Mon, 14:05" or "Mon, 2:05 PM". The header is rewritten now only when
     * page 1 is focused. Otherwise the text is stored in extraName for onPageSelected to use
     * later.
     */
    public final void updateClock() {
        LocationBarView header = this.header;
        if(header != null) {
            // With no current item there is no time to show, so the header is only marked paused.
            if(header.currentItem == null) {
                header.paused = true;
            }
            else if(header.focusTarget == 1) {

                long localTime = header.currentItem.getLocalTime();

                String format = DateFormat.is24HourFormat(header.getContext()) ?  "EE, kk:mm" : "EE, h:mm aa";
                StringBuilder formatted = new StringBuilder(DateFormat.format(format, localTime));
                header.extraName = formatted.toString();
                header.showLocation(header.cityName, header.extraName);
            }
            else {

                long localTime = header.currentItem.getLocalTime();
                String format = DateFormat.is24HourFormat(header.getContext()) ?  "EE, kk:mm" : "EE, h:mm aa";
                StringBuilder formatted = new StringBuilder(DateFormat.format(format, localTime));
                header.extraName = formatted.toString();
                header.paused = true;
            }
        }

        if((this.pages != null) && (this.pages.size() > 0)) {
            PageView firstPage = this.pages.get(0);
            // The location-list refresh runs only when the first page is the LocationListPage. The
            // constructor always puts it first.
            if(!(firstPage instanceof LocationListPage)) {
                return;
            }
            LocationListPage listPage = (LocationListPage)firstPage;
            LinearLayout itemContainer = listPage.itemContainer;
            if((itemContainer != null) && (itemContainer.getChildCount() > 0)) {
                for(int index = 0; index < listPage.itemContainer.getChildCount(); ++index) {
                    LocationItemView itemView = (LocationItemView)listPage.itemContainer.getChildAt(index);
                    if((itemView.item != null) && (itemView.nameView != null)) {
                        String title;
                        if(itemView.item.isStatusCondition() && (itemView.item.getDisplayCity() == null)) {
                            title = itemView.getContext().getString(R.string.error);
                        }
                        else {
                            // Title is the city plus the short country code when present, for
                            // example "Paris, FR".
                            title = itemView.item.getDisplayCity() + (itemView.item.getCountryShort() != null ? ", " + itemView.item.getCountryShort() : "");
                        }
                        String format = DateFormat.is24HourFormat(itemView.getContext()) ?  "EE, kk:mm" : "EE, h:mm aa";
                        String text = title + " " + DateFormat.format(format, itemView.item.getLocalTime()).toString();
                        SpannableString styled = new SpannableString(text);
                        // The span covers the separating space and the time, drawing them at 65%
                        // size after the full-size title. Example: "Paris, FR Mon, 14:05" shrinks
                        // from index 9 to the end.
                        styled.setSpan(new RelativeSizeSpan(0.65f), title.length(), text.length(), 0);
                        itemView.nameView.setText(styled);
                    }
                }
            }
        }
    }

    /**
     * Undoes what showMenu did: restores focus, resumes the timer-driven page animations, removes
     * the menu and clears both menu fields. In portrait, ad loading is retried.
     */
    public void closeMenu() {
        this.pager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.pager.setFocusable(true);
        this.header.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.setPageAnimationsEnabled(true);
        if(this.menu != null) {
            this.removeView(this.menu);
        }

        this.menuOpen = false;
        this.menu = null;
        if(this.getActivity().isPortraitMode()) {
            this.getActivity().loadAdsIfReady();
        }
    }

    /**
     * Finds the active page of pageClass and the page at the current item, stopping as soon as
     * both are known. If they differ, the current page is hidden and the pager moves. A jump shows
     * the target at once. A smooth scroll leaves showing to the IDLE state in
     * onPageScrollStateChanged. Returns whether the pager was moved.
     */
    public final boolean selectPage(Class<? extends PageView> pageClass, boolean smooth) {
        int currentItem = this.pager.getCurrentItem();
        int targetIndex = 0;
        PageView currentPage = null;
        PageView targetPage = null;
        int activeIndex = 0;
        for(PageView page : this.pages) {
            if(page.active) {
                if(page.getClass() == pageClass) {
                    targetIndex = activeIndex;
                    targetPage = page;
                }

                if(activeIndex == currentItem) {
                    currentPage = page;
                }

                // The check comes before the increment, so on a break activeIndex still equals the
                // position of the page just examined.
                if((currentPage != null) && (targetPage != null)) {
                    break;
                }

                ++activeIndex;
            }
        }

        if((targetPage != null) && (targetPage != currentPage)) {
            this.hidePage(currentPage, false);
            if(!smooth) {
                this.showPage(targetPage, false);
            }

            this.pager.setCurrentItem(targetIndex, smooth);
            return true;
        }

        return false;
    }

    public void setAddLocationInHiding(boolean addLocationInHiding) {
        this.addLocationInHiding = addLocationInHiding;
    }

    public void setAutoLocationSwitched(boolean autoLocationSwitched) {
        this.autoLocationSwitched = autoLocationSwitched;
    }

    /**
     * The chosen background is saved in two places: the app preferences, and a separate "p_bg"
     * file opened in multi-process mode. The activity then reloads its background.
     */
    public void setBG(int background) {
        WeatherActivity2 activity = this.getActivity();
        SharedPreferences.Editor editor = activity.getNewVersionPrefs().edit();
        editor.putInt("background", background);
        app.prefs.PrefsUtils.save(editor, true);
        editor = activity.getSharedPreferences("p_bg", Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("BG_P", background);
        editor.commit();
        activity.loadBackground(-1, -1);
    }

    public void setIsOnAddLocation(boolean isOnAddLocation) {
        this.isOnAddLocation = isOnAddLocation;
    }

    /**
     * Hides only a page that is currently shown, so repeated calls from scroll events are
     * harmless.
     */
    public final void hidePage(PageView page, boolean animate) {
        if(page == null) {
            return;
        }
        else if(!page.isPageShown()) {
            return;
        }

        page.hide(animate);
    }

    /**
     * Shows a page only if it is not already shown and is animating. While the screen is paused,
     * pages stay hidden even when selected.
     */
    public final void showPage(PageView page, boolean animate) {
        if(page == null) {
            return;
        }
        else if(page.isPageShown()) {
            return;
        }
        else if(!page.animating) {
            return;
        }

        page.show(animate);
    }

    /**
     * Does nothing while the add-location state is set or an overlay already exists. Otherwise it
     * blocks focus on the pager and header, adds the overlay full-size, fades it in over 150ms and
     * then slides its container down from above over 200ms.
     */
    public void showOverlay(boolean focusInput) {
        if(!this.isOnAddLocation) {
            if(this.overlay != null) {
                return;
            }

            UiHelper helper = this.getActivity().uiHelper;
            this.pager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            this.pager.setFocusable(false);
            this.header.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            this.overlay = new AddLocationView(this, helper, this.dbItems, this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.overlay.setLayoutParams(params);
            this.addView(this.overlay);
            AddLocationView addLocation = this.overlay;
            if(addLocation != null) {
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(addLocation, "alpha", new float[]{0f, 1f});
                fadeIn.setDuration(150);
                fadeIn.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The overlay may have been cleared during the fade, so the slide-down
                        // runs only if it still exists.
                        if(HomePagerLayout.this.overlay != null) {
                            AddLocationView shownOverlay = HomePagerLayout.this.overlay;
                            boolean focus = focusInput;
                            RelativeLayout container = shownOverlay.container;
                            if(container != null) {
                                // The slide starts one full container height above its final
                                // position, so it comes in from just off its top edge.
                                ObjectAnimator slideDown = ObjectAnimator.ofFloat(container, "translationY", new float[]{-((float)container.getHeight()), 0f});
                                slideDown.addListener(new RevealAnimatorListener(shownOverlay, focus));
                                slideDown.setDuration(200);
                                slideDown.start();
                            }
                        }
                    }
                });

                fadeIn.start();
            }
        }
    }

    public final void applyFullscreenFlag() {
        // Only for screen size values up to 2: landscape hides the status bar, portrait shows it
        // again.
        if(AppFlags.screenSize <= 2) {
            if(this.isLandscape) {
                this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else {
                this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Switches to location-list mode. If the list is already the current page, only the mode
     * changes. Otherwise the pager also scrolls smoothly to the list.
     */
    public void toggleDetailPage() {
        if(this.getPageAt(this.pager.getCurrentItem()) instanceof LocationListPage) {
            this.setMode(2);
        }
        else {
            this.setModeAndShowPage(2, LocationListPage.class, true);
        }
    }

    /**
     * Returns the existing menu if one is open. Otherwise it adds a full-size menu on top, blocks
     * focus on the pager and header and pauses the timer-driven page animations until closeMenu.
     */
    public SideMenuView showMenu(boolean animated) {
        if(this.menuOpen) {
            return this.menu;
        }

        this.menu = new SideMenuView(this, this.getActivity().uiHelper, animated);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.menu.setLayoutParams(params);
        this.addView(this.menu);
        this.pager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.pager.setFocusable(false);
        this.header.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.setPageAnimationsEnabled(false);
        this.menuOpen = true;
        return this.menu;
    }

    public final void startClockTicks() {
        if(this.clockStarted) {
            return;
        }

        this.clockStarted = true;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: at 12:00:42, seconds is 42, so the first tick waits (60 - 42) * 1000 =
        // 18,000ms. After that the ticker repeats every 60 seconds.
        int seconds = calendar.get(Calendar.SECOND);
        if(this.refreshHandler == null) {
            this.refreshHandler = new Handler();
        }

        // First tick lands on the next full minute
        this.refreshHandler.postDelayed(this.clockTicker, (60 - seconds) * 1000);
    }
}
