/*
 * Partly cloudy scene, type 11: the moon, or sun rays and disc, with one light cloud in front
 * toward the lower right. The animated and static lists differ only in that cloud's size.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.LiteCloud;
import app.weather.effects.MoonLayer;
import app.weather.effects.SunDiscLayer;
import app.weather.effects.SunRaysLayer;
import app.weather.effects.WeatherSprite;

public class PartlyCloudyScene extends WeatherScene{

	public PartlyCloudyScene(Context ctx, int var, boolean night) {
		super(ctx, 11, var, night);
	}

	@Override
	public void initItems() {
		if(night){
			items.add(new MoonLayer(context));
		}else{
			items.add(new SunRaysLayer(context));
			items.add(new SunDiscLayer(context));
		}

		// The cloud is added after the sun or moon, so it partly covers it at (50, 41).
		WeatherSprite item = new LiteCloud(context);
		item.setPosition(50, 41);
		item.setSize(187, 92);
		items.add(item);
	}

	@Override
	public void prepare() {
		items.clear();

		if(night){
			items.add(new MoonLayer(context));
		}else{
			items.add(new SunRaysLayer(context));
			items.add(new SunDiscLayer(context));
		}

		// The static cloud keeps the same position but uses 180x120 instead of 187x92, so it is
		// narrower and taller.
		WeatherSprite item = new LiteCloud(context);
		item.setPosition(50, 41);
		item.setSize(180, 120);
		items.add(item);
	}

}
