/*
 * Adds the activity's banner view to its bottom layout, starts its refresh with 0 and requests
 * consent info. The banner is then paused unless the activity is in portrait and the pager menu is
 * inactive. The task does nothing when the banner or pager is null, and the activity must be a
 * WeatherActivity2.
 */
package app.weather.service;

import android.widget.RelativeLayout;

import com.drabevik.swan.WeatherActivity2;

public class BannerStartTask implements Runnable {

    public final LocationActivity activity;

    public BannerStartTask(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RelativeLayout bottomLayout = activity.bottomLayout;
        boolean shouldPause = true;

        WeatherActivity2 weatherActivity = (WeatherActivity2)activity;
        if(weatherActivity.bannerView == null || weatherActivity.weatherPager == null) {
            return;
        }

        bottomLayout.addView(weatherActivity.bannerView);
        weatherActivity.bannerView.startRefresh(0);
        weatherActivity.requestConsentInfo();

        if (weatherActivity.isPortraitMode() &&
                (weatherActivity.weatherPager == null || !weatherActivity.weatherPager.isMenuActive())) {
            shouldPause = false;
        }

        if (shouldPause) {
            weatherActivity.bannerView.pause();
        }
    }
}
