/*
 * Shows the sun disc bitmap through WeatherSprite's default drawing, with no settings of its own.
 */
package app.weather.effects;

import android.content.Context;

import com.android.cts.weather.R;

public class SunDiscLayer extends WeatherSprite {

    public SunDiscLayer(Context context) {
        super(context, R.drawable.sun_disc);
    }

}
