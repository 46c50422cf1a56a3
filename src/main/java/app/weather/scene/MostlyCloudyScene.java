/*
 * Mostly cloudy scene, type 9: the moon, or sun rays and disc, behind two light clouds and a
 * smaller mist cloud. prepare builds the same layers, positions, sizes and flags as initItems,
 * after clearing any existing list.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.LiteCloud;
import app.weather.effects.MistCloud;
import app.weather.effects.MoonLayer;
import app.weather.effects.SunDiscLayer;
import app.weather.effects.SunRaysLayer;
import app.weather.effects.WeatherSprite;

public class MostlyCloudyScene extends WeatherScene{

	public MostlyCloudyScene(Context ctx, int var, boolean night) {
		super(ctx, 9, var, night);
	}

	@Override
	public void initItems() {
		if(night){
			items.add(new MoonLayer(context));
		}else{
			items.add(new SunRaysLayer(context));
			items.add(new SunDiscLayer(context));
		}

		WeatherSprite item; 

		// The two light clouds share the size 187x92, one to the left and higher at (-50, 20), one
		// to the right and lower at (42, 41).
		item = new LiteCloud(context);
		item.setPosition(-50, 20);
		item.setSize(187, 92);
		items.add(item);

		item = new LiteCloud(context);
		item.setPosition(42, 41);
		item.setSize(187, 92);
		items.add(item);
		
		// The mist cloud is smaller, at 135x69, and is added last, so it overlaps both clouds. It
		// is the only layer with flags set.
		item = new MistCloud(context);
		item.setPosition(25, 15);
		item.setSize(135, 69);
		item.setFlags(true, false, true);
		items.add(item);
	}

	@Override
	public void prepare() {
		// Clearing keeps the static list from stacking on top of layers that start() may already
		// have added.
		items.clear();

		if(night){
			items.add(new MoonLayer(context));
		}else{
			items.add(new SunRaysLayer(context));
			items.add(new SunDiscLayer(context));
		}

		WeatherSprite item; 

		item = new LiteCloud(context);
		item.setPosition(-50, 20);
		item.setSize(187, 92);
		items.add(item);

		item = new LiteCloud(context);
		item.setPosition(42, 41);
		item.setSize(187, 92);
		items.add(item);
		
		item = new MistCloud(context);
		item.setPosition(25, 15);
		item.setSize(135, 69);
		item.setFlags(true, false, true);
		items.add(item);
	}
}
