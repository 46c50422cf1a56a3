/*
 * Page whose left and right padding depends on display size and orientation. The padding is set at
 * construction and again on every setLandscape call.
 */
package app.ui.weather;

import app.common.AppFlags;
import app.common.UiHelper;
import app.forecast.hourly.PageView;
import app.weather.home.HomePagerLayout;

import com.drabevik.swan.WeatherActivity2;

public class PaddedWeatherLayer extends PageView {
    public PaddedWeatherLayer(HomePagerLayout parent) {
        super(parent);
        setPagePaddings(landscape);
    }

    @Override
    public void setLandscape(boolean state) {
        landscape = state;
        setPagePaddings(state);
    }

    public void setPagePaddings(boolean landscape) {
        UiHelper res = getRes();
        int paddingSize = res.dp(WeatherActivity2.isLargeDisplay() ? 15 : 10);
        
        // On large displays, landscape centers a 600dp column in the longer screen side. A 1920 px
        // side with dp(600) = 1200 px gives (1920 - 1200) / 2 = 360 px on each side, and the 15dp
        // default is kept if that side is not wider. Portrait uses 45dp, and other displays get
        // 10dp.
        if (WeatherActivity2.isLargeDisplay()) {
            int lateralPadding = res.dp(600);
            int width = AppFlags.screenWidth;
            int height = AppFlags.screenHeight;
            if (width > height) {
                height = AppFlags.screenWidth;
            }
            if (landscape && lateralPadding < height) {
                paddingSize = (height - lateralPadding) / 2;
            } else if (!landscape) {
                paddingSize = res.dp(45);
            }
        }
        
        setPadding(paddingSize, 0, paddingSize, 0);
    }
}
