/*
 * Location-error scene, type 23, built from the same radar, two bleeps and sweeper as the radar
 * scene. initItems gives the bleeps and sweeper flags and a 6000 cycle with different first timing
 * values. prepare places the same layers for the still image with no timing.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.ForecastBleepLayer;
import app.weather.effects.ForecastRadarLayer;
import app.weather.effects.ForecastSweeperLayer;
import app.weather.effects.WeatherSprite;

public class LocationErrorScene extends WeatherScene{
	public LocationErrorScene(Context ctx) {
		super(ctx, 23, 1, false);
	}

	@Override
	public void initItems() {
		// The radar is added first with no position set, so every other layer paints over it.
		items.add(new ForecastRadarLayer(context));

		WeatherSprite item = new ForecastBleepLayer(context);
		item.setPosition(-32, -32);
		item.setFlags(true, true, false);
		// The bleeps have first timing values 4000 and 1000 and the sweeper 0, all on the same
		// 6000 cycle.
		item.setTiming(4000, 0, 6000);
		items.add(item);

		item = new ForecastBleepLayer(context);
		item.setPosition(33, 35);
		item.setFlags(true, true, false);
		item.setTiming(1000, 0, 6000);
		items.add(item);

		item = new ForecastSweeperLayer(context);
		item.setPosition(41, -45);
		item.setFlags(true, true, false);
		item.setTiming(0, 0, 6000);
		items.add(item);
	}

	@Override
	public void prepare() {
		// Each static layer sits 20 further right on x than its animated twin, e.g. the sweeper
		// moves from (41, -45) to (61, -45) and the radar from the origin to (20, 0).
		items.clear();

		WeatherSprite item = new ForecastRadarLayer(context);
		item.setPosition(20 , 0);
		items.add(item);

		item = new ForecastBleepLayer(context);
		item.setPosition(-12, -32);
		items.add(item);

		item = new ForecastBleepLayer(context);
		item.setPosition(53, 35);
		items.add(item);

		item = new ForecastSweeperLayer(context);
		item.setPosition(61, -45);
		items.add(item);
	}
}
