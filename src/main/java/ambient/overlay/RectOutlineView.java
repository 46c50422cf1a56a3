/*
 * Draws a white stroked outline of a rectangle the size of the given width and height.
 */
package ambient.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class RectOutlineView extends View {
	
	public Path outlinePath;
	public Paint strokePaint;
	
	public RectOutlineView(Context context, int width, int height) {
		super(context);
		
		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The stroke is 5% of the width, rounded to the nearest pixel: a width of 210 gives 10.5 +
		// 0.5 = 11. Strokes are centred on the path, so half of each edge falls outside the view.
		strokePaint.setStrokeWidth((int) (width * .05f + 0.5f));
		
		outlinePath = new Path();
		outlinePath.addRect(0, 0, width, height, Path.Direction.CW);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawPath(outlinePath, strokePaint);
	}
}
