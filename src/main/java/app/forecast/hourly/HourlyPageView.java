/*
 * Builds one pager page that lists a forecast item's coming hours in a vertical scroll. Above the
 * list sits a sun and moon path header, unless the lite flag is set; in that case an unlock
 * overlay is laid over the page instead. Setting an item, or a change of size, posts an
 * HourlyUpdateTask. That task reads this page's row height, header height and shared caches to
 * fill the hour list and scroll it. Sizes depend on the compact flag, orientation and display
 * size, and are converted through the activity's UiHelper.
 */
package app.forecast.hourly;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.text.DateFormat;
import java.util.Calendar;

import app.common.AppFlags;
import app.common.UiHelper;
import app.util.AppUtils;
import app.graphics.DrawableFactory;
import app.weather.home.HomePagerLayout;
import app.ui.weather.PaddedWeatherLayer;
import ambient.overlay.SunMoonPathView;
import calendar.scroll.HourScrollView;

public class HourlyPageView
        extends PaddedWeatherLayer
{
    public static final int DEFAULT_OFFSET = 0;
    public DateFormat timeFormat;
    /**
     * Pixel height left below the header. It stays -1 until the first HourlyUpdateTask sets it
     * from the page height.
     */
    public int contentHeight = -1;
    public DBItem item;
    public SunMoonPathView headerView;
    public Calendar calendar;
    public RelativeLayout unlockOverlay;
    public ScrollView scrollView;
    public int hourHeight;
    public LinearLayout hourList;
    public Typeface typeface;
    /**
     * Shared by every HourlyForecastView that the update task creates for this page.
     */
    public SparseArray<BitmapDrawable> icons;

    public HourlyPageView(final HomePagerLayout container)
    {
        super(container);
        UiHelper res = getRes();
        // Rows are dp(50) on a non-large display that is compact or in landscape, and dp(60)
        // otherwise. For example, a phone in landscape gets dp(50), while a large display always
        // gets dp(60).
        hourHeight = res.dp((AppFlags.compactLayout && !WeatherActivity2.isLargeDisplay()) || (landscape && !WeatherActivity2.isLargeDisplay()) ? 50 : 60);
        typeface = getActivity().getLightTypeface();
        icons = new SparseArray<>();
        timeFormat = android.text.format.DateFormat.getTimeFormat(container.getContext());
        calendar = Calendar.getInstance();
        // Only on non-large displays does the page get params that fill its parent aligned to the
        // top; otherwise its layout params are not set here.
        if (!WeatherActivity2.isLargeDisplay()) {
            LayoutParams pageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            setLayoutParams(pageParams);
        }
        // Clipping to padding is turned off so children can draw into the side padding that
        // setPagePaddings applies.
        setClipToPadding(false);
        if (!AppFlags.liteVersion)
        {
            headerView = new SunMoonPathView(getContext(), res, calendar, timeFormat);
            // The id lets the content layout be placed BELOW the header.
            headerView.setId(900);
            LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, res.dp(getHeaderHeight(landscape)));
            headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            headerView.setLayoutParams(headerParams);
            addView(headerView);
        }
        RelativeLayout contentLayout = new RelativeLayout(getContext());
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Without a header, the content layout starts at the top of the page.
        if (headerView != null) {
            contentParams.addRule(RelativeLayout.BELOW, headerView.getId());
        }
        contentLayout.setLayoutParams(contentParams);
        addView(contentLayout);
        ColorDrawable dividerDrawable = new ColorDrawable(AppFlags.liteVersion ? 16777215 : -2130706433);
        View divider = new View(getContext());
        // The id anchors the scroll view BELOW this 1dp divider.
        divider.setId(8888);
        UiHelper.setBackground(divider, dividerDrawable);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppFlags.dpToPx(1));
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        divider.setLayoutParams(dividerParams);
        contentLayout.addView(divider);
        hourList = new LinearLayout(getContext());
        hourList.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hourList.setLayoutParams(listParams);
        hourList.setPadding(0, 0, res.dp(5), 0);
        // HourScrollView is given the page, the header and the list it scrolls. The list itself is
        // added further down, after the scroll view has joined the content layout.
        scrollView = new HourScrollView(this, headerView, hourList);
        ShapeDrawable transparentDrawable = new ShapeDrawable(new RectShape());
        transparentDrawable.setAlpha(0);
        if (AppFlags.liteVersion) {
            UiHelper.setBackground(scrollView, DrawableFactory.createStateDrawable(33554431, ENABLED_STATE_SET, transparentDrawable, new ColorDrawable(33554431)));
        } else {
            UiHelper.setBackground(scrollView, DrawableFactory.createStateDrawable(637534207, ENABLED_STATE_SET, transparentDrawable, new ColorDrawable(-1)));
        }
        // The shade is one row tall and centered vertically. It is added before the scroll view,
        // so the RelativeLayout draws it underneath the rows.
        EdgeShadeView edgeShadeView = new EdgeShadeView(getContext());
        LayoutParams shadeParams = new LayoutParams(LayoutParams.MATCH_PARENT, hourHeight);
        shadeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        edgeShadeView.setLayoutParams(shadeParams);
        contentLayout.addView(edgeShadeView);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollParams.addRule(RelativeLayout.BELOW, divider.getId());
        scrollView.setLayoutParams(scrollParams);
        contentLayout.addView(scrollView);
        scrollView.addView(hourList);
        scrollView.setVerticalFadingEdgeEnabled(true);
        if (AppFlags.liteVersion)
        {
            // Lite edition only: a padded, centered overlay whose text opens the container's menu
            // and shows its overlay when tapped. It starts hidden if the in-app manager reports a
            // subscription.
            unlockOverlay = new RelativeLayout(getContext());
            LayoutParams overlayParams = AppUtils.createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT);
            unlockOverlay.setLayoutParams(overlayParams);
            int padding = getRes().dp(42);
            unlockOverlay.setPadding(padding, padding, padding, padding);
            unlockOverlay.setBackgroundColor(-285212673);
            addView(unlockOverlay);
            TextView unlockText = new TextView(getContext());
            unlockText.setText("Unlock Forecast");
            unlockText.setTextColor(-16777216);
            getRes().setTextSize(unlockText, 30);
            unlockOverlay.addView(unlockText);
            unlockText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    container.showMenu(true).showOverlay(view);
                }
            });
            if (getActivity().inAppManager.subscribed) {
                unlockOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Space for the list once half a row is taken out, rounded to nearest. For example,
     * contentHeight 500 and hourHeight 60 give (int)(500 - 30 + 0.5) = 470. Before the first
     * update contentHeight is -1, so the result is -30.
     */
    public int getAllMargins()
    {
        return (int)(contentHeight - hourHeight / 2.0F + 0.5F);
    }

    /**
     * Returns dp units, which callers convert with res.dp. With no header it returns 0. A compact
     * layout or landscape on a non-large display gives 80, and every other case gives 120.
     */
    public final int getHeaderHeight(boolean landscape)
    {
        if (headerView == null) {
            return 0;
        }
        if ((AppFlags.compactLayout) && (!WeatherActivity2.isLargeDisplay())) {
            return 80;
        }
        if ((landscape) && (!WeatherActivity2.isLargeDisplay())) {
            return 80;
        }
        return 120;
    }

    public int getHourHeight()
    {
        return hourHeight;
    }

    @Override
    public void setItem(DBItem newItem)
    {
        // A null item is ignored and the previous item is kept. The rebuild is posted to the
        // view's queue rather than run inline, and the task reads getHeight only when it runs.
        if (newItem == null) {
            return;
        }
        item = newItem;
        post(new HourlyUpdateTask(this, newItem));
    }

    @Override
    public void setOverlayHidden(boolean hidden)
    {
        // Only the lite edition creates an overlay; on other editions this does nothing.
        if (unlockOverlay != null) {
            RelativeLayout overlay = unlockOverlay;
            int visibility = View.VISIBLE;
            if (hidden) {
                visibility = View.GONE;
            }
            overlay.setVisibility(visibility);
        }
    }

    @Override
    public void show(boolean animated)
    {
        shown = true;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // contentHeight and the row margins depend on the page height, so a real size change
        // re-posts both the header resize and the list rebuild, in that order.
        if ((width != oldWidth) || (height != oldHeight))
        {
            if (headerView != null) {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (landscape)
                        {
                            UiHelper res = getRes();
                            int headerHeight = res.dp(getHeaderHeight(landscape));
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            headerView.setLayoutParams(params);
                        }
                        else
                        {
                            UiHelper res = getRes();
                            int headerHeight = res.dp(getHeaderHeight(landscape));
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            headerView.setLayoutParams(params);
                        }
                    }
                });
            }
            // Re-running the update with the stored item recomputes contentHeight from the new
            // height. Nothing is posted if no item has been set yet.
            if (item != null) {
                post(new HourlyUpdateTask(this, item));
            }
        }
    }

    /**
     * Sets horizontal padding only: 15dp on a large display and 10dp otherwise. A large display
     * with flag false gets 45dp instead.
     */
    @Override
    public void setPagePaddings(boolean flag)
    {
        UiHelper res = getRes();
        int size;
        if (WeatherActivity2.isLargeDisplay()) {
            size = 15;
        } else {
            size = 10;
        }
        int padding = res.dp(size);
        if ((WeatherActivity2.isLargeDisplay()) && (!flag)) {
            padding = res.dp(45);
        }
        setPadding(padding, 0, padding, 0);
    }
}
