/*
 * Draws a lighter mist bitmap that fades in and out over 4000 while sliding from the right-hand
 * start toward the left. Unlike CloudMistLayer, it reads elapsed without shifting it and skips
 * applyScaling.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;

import com.android.cts.weather.R;
import app.common.AppFlags;

public class CloudMistLiteLayer extends WeatherSprite {

    public float offsetX = -9999;

    public CloudMistLiteLayer(Context context) {
        super(context, R.drawable.cloud_mist_lite);
        setFlags(false, false, false);
        setTiming(7000, 0, 12000);
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (useDefaultDraw) {
            super.drawPlain(canvas);
        } else {
            // Past 4000 nothing is drawn, matching the end of the fade-out.
            if (elapsed > 4000) return true;

            // Alpha follows two 2000-long ramps, 0 up to 210 and then back down. For example,
            // elapsed 3000 takes the second branch with phase time 1000. Zero or negative elapsed
            // gives alpha 0.
            if (elapsed > 0 && elapsed < 2000) {
                alpha = (int) lerp((float) elapsed, 0, 210, 2000);
            } else if (elapsed > 0 && elapsed < 4000) {
                alpha = (int) lerp((float) elapsed - 2000, 210, 0, 2000);
            } else {
                alpha = 0;
            }

            paint.setAlpha(alpha);

            matrix.reset();
            if (!autoSize) {
                float scaleX = (float) width / drawable.getIntrinsicWidth();
                float scaleY = (float) height / drawable.getIntrinsicHeight();
                matrix.postScale(scaleX, scaleY);
            }

            // Start and end are swapped compared with CloudMistLayer, so the bitmap moves the
            // other way over the 4000 window.
            float startX = resolveX(AppFlags.isAlternateLayout() ? -9997 : width + canvasWidth);
            float endX = resolveX(AppFlags.isAlternateLayout() ? -9999 : -width);
            offsetX = lerp(elapsed, startX, endX, 4000);
            matrix.postTranslate(offsetX, resolveY(posY));
            canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
        }
        return true;
    }

}
