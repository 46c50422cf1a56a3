/*
 * Shows the generic bitmap through WeatherSprite's default drawing, with no settings of its own.
 */
package app.weather.effects;

import android.content.Context;

import com.android.cts.weather.R;

public class GenericLayer extends WeatherSprite {

    public GenericLayer(Context context) {
        super(context, R.drawable.generic);
    }

}
