/*
 * Draws a blip bitmap that brightens from alpha 153 to 255 over 750, holds at 255 until 1500, and
 * dims back by 2250. It then rests at 153. Placement uses the common order: fit to size,
 * applyScaling, translate.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;

import com.android.cts.weather.R;

public class ForecastBleepLayer extends WeatherSprite {

    public ForecastBleepLayer(Context context) {
        super(context, R.drawable.forecast_bleep);
        // Resting alpha, shown whenever elapsed is not strictly between 0 and 2250.
        alpha = 153;
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (useDefaultDraw) {
            super.drawPlain(canvas);
        } else {
            // For example, elapsed 1000 hits the hold branch, while 2000 hits the fade with phase
            // time 500.
            if (elapsed > 0 && elapsed < 750) {
                alpha = (int) lerp((float) elapsed, 153, 255, 750);
            } else if (elapsed > 0 && elapsed < 1500) {
                alpha = 255;
            } else if (elapsed > 0 && elapsed < 2250) {
                alpha = (int) lerp((float) elapsed - 1500, 255, 153, 750);
            } else {
                alpha = 153;
            }
            paint.setAlpha(alpha);
            matrix.reset();
            // The bitmap is stretched to width and height only when autoSize is off.
            if (!autoSize) {
                float scaleX = (float) width / drawable.getIntrinsicWidth();
                float scaleY = (float) height / drawable.getIntrinsicHeight();
                matrix.postScale(scaleX, scaleY);
            }
            applyScaling(matrix, false);
            matrix.postTranslate(resolveX(posX), resolveY(posY));
            canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
        }
        return true;
    }

}
