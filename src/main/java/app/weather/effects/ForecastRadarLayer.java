/*
 * Shows the radar bitmap through WeatherSprite's default drawing, placed at position 0, 0.
 */
package app.weather.effects;

import android.content.Context;

import com.android.cts.weather.R;

public class ForecastRadarLayer extends WeatherSprite {

    public ForecastRadarLayer(Context context) {
        super(context, R.drawable.forecast_radar);
        setPosition(0, 0);
    }

}
