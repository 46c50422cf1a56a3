/*
 * Draws one dot per active page in a row and rebuilds all children each time updateIndicators
 * runs. Each dot takes its drawable and intrinsic size from its page and sits 5dp right of the
 * previous dot. Every dot except the selected one is dimmed. When at most one page is active, the
 * row is left empty.
 */
package app.weather.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.common.AppFlags;
import app.common.UiHelper;
import app.forecast.hourly.PageView;

public class PageIndicatorView extends RelativeLayout {
    public int selectedIndex;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public void updateIndicators(HomePagerLayout homeLayout, int selected) {
        // Every call starts from an empty row, so repeated calls never stack dots.
        removeAllViews();
        this.selectedIndex = selected;
        int left = AppFlags.dpToPx(5);
        int childIndex = 0;
        int last = 0;
        ArrayList<PageView> pages = homeLayout.getPages();
        Context context = getContext();
        for (PageView page : pages) {
            if (page.active) {
                View indicator = new View(context);
                UiHelper.setBackground(indicator, page.getPageIndicator());
                // Ids are a fixed base plus the dot's index among active pages, so each dot gets a
                // distinct id.
                indicator.setId(childIndex + 363434);
                Drawable background = indicator.getBackground();
                int width = background.getIntrinsicWidth();
                int height = background.getIntrinsicHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                if (childIndex > 0) {
                    // Dots are placed by left margin, not by RelativeLayout rules. With 10px dots
                    // and 5dp equal to 10px, dot 0 sits at 0, dot 1 at 20 and dot 2 at 40.
                    params.leftMargin = last + left;
                }
                indicator.setLayoutParams(params);
                // selected is compared with the index among active pages only. Every other dot
                // gets alpha 127 of 255.
                if (selected != childIndex) {
                    background.setAlpha(127);
                }
                addView(indicator);
                last = params.leftMargin + width;
                childIndex++;
            }
        }
        // a single page needs no indicator
        if (childIndex <= 1) {
            removeAllViews();
        }
    }
}
