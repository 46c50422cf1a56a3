/*
 * Connection scene, type 21: a tower with an inner and an outer signal ring above it. initItems
 * builds the animated rings with flags and timing. prepare replaces the list with the same three
 * layers at the same positions, fully opaque and with no timing.
 */
package app.weather.scene;

import android.content.Context;

import app.weather.effects.ConnectionSignalInnerLayer;
import app.weather.effects.ConnectionSignalOuterLayer;
import app.weather.effects.ConnectionTowerLayer;
import app.weather.effects.WeatherSprite;

public class ConnectionScene extends WeatherScene{
	public ConnectionScene(Context ctx) {
		super(ctx, 21, 1, false);
	}

	@Override
	public void initItems() {
		// The tower sits 14 below centre and the rings 21 above it, so the rings are stacked over
		// the tower.
		WeatherSprite item = new ConnectionTowerLayer(context);
		item.setPosition(0 , 14);
		items.add(item);

		item = new ConnectionSignalInnerLayer(context);
		item.setPosition(0, -21);
		item.setFlags(true, true, false);
		item.setTiming(0, 0, 4000);
		items.add(item);

		// This ring matches the inner one except for the first timing argument, which is 500
		// against 0.
		item = new ConnectionSignalOuterLayer(context);
		item.setPosition(0, -21);
		item.setFlags(true, true, false);
		item.setTiming(500, 0, 4000);
		items.add(item);

	}

	@Override
	public void prepare() {
		// The list is rebuilt rather than reused, so the flags and timing from initItems do not
		// reach the static bitmap.
		items.clear();

		WeatherSprite item = new ConnectionTowerLayer(context);
		item.setPosition(0 , 14);
		// Alpha is set to 255 on each layer so the still image shows every part at full strength.
		item.alpha = 255;
		items.add(item);

		item = new ConnectionSignalInnerLayer(context);
		item.setPosition(0, -21);
		item.alpha = 255;
		items.add(item);

		item = new ConnectionSignalOuterLayer(context);
		item.setPosition(0, -21);
		item.alpha = 255;
		items.add(item);
	}
}
