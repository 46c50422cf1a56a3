/*
 * Rain shower scene, type 12: raindrops beneath cloud mist, a cloud and light mist. Variant 3
 * switches both the drops and the cloud to their heavy and dark forms. The still image uses drop
 * mist, drops and the cloud only.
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

public class RainShowerScene extends WeatherScene{

	public RainShowerScene(Context ctx, int var) {
		super(ctx, 12, var,  false);
	}

	@Override
	public void initItems() {
		// Variant selects drops and cloud together: variant 3 gives heavy drops under a dark
		// cloud, any other gives light drops under a light cloud.
		items.add(variant != 3 ? new RainDropsLightLayer(context) : new RainDropsHeavyLayer(context));
		items.add(new CloudMistLayer(context));
		items.add(variant != 3 ? new LiteCloud(context) : new DarkCloud(context));
		items.add(new CloudMistLiteLayer(context));
	}

	@Override
	public void prepare() {
		items.clear();

		// The drop mist is added first so it sits beneath the drops and cloud in the still image.
		items.add(new RainDropsMistLayer(context));
		items.add(variant != 3 ? new RainDropsLightLayer(context) : new RainDropsHeavyLayer(context));
		items.add(variant != 3 ? new LiteCloud(context) : new DarkCloud(context));
	}
}
