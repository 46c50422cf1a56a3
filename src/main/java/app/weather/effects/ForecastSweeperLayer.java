/*
 * Draws the sweep arm rotated by an angle derived from elapsed, taken by lerp from -45 toward 315
 * over 6000. That is a span of 360 degrees.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;

import com.android.cts.weather.R;

public class ForecastSweeperLayer extends WeatherSprite {

    /**
     * Angle from the latest custom draw, in degrees as passed to Matrix.preRotate.
     */
    public float sweepAngle;

    public ForecastSweeperLayer(Context context) {
        super(context, R.drawable.forecast_sweeper);
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (useDefaultDraw) {
            super.drawPlain(canvas);
        } else {
            sweepAngle = lerp(elapsed, -45, 315, 6000);
            matrix.reset();
            matrix.preTranslate(resolveX(posX), resolveY(posY));
            // The pivot is the point (0, height) in bitmap space. Because both calls are pre
            // operations, points are rotated first and then moved to the resolved position.
            // applyScaling then acts on the combined matrix.
            matrix.preRotate(sweepAngle, 0, height);
            applyScaling(matrix, true);
            canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
        }
        return true;
    }

}
