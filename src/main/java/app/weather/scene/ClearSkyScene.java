/*
 * Clear-sky scene, type 2: at night the moon alone, otherwise sun rays drawn before the sun disc,
 * with one list serving both animation and the static render.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.MoonLayer;
import app.weather.effects.SunDiscLayer;
import app.weather.effects.SunRaysLayer;

public class ClearSkyScene extends WeatherScene{

	public ClearSkyScene(Context ctx, int var, boolean night) {
		super(ctx, 2, var, night);
	}

	@Override
	public void initItems() {
		if(night){
			items.add(new MoonLayer(context));
		}else{
			items.add(new SunRaysLayer(context));
			items.add(new SunDiscLayer(context));
		}
	}

	@Override
	public void prepare() {
		start();
	}
}
