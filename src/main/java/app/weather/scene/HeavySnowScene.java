/*
 * Builds the heavy snow scene's sprites: a snowflake layer, mist layers and a cloud that is dark
 * for variant 3 and light otherwise. initItems appends the full list. prepare clears it and keeps
 * only snow and cloud.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.CloudMistLayer;
import app.weather.effects.CloudMistLiteLayer;
import app.weather.effects.DarkCloud;
import app.weather.effects.LiteCloud;
import app.weather.effects.SnowFlakesLayer;
import app.weather.effects.WeatherSprite;

public class HeavySnowScene extends WeatherScene {
    public HeavySnowScene(Context context, int variant) {
        super(context, 15, variant, false);
    }

    @Override
    public void initItems() {
        WeatherSprite item;
        item = new SnowFlakesLayer(this.context);
        // Only the snow layer gets explicit timing here. The other items keep the setup from their
        // constructors.
        item.setTiming(0, 0, 7000);
        this.items.add(item);
        this.items.add(new CloudMistLayer(this.context));
        this.items.add(this.variant != 3
                ? new LiteCloud(this.context) : new DarkCloud(this.context));
        this.items.add(new CloudMistLiteLayer(this.context));
    }

    @Override
    public void prepare() {
        this.items.clear();
        this.items.add(new SnowFlakesLayer(this.context));
        this.items.add(this.variant != 3
                ? new LiteCloud(this.context) : new DarkCloud(this.context));
    }
}
