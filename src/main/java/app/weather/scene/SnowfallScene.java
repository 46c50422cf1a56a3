/*
 * Builds the snowfall scene's sprites: snow, mist, a cloud chosen by variant (dark for 3, light
 * otherwise) and a light mist. prepare clears the list and keeps only snow and cloud, so it has no
 * mist layers.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.CloudMistLayer;
import app.weather.effects.CloudMistLiteLayer;
import app.weather.effects.DarkCloud;
import app.weather.effects.LiteCloud;
import app.weather.effects.SnowFlakesLayer;

public class SnowfallScene extends WeatherScene {
    public SnowfallScene(Context context, int variant) {
        super(context, 14, variant, false);
    }

    @Override
    public void initItems() {
        this.items.add(new SnowFlakesLayer(this.context));
        this.items.add(new CloudMistLayer(this.context));
        this.items.add(this.variant != 3
                ? new LiteCloud(this.context) : new DarkCloud(this.context));
        this.items.add(new CloudMistLiteLayer(this.context));
    }

    @Override
    public void prepare() {
        // Without clear, calling prepare after initItems would leave the old items in the list as
        // well.
        this.items.clear();
        this.items.add(new SnowFlakesLayer(this.context));
        this.items.add(this.variant != 3
                ? new LiteCloud(this.context) : new DarkCloud(this.context));
    }
}
