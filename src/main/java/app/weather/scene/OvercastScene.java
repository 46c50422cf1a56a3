/*
 * Overcast scene, type 10, which ignores any variant or night value passed to create. The animated
 * list has cloud mist, a dark cloud and light mist, all raised by 10. The static list reorders and
 * spreads them, with both mists at full alpha.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.CloudMistLayer;
import app.weather.effects.CloudMistLiteLayer;
import app.weather.effects.DarkCloud;
import app.weather.effects.WeatherSprite;

public class OvercastScene extends WeatherScene{

	public OvercastScene(Context ctx) {
		super(ctx, 10, 1,  false);
	}

	@Override
	public void initItems() {
		WeatherSprite item = new CloudMistLayer(context);
		// setPositionY changes only the vertical offset, so each layer keeps its horizontal
		// position.
		item.setPositionY(-10);
		items.add(item);

		item = new DarkCloud(context);
		item.setPositionY(-10);
		items.add(item);

		item = new CloudMistLiteLayer(context);
		item.setPositionY(-10);
		items.add(item);

	}

	@Override
	public void prepare() {
		items.clear();

		// Here the dark cloud is added first, so both mist layers paint over it, unlike the
		// animated order.
		WeatherSprite item = new DarkCloud(context);
		item.setPosition(15, -20);
		items.add(item);

		item = new CloudMistLayer(context);
		item.setPosition(-15, -55);
		// Only the two mist layers get alpha 255 here, not the dark cloud.
		item.alpha = 255;
		items.add(item);

		item = new CloudMistLiteLayer(context);
		item.setPosition(75, 10);
		item.alpha = 255;
		items.add(item);
	}

}
