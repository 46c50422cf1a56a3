/*
 * Runs after a new location view has been laid out. If that view's item is the active location, it
 * raises the view's elevation to 8 dp on Lollipop and later and smoothly scrolls the list to the
 * bottom of the container.
 */
package app.forecast.hourly;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import app.common.AppFlags;
import app.common.UiHelper;
import app.ui.search.LocationItemView;

public class ScrollToItemTask implements Runnable {
    public final LocationItemView itemView;
    public final LocationListPage panel;
    public final DBItem item;
    
    public ScrollToItemTask(LocationListPage panel, DBItem item, LocationItemView itemView) {
        this.panel = panel;
        this.item = item;
        this.itemView = itemView;
    }
    
    @Override
    public void run() {
        if (item.isActive()) {
            if (WeatherActivity2.isLollipopOrLater()) {
                UiHelper.setElevation(itemView, AppFlags.dpToPx(8));
            }
            panel.scrollView.smoothScrollTo(0, panel.itemContainer.getHeight());
        }
    }
}
