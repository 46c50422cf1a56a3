/*
 * Sprite that draws the bug image centered on the canvas, with default flags and timing.
 */
package app.weather.effects;

import android.content.Context;

import com.android.cts.weather.R;

public class BugSprite extends WeatherSprite {
    public BugSprite(Context context) {
        super(context, R.drawable.bug);
        this.setPosition(0, 0);
    }
}
