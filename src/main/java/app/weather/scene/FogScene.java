/*
 * Fog scene, type 8: the moon, or sun rays and disc, under a light mist layer. One list serves
 * both animation and the static render.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.MistLiteLayer;
import app.weather.effects.MoonLayer;
import app.weather.effects.SunDiscLayer;
import app.weather.effects.SunRaysLayer;
import app.weather.effects.WeatherSprite;

public class FogScene extends WeatherScene{

	public FogScene(Context ctx, int var, boolean night) {
		super(ctx, 8, var, night);
	}

	@Override
	public void initItems() {
		if(night){
			items.add(new MoonLayer(context));
		}else{
			items.add(new SunRaysLayer(context));
			items.add(new SunDiscLayer(context));
		}

		// The mist sits just below centre at (1, 15) and is added last, so it covers the sun or
		// moon.
		WeatherSprite item = new MistLiteLayer(context);
		item.setPosition(1, 15);
		item.setSize(263, 164);
		item.setFlags(true, true, false);
		// The mist repeats on a 6000 cycle.
		item.setTiming(500, 0, 6000);
		items.add(item);
	}

	@Override
	public void prepare() {
		// The static render reuses the animated layers by running initItems through start().
		start();
	}
}
