/*
 * Draws the sun rays bitmap spinning about its own centre, blended with SCREEN. rayAngle grows by
 * a fixed step on each custom draw instead of following elapsed, so the spin speed depends on how
 * often frames are drawn.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.android.cts.weather.R;

public class SunRaysLayer extends WeatherSprite {

    /**
     * Accumulated rotation in degrees, starting at 0 and never reset here.
     */
    public float rayAngle;

    public SunRaysLayer(Context context) {
        super(context, R.drawable.sun_rays);
        setFlags(true, true, false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (useDefaultDraw) {
            super.drawPlain(canvas);
        } else {
            rayAngle += 0.08;
            matrix.reset();
            // Rotation about (width/2, height/2) comes first, then the move to the resolved
            // position. applyScaling then acts on the full matrix.
            matrix.preRotate(rayAngle, width / 2, height / 2);
            matrix.postTranslate(resolveX(posX), resolveY(posY));
            applyScaling(matrix, true);
            // Filtering smooths the bitmap when it is sampled at rotated angles.
            paint.setFilterBitmap(true);
            canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
        }
        return true;
    }

}
