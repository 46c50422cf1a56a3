/*
 * Draws a mist bitmap that fades in and out while sliding sideways across the canvas, unless
 * useDefaultDraw hands drawing back to WeatherSprite. Each drawPlain call shifts elapsed and picks
 * an alpha from one of two timings chosen by AppFlags.isAlternateLayout. It then builds the matrix
 * in a fixed order: fit to size, applyScaling, translate.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;

import com.android.cts.weather.R;
import app.common.AppFlags;

public class CloudMistLayer extends WeatherSprite {

    /**
     * Horizontal position from the latest custom draw; it keeps its initial value until the first
     * one runs.
     */
    public float offsetX = -9999;

    public CloudMistLayer(Context context) {
        super(context, R.drawable.cloud_mist);
        setPositionY(-9998);
        setFlags(false, false, false);
        setTiming(0, 0, 12000);
        // Starts fully transparent, so nothing shows until a ramp below sets alpha.
        alpha = 0;
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (useDefaultDraw) {
            super.drawPlain(canvas);
        } else {
            // The stored field is reduced by 1000 on every call, so any later read of elapsed sees
            // the shifted value. Past 6000 the frame draws nothing but still returns true.
            elapsed -= 1000;
            if (elapsed > 6000) return true;

            // With the alternate layout, alpha rises from 0 toward 210 over 3000 and returns by
            // 6000. Otherwise it rises over 2000 and returns by 5000. For example, a shifted
            // elapsed of 4000 lands in the second branch of both, with phase time 1000 or 2000.
            if (AppFlags.isAlternateLayout()) {
                if (elapsed > 0 && elapsed < 3000) {
                    alpha = (int) lerp((float) elapsed, 0, 210, 3000);
                } else if (elapsed > 0 && elapsed < 6000) {
                    alpha = (int) lerp((float) elapsed - 3000, 210, 0, 3000);
                } else {
                    alpha = 0;
                }
            } else {
                if (elapsed > 0 && elapsed < 2000) {
                    alpha = (int) lerp((float) elapsed, 0, 210, 2000);
                } else if (elapsed > 0 && elapsed < 5000) {
                    alpha = (int) lerp((float) elapsed - 2000, 210, 0, 3000);
                } else {
                    alpha = 0;
                }
            }

            paint.setAlpha(alpha);

            matrix.reset();
            // The bitmap is stretched to width and height only when autoSize is off. The scale is
            // posted before the translate, so the offset itself is not scaled by it.
            if (!autoSize) {
                float scaleX = (float) width / drawable.getIntrinsicWidth();
                float scaleY = (float) height / drawable.getIntrinsicHeight();
                matrix.postScale(scaleX, scaleY);
            }

            float startX = resolveX(AppFlags.isAlternateLayout() ? -9999 : -width);
            float endX = resolveX(AppFlags.isAlternateLayout() ? -9997 : width + canvasWidth);
            // The slide spans 6000, the same window as the early return above, between the two
            // resolved edges.
            offsetX = lerp(elapsed, startX, endX, 6000);
            applyScaling(matrix, false);
            matrix.postTranslate(offsetX, resolveY(posY));
            canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
        }
        return true;
    }

}
