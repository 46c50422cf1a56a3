/*
 * Fallback scene, built by create for type 1 and for any type it does not list: a single
 * GenericLayer at the origin.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.GenericLayer;
import app.weather.effects.WeatherSprite;

public class GenericScene extends WeatherScene{

	public GenericScene(Context ctx) {
		super(ctx, 1, 1, false);
	}

	@Override
	public void initItems() {
		WeatherSprite item = new GenericLayer(context);
		item.setPosition(0 , 0);
		items.add(item);
	}

	@Override
	public void prepare() {
		// Clearing first means the static list holds one layer even if start() has already filled
		// items.
		items.clear();

		WeatherSprite item = new GenericLayer(context);
		item.setPosition(0 , 0);
		items.add(item);
	}

}
