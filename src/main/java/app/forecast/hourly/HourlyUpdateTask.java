/*
 * Rebuilds an HourlyPageView from one forecast item. It computes the page's content height and
 * fills the header's sunset and sunrise labels and their measured sizes. It then posts a chart
 * build to the header, replaces the hour rows, and posts a scroll to a row near the middle. It
 * runs through post on the UI thread and writes straight into public fields of the page and its
 * SunMoonPathView, so both must already be constructed.
 */
package app.forecast.hourly;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drabevik.weatherservice.db.DBHourly;
import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;

import app.ui.search.HourlyForecastView;
import ambient.overlay.ChartBuilder;

public class HourlyUpdateTask implements Runnable {
    public final HourlyPageView page;

    public final DBItem item;

    public HourlyUpdateTask(HourlyPageView pageView, DBItem dbItem) {
        page = pageView;
        item = dbItem;
    }

    @Override
    public void run() {
        // Page height minus the header in pixels. For example, a 700px page with a 120dp header at
        // density 2 gives 700 - 240 = 460.
        page.contentHeight = (page.getHeight() - page.getRes().dp(page.getHeaderHeight(page.landscape)));
        HourlyPageView page = this.page;
        DBItem dbItem = item;
        if (page.headerView != null) {
            int sunsetHour = dbItem.getSunsetHour();
            int sunsetMinute = dbItem.getSunsetMinute();
            // The header's calendar is shared: it is set to sunset first and then to sunrise, so
            // it ends holding the sunrise time.
            page.headerView.calendar.set(Calendar.HOUR_OF_DAY, sunsetHour);
            page.headerView.calendar.set(Calendar.MINUTE, sunsetMinute);

            page.headerView.sunsetText = page.headerView.timeFormat.format(page.headerView.calendar.getTime());
            // One Rect is reused. Each getTextBounds call overwrites it, so width and height are
            // read before the next measurement.
            Rect bounds = new Rect();
            Paint moonPaint = page.headerView.textPaint;
            String sunsetText = page.headerView.sunsetText;
            moonPaint.getTextBounds(sunsetText, 0, sunsetText.length(), bounds);
            page.headerView.moonLabelWidth = Math.abs(bounds.left - bounds.right);
            page.headerView.moonMargin = Math.abs(bounds.bottom - bounds.top);
            int sunriseHour = dbItem.getSunriseHour();
            int sunriseMinute = dbItem.getSunriseMinute();
            page.headerView.calendar.set(Calendar.HOUR_OF_DAY, sunriseHour);
            page.headerView.calendar.set(Calendar.MINUTE, sunriseMinute);

            page.headerView.sunriseText = page.headerView.timeFormat.format(page.headerView.calendar.getTime());

            Paint sunPaint = page.headerView.textPaint;
            String sunriseText = page.headerView.sunriseText;
            sunPaint.getTextBounds(sunriseText, 0, sunriseText.length(), bounds);
            page.headerView.sunLabelWidth = Math.abs(bounds.left - bounds.right);
            page.headerView.sunMargin = Math.abs(bounds.bottom - bounds.top);
            ArrayList<DBHourly> hourlyList = dbItem.getHourly();
            // Posted to the header's queue, so the chart is built after this task returns.
            page.headerView.post(new ChartBuilder(page.headerView, hourlyList, sunriseHour, sunsetHour, sunriseMinute, sunsetMinute));
        }
        // Old rows are cleared so that repeated updates, such as after a resize, do not stack up.
        if ((page.hourList != null) && (page.hourList.getChildCount() > 0)) {
            page.hourList.removeAllViews();
        }
        // Half of getAllMargins, rounded. For example, 470 gives 235, and the outer row then gets
        // 235 - 60/4 = 220 as its margin for 60px rows.
        int margin = (int)(page.getAllMargins() / 2.0F + 0.5F);
        ArrayList<DBHourly> hours = dbItem.getHourly();
        // Current hour at the forecast's location; SimpleTimeZone reads the item's time offset as
        // a raw offset in milliseconds.
        int currentHour = Calendar.getInstance(new SimpleTimeZone((int) dbItem.getTimeOffset(), "LocationTime")).get(Calendar.HOUR_OF_DAY);
        int position = 0;
        int added = 0;
        for (DBHourly hourly : hours) {
            boolean last = true;
            // the first entry is skipped once its hour has already started
            if (++position == 1 && hourly.getHour() <= currentHour) {
                continue;
            }
            Typeface typeface = page.typeface;
            // last compares the 1-based position with the list size, so it marks only the list's
            // final entry. By contrast, added decides the first row, so a skipped entry moves the
            // top margin to the next row.
            if (position != hours.size()) {
                last = false;
            }
            View hourView = new HourlyForecastView(page.getContext(), page.getRes(), typeface, page.icons, hourly, page.calendar, page.timeFormat);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, page.hourHeight);
            // Because this is else-if, a list that yields a single row gives that row only the top
            // margin.
            if (added == 0) {
                params.topMargin = (margin - page.hourHeight / 4);
            } else if (last) {
                params.bottomMargin = (margin - page.hourHeight / 4);
            }
            hourView.setLayoutParams(params);
            page.hourList.addView(hourView);
            added++;
        }
        ScrollView scroll = this.page.scrollView;
        if (scroll != null) {
            // The scroll runs on a later pass of the scroll view's queue, after this task returns,
            // and lands on a multiple of hourHeight. For example, contentHeight 460 and hourHeight
            // 60 give index 460/2/60 = 3 and scrollY 180.
            scroll.post(new Runnable()
            {
                @Override
                public void run()
                {
                    HourlyPageView target = HourlyUpdateTask.this.page;
                    int hourHeight = target.hourHeight;
                    // The zero check guards the integer division. The fallback scrolls by roughly
                    // the first row's top margin instead.
                    if (hourHeight != 0) {
                        int hourIndex = target.contentHeight / 2 / hourHeight;
                        target.scrollView.scrollTo(0, hourIndex * hourHeight);
                    } else {
                        target.scrollView.scrollTo(0, (int)(target.getAllMargins() / 2.0F - HourlyUpdateTask.this.page.hourHeight / 4.0F + 0.5F));
                    }
                    if (HourlyUpdateTask.this.page.headerView != null)
                    {
                        if (HourlyUpdateTask.this.page.headerView.pathMeasure != null) {
                            // getPosTan writes the point at pathOffset along the measured path
                            // into currentPos, skipping the tangent. invalidate then redraws the
                            // header at that point.
                            HourlyUpdateTask.this.page.headerView.pathMeasure.getPosTan(HourlyUpdateTask.this.page.headerView.pathOffset, HourlyUpdateTask.this.page.headerView.currentPos, null);
                        }
                        HourlyUpdateTask.this.page.headerView.invalidate();
                    }
                }
            });
        }
    }
}
