/*
 * Base RelativeLayout for pages hosted by a HomePagerLayout. It keeps the owning container, the
 * orientation copied from it at creation, and shown, active and animating flags that the hooks
 * below toggle. Most hooks are empty or only set a flag, leaving real behavior to subclasses that
 * override them.
 */
package app.forecast.hourly;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import app.common.UiHelper;
import app.timer.TimerView;
import app.weather.home.HomePagerLayout;

public class PageView extends RelativeLayout {
    public UiHelper resources;
    public HomePagerLayout layoutContainer;
    public boolean active;
    public boolean animating;
    public boolean landscape;
    public boolean shown;

    public PageView(HomePagerLayout container) {
        super(container.getContext());
        layoutContainer = container;
        // landscape is a snapshot; later orientation changes reach the page only through
        // setLandscape.
        landscape = container.isLandscape;
    }

    public boolean isPageShown() {
        return shown;
    }

    public void detachContainer() {
        layoutContainer = null;
    }

    public TimerView getAnimator() {
        return null;
    }

    public WeatherActivity2 getActivity() {
        // The cast requires the page's context to be a WeatherActivity2; any other context throws
        // ClassCastException.
        return (WeatherActivity2) getContext();
    }

    public HomePagerLayout getLayoutContainer() {
        return layoutContainer;
    }

    public Drawable getPageIndicator() {
        UiHelper res = getRes();
        // The page_dot resource must be a BitmapDrawable or the cast fails; its bitmap is then
        // rewrapped through UiHelper.
        return res.toDrawable(((BitmapDrawable)
                res.getDrawable(R.drawable.page_dot)).getBitmap());
    }

    public UiHelper getRes() {
        // The activity's UiHelper is fetched on first use and cached for later calls.
        if (resources == null) {
            resources = getActivity().uiHelper;
        }
        return resources;
    }

    public void hide(boolean animated) {
        shown = false;
    }

    public void onActiveChanged(boolean isActive) {
    }

    public void onReset() {
    }

    public void restoreItems(SparseArray<DBItem> items) {
    }

    public void restoreState(Bundle state) {
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setFooterVisible(boolean visible) {
    }

    public void setItem(DBItem item) {
    }

    public void setOverlayHidden(boolean hidden) {
    }

    public void show(boolean animated) {
        shown = true;
    }

    public void startAnimating() {
        animating = true;
    }

    public void stopAnimating() {
        animating = false;
    }
}
