/*
 * Sprite for the light cloud image, placed 3 dp right of and 45 dp above the canvas center.
 */
package app.weather.effects;

import android.content.Context;

import com.android.cts.weather.R;

public class LiteCloud extends WeatherSprite {
    public LiteCloud(Context context) {
        super(context, R.drawable.cloud_lite);
        this.setPosition(3, -45);
    }
}
