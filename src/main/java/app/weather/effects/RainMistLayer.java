/*
 * Shows the rain mist bitmap through WeatherSprite's default drawing. It sets alpha 178 and
 * position 8, 10, and blends with SCREEN so the mist only lightens what lies beneath.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.android.cts.weather.R;

public class RainMistLayer extends WeatherSprite {

    public RainMistLayer(Context context) {
        super(context, R.drawable.rain_mist);
        alpha = 178;
        setPosition(8, 10);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

}
