/*
 * Ice scene, type 6: the same layer order as the heavy ice scene, but with the flakes left at
 * their own default timing. Variant 3 makes the cloud dark. The static render uses rain mist,
 * flakes and the cloud only.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.CloudMistLayer;
import app.weather.effects.CloudMistLiteLayer;
import app.weather.effects.DarkCloud;
import app.weather.effects.IceFlakesLayer;
import app.weather.effects.LiteCloud;
import app.weather.effects.RainMistLayer;

public class IceScene extends WeatherScene{

	public IceScene(Context ctx, int var) {
		super(ctx, 6, var, false);
	}

	@Override
	public void initItems() {
		items.add(new IceFlakesLayer(context));
		items.add(new CloudMistLayer(context));
		// Only variant 3 yields the dark cloud; any other variant shows the light one.
		items.add(variant != 3 ? new LiteCloud(context) : new DarkCloud(context));
		items.add(new CloudMistLiteLayer(context));
	}

	@Override
	public void prepare() {
		// The static list drops both cloud mist layers and puts rain mist first, so it is drawn
		// underneath.
		items.clear();

		items.add(new RainMistLayer(context));
		items.add(new IceFlakesLayer(context));
		items.add(variant != 3 ? new LiteCloud(context) : new DarkCloud(context));
	}
}
