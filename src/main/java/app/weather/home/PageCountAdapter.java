package app.weather.home;

import java.util.ArrayList;
import java.util.Iterator;

import app.forecast.hourly.PageView;

public class PageCountAdapter extends b.s.a.a_2 {
    public HomePagerLayout host;

    public PageCountAdapter(final HomePagerLayout host) {
        this.host = host;
    }

    // Number of active pages.
    @Override
    public int a() {
        if (this.host == null) {
            return 0;
        }
        final ArrayList<PageView> pages = this.host.getPages();
        final Iterator<PageView> iterator = pages.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            int n2 = n;
            if (((PageView)iterator.next()).active) {
                n2 = n + 1;
            }
            n = n2;
        }
        return n;
    }
}
