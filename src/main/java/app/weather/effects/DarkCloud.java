/*
 * Sprite for the dark cloud image, placed 3 dp right of and 52 dp above the canvas center.
 */
package app.weather.effects;

import android.content.Context;

import com.android.cts.weather.R;

public class DarkCloud extends WeatherSprite {
    public DarkCloud(Context context) {
        super(context, R.drawable.cloud_dark);
        this.setPosition(3, -52);
    }
}
