/*
 * Builds the sprite list for the heavy rain scene. Variant 3 swaps in heavy rain drops and the
 * dark cloud, and any other variant uses light drops and the light cloud. initItems appends the
 * full timed set. prepare clears the list and fills it with a shorter set of mist, rain and cloud
 * sprites without setting timing.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.CloudMistLayer;
import app.weather.effects.CloudMistLiteLayer;
import app.weather.effects.DarkCloud;
import app.weather.effects.LiteCloud;
import app.weather.effects.RainDropsHeavyLayer;
import app.weather.effects.RainDropsLightLayer;
import app.weather.effects.RainDropsMistLayer;
import app.weather.effects.WeatherSprite;

public class HeavyRainScene extends WeatherScene {
    public HeavyRainScene(Context context, int variant) {
        super(context, 13, variant, false);
    }

    @Override
    public void initItems() {
        WeatherSprite item;
        if (this.variant != 3) {
            item = new RainDropsLightLayer(this.context);
            // setTiming here clears holdStart, so in the plain state this layer's elapsed stops
            // advancing.
            item.setTiming(0, 0, 7000);
            this.items.add(item);
        }
        else {
            item = new RainDropsHeavyLayer(this.context);
            item.setTiming(0, 0, 7000);
            this.items.add(item);
        }

        item = new CloudMistLayer(this.context);
        // All three flags are false, so the layer draws nothing during scale-in or zoom-fade and
        // uses its own drawPlain if it has one.
        item.setFlags(false, false, false);
        item.setTiming(0, 0, 12000);
        this.items.add(item);
        this.items.add(this.variant != 3
                ? new LiteCloud(this.context) : new DarkCloud(this.context));

        item = new CloudMistLiteLayer(this.context);
        // A 7000 ms start offset and a 12000 ms duration are stored on the layer. This file does
        // not read them.
        item.setTiming(7000, 0, 12000);

        this.items.add(item);
    }

    @Override
    public void prepare() {
        // Clearing first keeps prepare from stacking onto items already added by initItems or by
        // an earlier prepare call.
        this.items.clear();
        this.items.add(new RainDropsMistLayer(this.context));
        this.items.add(this.variant != 3
                ? new RainDropsLightLayer(this.context) : new RainDropsHeavyLayer(this.context));
        this.items.add(this.variant != 3
                ? new LiteCloud(this.context) : new DarkCloud(this.context));
    }
}
