/*
 * Draws a signal ring bitmap whose alpha pulses from 128 up to 255 and back over 2000, then rests
 * at 128. Placement follows the shared order: fit to size, applyScaling, then translate to the
 * resolved position.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;

import com.android.cts.weather.R;

public class ConnectionSignalInnerLayer extends WeatherSprite {

    public ConnectionSignalInnerLayer(Context context) {
        super(context, R.drawable.connection_signal_inner);
        // Resting alpha, used before the first draw and whenever elapsed is zero, negative, or
        // 2000 and above.
        alpha = 128;
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (useDefaultDraw) {
            super.drawPlain(canvas);
        } else {
            // For example, elapsed 1500 takes the second branch with phase time 500, on the way
            // back down from 255.
            if (elapsed > 0 && elapsed < 1000) {
                alpha = (int) lerp((float) elapsed, 128, 255, 1000);
            } else
            if (elapsed > 0 && elapsed < 2000) {
                alpha = (int) lerp((float) elapsed - 1000, 255, 128, 1000);
            } else {
                alpha = 128;
            }
            paint.setAlpha(alpha);
            matrix.reset();
            // The scale is posted before the translate, so the resolved offset is not stretched by
            // it.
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
