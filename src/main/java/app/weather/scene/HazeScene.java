/*
 * Haze scene, type 4: the moon, or sun rays and disc, behind a light mist and a dark mist. The
 * animated list gives the mists flags and staggered timing. prepare rebuilds the list with smaller
 * mists and no timing for the still image.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.MistDarkLayer;
import app.weather.effects.MistLiteLayer;
import app.weather.effects.MoonLayer;
import app.weather.effects.SunDiscLayer;
import app.weather.effects.SunRaysLayer;
import app.weather.effects.WeatherSprite;

public class HazeScene extends WeatherScene{

	public HazeScene(Context ctx, int var, boolean night) {
		super(ctx, 4, var, night);
	}

	@Override
	public void initItems() {
		if(night){
			items.add(new MoonLayer(context));
		}else{
			items.add(new SunRaysLayer(context));
			items.add(new SunDiscLayer(context));
		}

		// The light mist starts at offset 500 and the dark mist at 1500, both on a 6000 cycle, so
		// they do not move in step.
		WeatherSprite item = new MistLiteLayer(context);
		item.setPosition(-38, 0);
		item.setSize(202, 126);
		item.setFlags(true, true, false);
		item.setTiming(500, 0, 6000);
		items.add(item);

		// The dark mist is added after the light one, so it paints over it where they overlap,
		// toward the lower right at (41, 38).
		item = new MistDarkLayer(context);
		item.setSize(195, 100);
		item.setPosition(41, 38);
		item.setFlags(true, true, false);
		item.setTiming(1500, 0, 6000);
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

		// The static mists are about 80% of the animated sizes: 160x100 against 202x126, and
		// 156x80 against 195x100. The light mist also shifts from x = -38 to x = -28.
		WeatherSprite item = new MistLiteLayer(context);
		item.setPosition(-28, 0);
		item.setSize(160, 100);
		items.add(item);

		item = new MistDarkLayer(context);
		item.setSize(156, 80);
		item.setPosition(41, 38);
		items.add(item);
	}
}
