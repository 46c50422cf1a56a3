/*
 * Heavy ice scene, type 7. Ice flakes are drawn beneath cloud mist, a cloud and a lighter mist.
 * The cloud is dark only for variant 3. The static render swaps in rain mist behind the flakes and
 * leaves out both mist layers.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.CloudMistLayer;
import app.weather.effects.CloudMistLiteLayer;
import app.weather.effects.DarkCloud;
import app.weather.effects.IceFlakesLayer;
import app.weather.effects.LiteCloud;
import app.weather.effects.RainMistLayer;
import app.weather.effects.WeatherSprite;

public class HeavyIceScene extends WeatherScene{

	public HeavyIceScene(Context ctx, int var) {
		super(ctx, 7, var, false);
	}

	@Override
	public void initItems() {
		WeatherSprite item;

		item = new IceFlakesLayer(context);
		// 7 * 1000 gives a 7000 cycle, the only timing set in this scene.
		item.setTiming(0, 0, 7 * 1000);

		items.add(item);
		items.add(new CloudMistLayer(context));
		// Variant 3 picks the dark cloud; every other value, 1 included, gets the light one.
		items.add(variant != 3 ? new LiteCloud(context) : new DarkCloud(context));
		items.add(new CloudMistLiteLayer(context));
	}

	@Override
	public void prepare() {
		// Rebuilding gives rain mist, then flakes, then cloud, so in the still image the cloud is
		// drawn on top.
		items.clear();

		items.add(new RainMistLayer(context));
		items.add(new IceFlakesLayer(context));
		items.add(variant != 3 ? new LiteCloud(context) : new DarkCloud(context));
	}
}
