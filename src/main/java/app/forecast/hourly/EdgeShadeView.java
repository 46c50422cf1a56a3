/*
 * Draws a translucent white background with a 1 dp lighter strip along the top and bottom edges,
 * across the full canvas width.
 */
package app.forecast.hourly;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.common.AppFlags;
import app.common.UiHelper;

/**
 * Translucent background with thin lines along its top and bottom edges.
 */
public class EdgeShadeView extends View {
	public Paint paint;
	
	/**
	 * Both rectangles are created once and refilled on each draw, so onDraw does not allocate.
	 */
	public Rect topRect, bottomRect;
	
	public EdgeShadeView(Context c) {
		super(c);
		
		UiHelper.setBackground(this, new ColorDrawable(0x33ffffff));
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setColor(0x80ffffff);
		
		topRect = new Rect();
		bottomRect = new Rect();
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		
		topRect.left = AppFlags.dpToPx(0);
		topRect.top = AppFlags.dpToPx(0);
		topRect.right = c.getWidth();
		topRect.bottom = AppFlags.dpToPx(1);
		
		c.drawRect(topRect, paint);
		
		bottomRect.left = AppFlags.dpToPx(0);
		// The bottom strip spans the last 1 dp of the canvas height.
		bottomRect.top = c.getHeight() - AppFlags.dpToPx(1);
		bottomRect.right = c.getWidth();
		bottomRect.bottom = c.getHeight();
		
		c.drawRect(bottomRect, paint);
	}
}
