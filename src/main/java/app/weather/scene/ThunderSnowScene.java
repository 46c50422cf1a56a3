/*
 * Builds the thunder-with-snow scene: snow, mist layers, a cloud chosen by variant and the four
 * thunder sprites. prepare clears the list and swaps the two cloud mist layers for a single rain
 * mist layer placed before the snow.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.CloudMistLayer;
import app.weather.effects.CloudMistLiteLayer;
import app.weather.effects.DarkCloud;
import app.weather.effects.GlowCloud;
import app.weather.effects.LiteCloud;
import app.weather.effects.RainDropsMistLayer;
import app.weather.effects.SnowFlakesLayer;
import app.weather.effects.Thunderbolt;
import app.weather.effects.ThunderboltGlow;
import app.weather.effects.ThunderMist;

public class ThunderSnowScene extends WeatherScene {
    public ThunderSnowScene(Context context, int variant) {
        super(context, 19, variant, false);
    }

    @Override
    public void initItems() {
        this.items.add(new SnowFlakesLayer(this.context));
        this.items.add(new CloudMistLayer(this.context));
        // Variant 3 selects the dark cloud, and every other variant the light one.
        this.items.add(this.variant != 3
                ? new LiteCloud(this.context) : new DarkCloud(this.context));
        this.items.add(new CloudMistLiteLayer(this.context));
        this.items.add(new ThunderMist(this.context));
        this.items.add(new ThunderboltGlow(this.context));
        this.items.add(new Thunderbolt(this.context));
        this.items.add(new GlowCloud(this.context));
    }

    @Override
    public void prepare() {
        // Clearing first keeps prepare from adding a second set of sprites beside any existing
        // items.
        this.items.clear();
        this.items.add(new RainDropsMistLayer(this.context));
        this.items.add(new SnowFlakesLayer(this.context));
        this.items.add(this.variant != 3
                ? new LiteCloud(this.context) : new DarkCloud(this.context));
        this.items.add(new ThunderMist(this.context));
        this.items.add(new ThunderboltGlow(this.context));
        this.items.add(new Thunderbolt(this.context));
        this.items.add(new GlowCloud(this.context));
    }
}
