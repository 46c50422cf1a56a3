package app.weather.effects;

import android.content.Context;

import com.android.cts.weather.R;

/**
 * Static sprite with no drawPlain override, so WeatherSprite does all drawing.
 */
public class MoonLayer extends WeatherSprite {

    public MoonLayer(Context context) {
        super(context, R.drawable.moon);
    }

}
