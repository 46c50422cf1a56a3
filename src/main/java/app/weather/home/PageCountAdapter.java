/*
 * Pager adapter whose positions are the host's active PageViews, in the host's page order,
 * skipping inactive ones. Each page view is itself the pager's key object, so isViewFromObject is
 * an identity check and destroyItem removes the object as a view. getCount, getItemPosition and
 * the host's getPageAt must agree on this same active-only indexing. A null host makes the count
 * zero.
 */
package app.weather.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import app.forecast.hourly.PageView;

public class PageCountAdapter extends PagerAdapter {
    public HomePagerLayout host;

    public PageCountAdapter(final HomePagerLayout host) {
        this.host = host;
    }

    // Number of active pages.
    @Override
    public int getCount() {
        if (this.host == null) {
            return 0;
        }
        final ArrayList<PageView> pages = this.host.getPages();
        final Iterator<PageView> iterator = pages.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            if (iterator.next().active) {
                n++;
            }
        }
        return n;
    }

    // The active page at this position goes into the pager.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageView page = this.host.getPageAt(position);
        // A page that already has a parent is returned as is, since addView throws for a view that
        // already has a parent.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Pages keep their place among the active ones; inactive pages leave the pager.
    @Override
    public int getItemPosition(Object object) {
        // Example: with pages A active, B inactive and C active, A maps to 0, C to 1 and B to
        // POSITION_NONE. POSITION_NONE tells the pager to remove that view after
        // notifyDataSetChanged.
        int n = 0;
        for (PageView page : this.host.getPages()) {
            if (page.active) {
                if (page == object) {
                    return n;
                }
                n++;
            }
        }
        return POSITION_NONE;
    }
}
