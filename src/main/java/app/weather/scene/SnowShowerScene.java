/*
 * Snow shower scene, type 5: the moon, or sun rays and disc, then a mist layer and snowflakes
 * placed toward the lower right. The static render swaps the light mist for a mist cloud at the
 * origin and keeps the flakes as they are.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.MistCloud;
import app.weather.effects.MistLiteLayer;
import app.weather.effects.MoonLayer;
import app.weather.effects.SnowFlakesLayer;
import app.weather.effects.SunDiscLayer;
import app.weather.effects.SunRaysLayer;
import app.weather.effects.WeatherSprite;

public class SnowShowerScene extends WeatherScene{

	public SnowShowerScene(Context ctx, int var, boolean night) {
		super(ctx, 5, var, night);
	}

	@Override
	public void initItems() {
		if(night){
			items.add(new MoonLayer(context));
		}else{
			items.add(new SunRaysLayer(context));
			items.add(new SunDiscLayer(context));
		}

		// The mist keeps its default position and timing and is added before the flakes, so the
		// flakes are drawn over it.
		items.add(new MistLiteLayer(context));
		
		WeatherSprite item = new SnowFlakesLayer(context);
		// The flakes get all three flags set and the offset (29, 27) in both lists.
		item.setFlags(true, true, true);
		item.setPosition(29, 27);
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

		// The still image uses a MistCloud at (0, 0) where the animated list has the light mist
		// layer.
		WeatherSprite item = new MistCloud(context);
		item.setPosition(0, 0);
		items.add(item);

		item = new SnowFlakesLayer(context);
		item.setFlags(true, true, true);
		item.setPosition(29, 27);
		items.add(item);
	}
}
