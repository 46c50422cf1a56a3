/*
 * Page-change listener that restyles the host's left and right arrow buttons each time a page is
 * selected. On the first page the left arrow gets a flat ColorDrawable, and on the last page the
 * right arrow does. Otherwise each arrow gets a state drawable built from the shared
 * ColorStateList. Scroll events are ignored.
 */
package app.weather.home;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;

import androidx.viewpager.widget.ViewPager;

import app.common.UiHelper;
import app.graphics.DrawableFactory;

public class PageColorListener implements ViewPager.OnPageChangeListener {

    public final HomePagerLayout host;

    public final ColorStateList colors;

    public PageColorListener(HomePagerLayout host, ColorStateList colors) {
        this.host = host;
        this.colors = colors;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    // Updates the arrow backgrounds after a page change.
    @Override
    public void onPageSelected(int position) {
        // The work is posted to the host and reads host.pager.getCurrentItem() at the time it
        // runs, not the position argument.
        this.host.post(new Runnable() {
            @Override
            public void run() {
                if (host.pager.getCurrentItem() == 0) {
                    UiHelper.setBackground(host.leftArrow, new ColorDrawable(581610154));
                } else {
                    UiHelper.setBackground(host.leftArrow, DrawableFactory.createStateDrawable(colors, 1442840575, 587202559, new ColorDrawable(872415231), null));
                }
                // Example: with 3 active pages the count is 3, so item 2 flattens the right arrow.
                // With a single page, item 0 flattens both arrows.
                if (host.pager.getCurrentItem() == host.pagerAdapter.getCount() - 1) {
                    UiHelper.setBackground(host.rightArrow, new ColorDrawable(581610154));
                } else {
                    UiHelper.setBackground(host.rightArrow, DrawableFactory.createStateDrawable(colors, 1442840575, 587202559, new ColorDrawable(872415231), null));
                }
            }
        });
    }
}
