package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;

import com.android.cts.weather.R;

/**
 * Dark mist sprite with a 6000 ms alpha cycle.
 */
public class MistDarkLayer extends WeatherSprite {

    public MistDarkLayer(Context context) {
        super(context, R.drawable.mist_dark);
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (useDefaultDraw) {
            super.drawPlain(canvas);
        } else {
            // Dims from 255 to 153 over 3000 and is back to 255 by 6000. At elapsed 0 or anywhere
            // outside (0, 6000) it is fully opaque.
            if (elapsed > 0 && elapsed < 3000) {
                alpha = (int) lerp((float) elapsed, 255, 153, 3000);
            } else if (elapsed > 0 && elapsed < 6000) {
                alpha = (int) lerp((float) elapsed - 3000, 153, 255, 3000);
            } else {
                alpha = 255;
            }
            paint.setAlpha(alpha);
            matrix.reset();
            if (!autoSize) {
                float scaleX = (float) width / drawable.getIntrinsicWidth();
                float scaleY = (float) height / drawable.getIntrinsicHeight();
                matrix.postScale(scaleX, scaleY);
            }
            matrix.postTranslate(resolveX(posX), resolveY(posY));
            canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
        }
        return true;
    }

}
