/*
 * Builds and updates the current-conditions card of the weather home pager. The card shows an
 * animated condition icon above a scrollable block holding the temperature and, below it, either a
 * condition line or a humidity, wind and precipitation panel. The constructor builds the view tree
 * once, sizing text and margins by screen class, and then sets isInitialized so that setItem can
 * pass a DBItem to bindWeather. bindWeather fills the texts, the icon animator and the update-time
 * line, and that line refreshes itself once a minute through a MessageHandler message. Size
 * changes reposition the icon and detail block, and the two click listeners cross-fade between the
 * condition line and the panel.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import app.common.AppFlags;
import app.common.MessageHandler;
import app.common.UiHelper;
import app.graphics.DrawableFactory;
import app.util.AppUtils;
import app.weather.home.HomePagerLayout;
import app.ui.weather.WeatherAnimatorHolder;
import app.ui.weather.WeatherSwitchAnimator;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Both builds the views and binds data into them: setItem may be called before or after
 * construction finishes, and bindWeather relies on the views the constructor creates.
 */
public class CurrentWeatherCard extends WeatherAnimatorHolder implements MessageHandler.HandlerCallback {

    /**
     * Shared with the click listeners and the layout helpers. updateStatusView stays null on
     * tablet and compact layouts, and the value views and moreInfoLayout exist only when not
     * running on TV.
     */
    public TextView temperatureView, conditionView, updateStatusView, humidityView, windView, precipView;
    public TextView humidityValueView, windValueView, precipValueView;
    public WeatherSwitchAnimator iconView;
    public ScrollView moreInfoScroll;
    public RelativeLayout moreInfoLayout;
    /**
     * Last non-null item given to setItem; the listeners read it and refuse to toggle while it is
     * null or a status-only item.
     */
    public DBItem currentItem;
    public RelativeLayout contentLayout;
    /**
     * isInitialized keeps setItem from binding until every view exists; isAnimating is true while
     * a crossFade runs and blocks a second one from starting.
     */
    public boolean isInitialized, isAnimating;

    /**
     * Delivers UPDATE_MSG back to handleMessage. At most one such message is pending, because
     * showUpdateTime removes it before scheduling a new one.
     */
    public MessageHandler updateTimeHandler = new MessageHandler(this);
    /**
     * Millisecond timestamp last passed to showUpdateTime, or one of the -1 and -2 status codes.
     */
    public long lastUpdateTime = 0;
    private static final int UPDATE_MSG = 1;
    public UiHelper scaler = getRes();

    public CurrentWeatherCard(HomePagerLayout parent) {
        super(parent);
        feelsLikeString = getContext().getString(R.string.feels_like);
        humidityView = new TextView(getContext());
        humidityView.setText(getContext().getString(R.string.humidity));
        scaler.setTextSize(humidityView, getMoreInfoTextSize());
        windView = new TextView(getContext());
        windView.setText(getContext().getString(R.string.wind));
        scaler.setTextSize(windView, getMoreInfoTextSize());
        precipView = new TextView(getContext());
        precipView.setText(getContext().getString(R.string.precip));
        scaler.setTextSize(precipView, getMoreInfoTextSize());
        SharedPreferences prefs = getActivity().getNewVersionPrefs();
        // Choice persisted by the two listeners: true makes the detail panel, rather than the
        // condition line, visible when the card is built.
        boolean more_info = prefs.getBoolean("more_info", false);
        iconView = new WeatherSwitchAnimator(getContext());
        iconView.setId(1);
        iconView.setLayoutParams(iconLayoutParams(landscape));
        // A centred pivot keeps the icon centred while it scales; updatePivot moves it to a
        // quarter of the width in landscape tablet layout, where the icon fills only the left
        // half.
        iconView.setPivotX(getLayoutContainer().getWidth() / 2);
        updatePivot();
        if (isTabletLayout()) {
            iconView.setScaleX(1.0f);
            iconView.setScaleY(1.0f);
        } else if (!WeatherActivity2.isLargeDisplay() && landscape) {
            iconView.setScaleX(0.9f);
            iconView.setScaleY(0.9f);
        }
        setAnimator(iconView);
        addView(iconView);
        iconView.setAlpha(0.3f * 255f);
        // The scroll view wraps contentLayout, which stacks the temperature and, under it, the
        // condition line or the detail panel; both are placed in the same slot.
        moreInfoScroll = new ScrollView(getContext());
        moreInfoScroll.setId(122333);
        moreInfoScroll.setFocusable(true);
        moreInfoScroll.setVerticalFadingEdgeEnabled(true);
        moreInfoScroll.setVerticalScrollBarEnabled(false);
        // Bottom padding is added on exactly the layouts that also get updateStatusView below.
        if (!isTabletLayout() && !isCompactScreen()) {
            moreInfoScroll.setPadding(0, 0, 0, scaler.dp(10));
        }
        moreInfoScroll.setLayoutParams(moreInfoLayoutParams(landscape));
        addView(moreInfoScroll);
        contentLayout = new RelativeLayout(getContext());
        contentLayout.setId(988777);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreInfoScroll.addView(contentLayout);
        temperatureView = new TextView(getContext());
        // Tablet layouts with screenHeight under 830 get a larger offset shadow; all others get a
        // 1-pixel halo.
        if (isTabletLayout() && AppFlags.screenHeight < 830) {
            temperatureView.setShadowLayer(scaler.dp(3), scaler.dp(1), scaler.dp(1), 0xCC000000);
        } else {
            temperatureView.setShadowLayer(1, 0, 0, 0xCC000000);
        }
        temperatureView.setId(2);
        AppUtils.applyTypeface(this, temperatureView);
        temperatureView.setTextColor(Color.WHITE);
        temperatureView.setMaxLines(1);
        temperatureView.setLines(1);
        temperatureView.setIncludeFontPadding(false);
        temperatureView.setGravity(Gravity.CENTER_HORIZONTAL);
        temperatureView.setPadding(scaler.dp(26), 0, 0, 0);
        // Example: a non-compact phone gets 78, a compact phone 65, a tablet layout 52, and a
        // tablet layout in landscape with screenHeight under 720 gets 49.
        int currentTempSize;
        if (isTabletLayout()) {
            if (AppFlags.screenHeight < 720 && AppFlags.landscape) {
                currentTempSize = 49;
            } else {
                currentTempSize = 52;
            }
        } else {
            if (isCompactScreen()) {
                currentTempSize = 65;
            } else {
                currentTempSize = 78;
            }
        }
        scaler.setTextSize(temperatureView, currentTempSize);
        temperatureView.setAlpha(0.3f * 255f);
        if (isTabletLayout()) {
            iconView.setScaleX(1.0f);
            iconView.setScaleY(1.0f);
        }
        RelativeLayout.LayoutParams temperatureLP = AppUtils.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL);
        temperatureView.setLayoutParams(temperatureLP);
        contentLayout.addView(temperatureView);
        conditionView = new TextView(getContext());
        AppUtils.applyTypeface(this, conditionView);
        conditionView.setGravity(Gravity.CENTER_HORIZONTAL);
        conditionView.setTextColor(Color.WHITE);
        if (isTabletLayout() && AppFlags.screenHeight < 830) {
            conditionView.setShadowLayer(scaler.dp(2), scaler.dp(1), scaler.dp(1), 0xCC000000);
        }
        scaler.setTextSize(conditionView, getConditionTextSize());
        RelativeLayout.LayoutParams conditionLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        conditionLP.addRule(RelativeLayout.BELOW, temperatureView.getId());
        conditionLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        conditionLP.topMargin = -scaler.dp(8);
        conditionLP.leftMargin = conditionLP.rightMargin = scaler.dp(3);
        conditionView.setLayoutParams(conditionLP);
        contentLayout.addView(conditionView);
        // Tapping the condition line opens the detail panel. The line starts hidden when the
        // stored preference already shows the panel; on TV it is always visible and cannot be
        // clicked.
        if (!WeatherActivity2.isTv) {
            conditionView.setFocusable(true);
            StateListDrawable conditionBackground = DrawableFactory.createStateDrawable(0x50FFFFFF, View.ENABLED_STATE_SET, null, new ShapeDrawable(new RectShape()));
            UiHelper.setBackground(conditionView, conditionBackground);
            conditionView.setVisibility(more_info ? View.GONE : View.VISIBLE);
            conditionView.setOnClickListener(new ShowMoreInfoListener(this, prefs));
        }
        // The panel sits below the temperature in the same centred slot as conditionView, and the
        // more_info preference makes exactly one of the two visible.
        if (!WeatherActivity2.isTv) {
            moreInfoLayout = new RelativeLayout(getContext());
            moreInfoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            StateListDrawable moreInfoBackground = DrawableFactory.createStateDrawable(0x50FFFFFF, View.ENABLED_STATE_SET, null, new ShapeDrawable(new RectShape()));
            UiHelper.setBackground(moreInfoLayout, moreInfoBackground);
            RelativeLayout.LayoutParams moreInfoLP = new RelativeLayout.LayoutParams(getMoreInfoWidth(), LayoutParams.WRAP_CONTENT);
            moreInfoLP.addRule(RelativeLayout.BELOW, temperatureView.getId());
            moreInfoLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            moreInfoLP.topMargin = -scaler.dp(8);
            moreInfoLayout.setLayoutParams(moreInfoLP);
            contentLayout.addView(moreInfoLayout);
            moreInfoScroll.setAlpha(0.3f * 255f);
            moreInfoLayout.setFocusable(true);
            moreInfoLayout.setVisibility(more_info ? View.VISIBLE : View.GONE);
            moreInfoLayout.setOnClickListener(new HideMoreInfoListener(this, prefs));
            // Each row pairs a wrap-content label on the left with a full-width, right-gravity
            // value view drawn over the same line. Rows are chained with BELOW rules on the ids
            // set here, so these ids must stay distinct within moreInfoLayout.
            humidityView.setId(123);
            AppUtils.applyTypeface(this, humidityView);
            // Label widths are fractions of the panel: with a 200dp panel, humidity and
            // precipitation labels cap at about 133dp and the wind label at 80dp, and longer text
            // is ellipsized on one line.
            humidityView.setMaxWidth((int) (getMoreInfoWidth() / 1.5f));
            humidityView.setEllipsize(TextUtils.TruncateAt.END);
            humidityView.setMaxLines(1);
            humidityView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams hLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            humidityView.setLayoutParams(hLP);
            moreInfoLayout.addView(humidityView);
            humidityValueView = new TextView(getContext());
            humidityValueView.setId(321);
            AppUtils.applyTypeface(this, humidityValueView);
            humidityValueView.setTextColor(Color.WHITE);
            humidityValueView.setGravity(Gravity.RIGHT);
            scaler.setTextSize(humidityValueView, getMoreInfoTextSize());
            RelativeLayout.LayoutParams vLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            humidityValueView.setLayoutParams(vLP);
            moreInfoLayout.addView(humidityValueView);
            windView.setId(456);
            windView.setGravity(Gravity.LEFT);
            AppUtils.applyTypeface(this, windView);
            windView.setMaxWidth((int) (getMoreInfoWidth() / 2.5f));
            windView.setEllipsize(TextUtils.TruncateAt.END);
            windView.setMaxLines(1);
            windView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams wLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            wLP.addRule(RelativeLayout.BELOW, humidityView.getId());
            windView.setLayoutParams(wLP);
            moreInfoLayout.addView(windView);
            windValueView = new TextView(getContext());
            windValueView.setId(654);
            windValueView.setTextColor(Color.WHITE);
            scaler.setTextSize(windValueView, getMoreInfoTextSize());
            AppUtils.applyTypeface(this, windValueView);
            windValueView.setGravity(Gravity.RIGHT);
            RelativeLayout.LayoutParams wvLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            wvLP.addRule(RelativeLayout.BELOW, humidityValueView.getId());
            windValueView.setLayoutParams(wvLP);
            moreInfoLayout.addView(windValueView);
            precipView.setGravity(Gravity.LEFT);
            precipView.setMaxWidth((int) (getMoreInfoWidth() / 1.5f));
            AppUtils.applyTypeface(this, precipView);
            precipView.setTextColor(Color.WHITE);
            precipView.setMaxLines(1);
            precipView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams pLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pLP.addRule(RelativeLayout.BELOW, windView.getId());
            precipView.setLayoutParams(pLP);
            moreInfoLayout.addView(precipView);
            precipValueView = new TextView(getContext());
            AppUtils.applyTypeface(this, precipValueView);
            precipValueView.setTextColor(Color.WHITE);
            scaler.setTextSize(precipValueView, getMoreInfoTextSize());
            precipValueView.setGravity(Gravity.RIGHT);
            RelativeLayout.LayoutParams pvLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The precipitation value needs no id because nothing is placed below it.
            pvLP.addRule(RelativeLayout.BELOW, windValueView.getId());
            precipValueView.setLayoutParams(pvLP);
            moreInfoLayout.addView(precipValueView);
            if (isTabletLayout() && AppFlags.screenHeight < 830) {
                humidityView.setShadowLayer(scaler.dp(2), scaler.dp(1), scaler.dp(1), 0xCC000000);
                humidityValueView.setShadowLayer(scaler.dp(2), scaler.dp(1), scaler.dp(1), 0xCC000000);
                precipView.setShadowLayer(scaler.dp(2), scaler.dp(1), scaler.dp(1), 0xCC000000);
                precipValueView.setShadowLayer(scaler.dp(2), scaler.dp(1), scaler.dp(1), 0xCC000000);
            }
        }
        // The status line exists only on non-compact phone layouts and is null everywhere else;
        // every method that touches it checks for null first.
        if (!isTabletLayout() && !isCompactScreen()) {
            updateStatusView = new TextView(getContext());
            updateStatusView.setId(3);
            updateStatusView.setTextColor(0xCCFFFFFF);
            updateStatusView.setTypeface(getActivity().getLightTypeface());
            RelativeLayout.LayoutParams updateSLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            updateSLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            updateSLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            updateStatusView.setLayoutParams(updateSLP);
            addView(updateStatusView);
            updateStatusVisibility();
        } else {
            updateStatusView = null;
        }
        // Set before binding: setItem only stores items while this flag is false, so any item
        // already stored is bound here.
        isInitialized = true;
        if (currentItem != null) {
            bindWeather(currentItem);
        }
    }

    /**
     * 220dp on tablet and compact layouts, 235dp otherwise; the detail block's top margins are
     * derived from this height.
     */
    private int getAnimatorHeight() {
        return scaler.dp(isTabletLayout() || isCompactScreen() ? 220 : 235);
    }

    private int getConditionTextSize() {
        return isTabletLayout() || isCompactScreen() ? 25 : 34;
    }

    private int getMoreInfoTextSize() {
        return isTabletLayout() || isCompactScreen() ? 15 : 21;
    }

    /**
     * Panel width, which also caps the label widths: 240dp on large tablets and 200dp elsewhere.
     */
    private int getMoreInfoWidth() {
        return scaler.dp(AppFlags.isLargeTablet() ? 240 : 200);
    }

    private static final String NEWLINE = "\n";

    // -1 shows "updating", -2 shows "update failed", anything else is the time of the last update
    public final void showUpdateTime(long time) {
        // Layouts without the status line ignore the call entirely and leave lastUpdateTime
        // unchanged.
        if (updateStatusView == null) {
            return;
        }
        lastUpdateTime = time;
        // Cancelling first keeps only one refresh pending. The -1 and -2 texts are never
        // rescheduled, so only real timestamps tick.
        updateTimeHandler.removeMessages(UPDATE_MSG);
        String timeText;
        if (time == -1) {
            timeText = getResources().getString(R.string.updating);
        } else if (time == -2) {
            timeText = getResources().getString(R.string.update_failed);
        } else {
            Context context = getContext();
            // Elapsed time is floored to whole minutes. For example, 90 minutes gives hours_ago
            // with 1 and 3000 minutes gives days_ago with 2, while 0, 1 or a negative value from a
            // future timestamp all read as just now.
            long diff = System.currentTimeMillis() - time;
            diff = diff / 1000 / 60;
            String diffText;
            if (diff <= 1) {
                diffText = context.getString(R.string.just_now);
            } else if (diff < 60) {
                diffText = context.getString(R.string.mins_ago, diff);
            } else if (diff < 60 * 24) {
                diffText = context.getString(R.string.hours_ago, diff / 60);
            } else {
                diffText = context.getString(R.string.days_ago, diff / 60 / 24);
            }
            timeText = context.getString(R.string.last_update, diffText);
            // Re-rendering after one minute advances texts such as "5 mins ago" without a new
            // bind.
            updateTimeHandler.sendEmptyMessageDelayed(UPDATE_MSG, 1000 * 60);
        }
        updateStatusView.setText(timeText);
    }

    @Override
    public void handleMessage(Message msg, int what) {
        // Re-renders with the stored time, which schedules the next tick, so a real timestamp
        // keeps refreshing once a minute.
        if (msg.what == UPDATE_MSG) {
            showUpdateTime(lastUpdateTime);
        }
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        // Becoming active replaces the status line with the update-failed text until a later bind
        // supplies a timestamp.
        if (isActive) {
            showUpdateTime(-2);
        }
    }

    @Override
    public void setItem(DBItem item) {
        // Null items are dropped, so the previously bound item stays on screen.
        if (item == null) {
            return;
        }
        this.currentItem = item;
        if (!isInitialized) {
            return;
        }
        bindWeather(currentItem);
    }

    @Override
    public void onReset() {
        // Stops the minute refresh so the old timestamp does not overwrite the updating text.
        updateTimeHandler.removeMessages(UPDATE_MSG);
        if (updateStatusView != null) {
            updateStatusView.setText(R.string.updating);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred with post, so the new layout params are applied after the current layout pass
        // rather than during it.
        post(new Runnable() {
            @Override
            public void run() {
                // Large tablets and large displays reuse the param helpers; all other devices go
                // through applyLayoutMode, which also resets the icon scale.
                if (AppFlags.isLargeTablet() || WeatherActivity2.isLargeDisplay()) {
                    boolean landscape = CurrentWeatherCard.this.landscape;
                    if (iconView != null && moreInfoScroll != null) {
                        iconView.setLayoutParams(iconLayoutParams(landscape));
                        moreInfoScroll.setLayoutParams(moreInfoLayoutParams(landscape));
                    }
                    updateStatusVisibility();
                } else {
                    applyLayoutMode(CurrentWeatherCard.this, CurrentWeatherCard.this.landscape);
                }
            }
        });
    }

    public final void updatePivot() {
        // Only tablet layout moves the pivot. Landscape uses a quarter of the container width, the
        // centre of the left-half icon that iconLayoutParams gives there.
        if (isTabletLayout()) {
            if (landscape) {
                iconView.setPivotX(getLayoutContainer().getWidth() / 4);
            } else {
                iconView.setPivotX(getLayoutContainer().getWidth() / 2);
            }
        }
    }

    /**
     * Landscape on a non-large display and portrait on a large display put the icon in the left
     * half of the container; the other two cases span the full width.
     */
    public final RelativeLayout.LayoutParams iconLayoutParams(boolean landscape) {
        RelativeLayout.LayoutParams ll;
        if (landscape) {
            if (WeatherActivity2.isLargeDisplay()) {
                ll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getAnimatorHeight());
            } else {
                ll = new RelativeLayout.LayoutParams(getLayoutContainer().getWidth() / 2, getAnimatorHeight());
                ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Screen size class 3 pulls the icon up 5dp; every other size pushes it down 20dp.
                ll.topMargin = scaler.dp(AppFlags.screenSize == 3 ? -5 : 20);
            }
        } else {
            if (WeatherActivity2.isLargeDisplay()) {
                ll = new RelativeLayout.LayoutParams(getLayoutContainer().getWidth() / 2, getAnimatorHeight());
                ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ll.topMargin = 0;
            } else {
                ll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getAnimatorHeight());
            }
        }
        return ll;
    }

    /**
     * Mirrors iconLayoutParams: when the icon takes the left half, the detail block takes the
     * right half (-2 is WRAP_CONTENT); otherwise the block spans the width and is pushed below the
     * icon.
     */
    public final RelativeLayout.LayoutParams moreInfoLayoutParams(boolean landscape) {
        RelativeLayout.LayoutParams ll;
        if (landscape) {
            if (WeatherActivity2.isLargeDisplay()) {
                ll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ll.addRule(RelativeLayout.BELOW, iconView.getId());
            } else {
                ll = new RelativeLayout.LayoutParams(getLayoutContainer().getWidth() / 2, -2);
                ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // For example, a 220dp animator height gives a top margin of about 73dp.
                ll.topMargin = AppFlags.screenSize == 3 ? scaler.dp(30) : getAnimatorHeight() / 3;
            }
        } else {
            if (WeatherActivity2.isLargeDisplay()) {
                ll = new RelativeLayout.LayoutParams(getLayoutContainer().getWidth() / 2, -2);
                ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ll.topMargin = scaler.dp(30);
            } else if (isTabletLayout()) {
                ll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Overlaps the icon area by getDetailTopOffset; for example, in portrait 220dp
                // minus 74dp gives 146dp.
                ll.topMargin = (int) (getAnimatorHeight() * 1.0f) - getDetailTopOffset();
            } else {
                ll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (isCompactScreen()) {
                    // Phones sit just under the icon: 195dp (220 minus 25) on compact screens and
                    // 223dp (235 minus 12) otherwise.
                    ll.topMargin = getAnimatorHeight() - scaler.dp(25);
                } else {
                    ll.topMargin = getAnimatorHeight() - scaler.dp(12);
                }
            }
        }
        return ll;
    }

    /**
     * Reads the global AppFlags.landscape, not the card's landscape field. In landscape,
     * screenHeight 900 gives 30dp, 600 gives 110dp and 400 gives 150dp; portrait always gives
     * 74dp.
     */
    public final int getDetailTopOffset() {
        int topMargin = 0;
        if (AppFlags.landscape) {
            if (AppFlags.screenHeight >= 830) {
                topMargin += scaler.dp(30);
            } else if (AppFlags.screenHeight >= 480) {
                topMargin += scaler.dp(110);
            } else {
                topMargin += scaler.dp(150);
            }
        } else {
            topMargin += scaler.dp(74);
        }
        return topMargin;
    }

    /**
     * True only when both the width is below 320 and the size class is below 3.
     */
    public final boolean isCompactScreen() {
        return AppFlags.screenWidth < 320 && AppFlags.screenSize < 3;
    }

    /**
     * Determines whether or not we should use landscape/tablet detail layout (and assets)
     *
     * @return Return true if we want to use landscape/tablet resources and components to draw the detail card
     */
    public final boolean isTabletLayout() {
        // Tablets in any orientation and all devices in landscape qualify, unless the display
        // counts as large.
        return (AppFlags.isTablet || AppFlags.landscape) && !WeatherActivity2.isLargeDisplay();
    }

    /**
     * Set from resources in the constructor before any bind and used as the feels-like label.
     */
    public String feelsLikeString;

    public final void bindWeather(DBItem dbItem) {
        // Status-only items carry no readings, so an open detail panel is faded back to the
        // condition line, which is where the status text appears.
        if (dbItem.isStatusCondition()) {
            if (moreInfoLayout != null && moreInfoLayout.getVisibility() == View.VISIBLE) {
                crossFade(moreInfoLayout, conditionView);
            }
        }
        updateTimeHandler.removeMessages(UPDATE_MSG);
        if (dbItem.isStatusCondition()) {
            temperatureView.setText("");
        } else {
            // NumberFormat follows the default locale, so a reading of 21.5 may show as "21,5°" on
            // some devices.
            temperatureView.setText(NumberFormat.getInstance().format(dbItem.getCurrentTemp()) + "°");
        }
        // NEWLINE separates the condition name from a second, smaller line; the spans below are
        // anchored at its position.
        String txt = dbItem.getConditionName() + NEWLINE;
        if (dbItem.isStatusCondition()) {
            conditionView.setText(txt);
        } else {
            String hl = "";
            ArrayList<DBWeekly> weeklies = dbItem.getWeekly();
            if (weeklies != null && weeklies.size() > 0) {
                // High and low come from the first weekly entry. For example, 24 and 15 give "↑
                // 24° ↓ 15°"; with no weekly data the text stays empty.
                hl = AppUtils.newBuilder("↑ ").append(NumberFormat.getInstance().format(weeklies.get(0).getTempHigh())).append("° ↓ ").append(NumberFormat.getInstance().format(weeklies.get(0).getTempLow())).append("°").toString();
            }
            // Example: "Cloudy\nFeels like 18° ↑ 24° ↓ 15°" when feels-like differs from the
            // temperature, otherwise "Cloudy\n↑ 24° ↓ 15°".
            txt = dbItem.getFeelsLike() != dbItem.getCurrentTemp() ? AppUtils.newBuilder(txt).append(feelsLikeString)
                                                                             .append(" ")
                                                                             .append(NumberFormat.getInstance().format(dbItem.getFeelsLike()))
                                                                             .append("° ")
                                                                             .append(hl).toString() : AppUtils.concat(txt, hl);
            SpannableString subSpan = new SpannableString(txt);
            // Everything from the newline to the end is drawn at 65% size.
            subSpan.setSpan(new RelativeSizeSpan(0.65f), txt.indexOf(NEWLINE), txt.length(), 0);
            if (dbItem.getFeelsLike() != dbItem.getCurrentTemp()) {
                // Whitens the second line up to and including its first degree sign, the one after
                // the feels-like value.
                subSpan.setSpan(new ForegroundColorSpan(Color.WHITE), txt.indexOf(NEWLINE), txt.indexOf("°") + 1, 0);
            }
            conditionView.setText(subSpan);
        }
        // The value views are created only when not on TV, so this block must keep the same guard.
        if (!WeatherActivity2.isTv) {
            boolean isInFahrenheit = dbItem.isInFahrenheit();
            humidityValueView.setText(NumberFormat.getInstance().format(dbItem.getHumidity()) + "%");
            // isInFahrenheit selects imperial units for wind too: 12 becomes "12 mph" or "12
            // km/h", and the unit after the first space is drawn at 65%.
            String ws = NumberFormat.getInstance().format(dbItem.getWindSpeed()) + (isInFahrenheit ? " mph" : " km/h");
            SpannableString spannable = new SpannableString(ws);
            spannable.setSpan(new RelativeSizeSpan(0.65f), ws.indexOf(" "), ws.length(), 0);
            windValueView.setText(spannable);
            // Zero precipitation hides both the label and the value row.
            if (dbItem.getPrecip() != 0) {
                precipView.setVisibility(View.VISIBLE);
                precipValueView.setVisibility(View.VISIBLE);
                ws = NumberFormat.getInstance().format(dbItem.getPrecip()) + (isInFahrenheit ? " in" : " mm");
                // Metric values are truncated to whole millimetres, so 2.7 shows as "2 mm", while
                // imperial keeps the formatted fraction, such as "0.12 in".
                if (!isInFahrenheit) {
                    ws = NumberFormat.getInstance().format((int) dbItem.getPrecip()) + " mm";
                }
                spannable = new SpannableString(ws);
                spannable.setSpan(new RelativeSizeSpan(0.65f), ws.indexOf(" "), ws.length(), 0);
                precipValueView.setText(spannable);
            } else {
                precipView.setVisibility(View.GONE);
                precipValueView.setVisibility(View.GONE);
            }
        }
        // Status items show the update-failed text; other items show their last-update time and
        // start the minute refresh.
        showUpdateTime(dbItem.isStatusCondition() ? -2 : dbItem.getLastUpdated());
        ((WeatherSwitchAnimator) getAnimator()).setCondition(dbItem);
    }

    public void playEntranceAnimation() {
        // Tension 1.5 makes both animations run past their end values before settling.
        OvershootInterpolator oi = new OvershootInterpolator(1.5f);
        if (iconView != null) {
            AnimatorSet as = new AnimatorSet();
            as.setInterpolator(oi);
            as.setDuration(500L);
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(iconView, "scaleX", 0.3f, 1.0f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(iconView, "scaleY", 0.3f, 1.0f);
            as.playTogether(anim1, anim2);
            as.start();
        }
        if (moreInfoScroll != null) {
            AnimatorSet as2 = new AnimatorSet();
            as2.setDuration(500L);
            as2.setInterpolator(oi);
            // The detail block rises 30dp into place while fading from 0.3 to full opacity over
            // the same 500ms.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(moreInfoScroll, "translationY", scaler.dp(30), 0.f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(moreInfoScroll, "alpha", 0.3f, 1.0f);
            as2.playTogether(anim1, anim2);
            as2.start();
        }
    }

    public final void updateStatusVisibility() {
        if (updateStatusView != null) {
            // The status line is hidden only on a large display in portrait.
            if (WeatherActivity2.isLargeDisplay() && !landscape) {
                updateStatusView.setVisibility(View.GONE);
            } else {
                updateStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void crossFade(final View from, final View to) {
        // A call during a running fade, or with a missing view, is ignored, so rapid taps cannot
        // stack fades.
        if (isAnimating || from == null || to == null) {
            return;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(from, "alpha", 1.0f, 0.0f);
        anim.setDuration(200L);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set at the start of the fade-out, so the flag covers the whole 200ms. The
                // fade-in below runs alongside it.
                isAnimating = true;
                to.setVisibility(View.VISIBLE);
                // Fading in from 0 also restores a view that an earlier crossFade left at alpha 0.
                ObjectAnimator anim = ObjectAnimator.ofFloat(to, "alpha", 0.0f, 1.0f);
                anim.setDuration(200L);
                anim.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                if (from != null) {
                    // The outgoing view is removed from layout only after it has fully faded.
                    from.setVisibility(View.GONE);
                }
                // Focus is requested on a later loop turn, after the visibility change has been
                // applied.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (to != null) {
                            to.requestFocus();
                        }
                    }
                });
            }
        });
        anim.start();
    }

    public static void applyLayoutMode(CurrentWeatherCard currentWeather, boolean landscape) {
        // The layout is left unchanged until both views exist and the card is attached to a
        // container.
        if (currentWeather.iconView == null || currentWeather.moreInfoScroll == null) {
            return;
        }
        RelativeLayout parent = currentWeather.getLayoutContainer();
        if (parent == null) {
            return;
        }
        RelativeLayout.LayoutParams iv, mi;
        if (landscape) {
            boolean useTablet = AppFlags.isLargeTablet();
            // Example with a 900-pixel-wide parent: off large tablets the icon gets 600 and the
            // block 360; on large tablets each gets 450.
            float ivd = useTablet ? 2.0f : 1.5f;
            float mid = useTablet ? 2.0f : 2.5f;
            iv = new RelativeLayout.LayoutParams((int) (parent.getWidth() / ivd), currentWeather.getAnimatorHeight());
            iv.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iv.addRule(RelativeLayout.CENTER_VERTICAL);
            mi = new RelativeLayout.LayoutParams((int) (parent.getWidth() / mid), -2);
            mi.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Centres contentLayout vertically and lifts it 15dp. For example, a 600-pixel card
            // with 300 of content gives 150 minus 15dp.
            mi.topMargin = currentWeather.getHeight() / 2 - currentWeather.contentLayout.getHeight() / 2 - currentWeather.scaler.dp(15);
            currentWeather.iconView.setScaleX(0.9f);
            currentWeather.iconView.setScaleY(0.9f);
        } else {
            if (currentWeather.isTabletLayout()) {
                currentWeather.iconView.setScaleX(1.0f);
                currentWeather.iconView.setScaleY(1.0f);
            } else {
                currentWeather.iconView.setScaleX(1.0f);
                currentWeather.iconView.setScaleY(1.0f);
            }
            iv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, currentWeather.getAnimatorHeight());
            iv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mi = currentWeather.moreInfoLayoutParams(landscape);
        }
        // The pivot is refreshed before the new params, using the current container width.
        currentWeather.updatePivot();
        currentWeather.iconView.setLayoutParams(iv);
        currentWeather.moreInfoScroll.setLayoutParams(mi);
    }

}
