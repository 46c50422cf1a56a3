/*
 * Scene type 20 with one BugSprite: a single sprite for animation, and a static render that
 * rebuilds that sprite each time it is drawn.
 */
package app.weather.scene;

import android.content.Context;
import android.graphics.Canvas;

import app.weather.effects.BugSprite;
import app.weather.effects.WeatherSprite;

public class BugScene extends WeatherScene{
	public BugScene(Context ctx) {
		super(ctx, 20, 1, false);
	}

	@Override
	public void initItems() {
		items.add(new BugSprite(context));
	}

	@Override
	public boolean drawItems(Canvas canvas) {
		// Clearing first keeps the list at exactly one sprite, whatever initItems or an earlier
		// call left in it.
		items.clear();

		WeatherSprite item = new BugSprite(context);
		item.setPosition(20 , 0);

		items.add(item);

		return super.drawItems(canvas);
	}
}
