/*
 * Reveals the light rain drop bitmap through a radial mask that moves, pauses and moves again. A
 * BitmapShader and a RadialGradient are joined in DST_OUT mode, so only the gradient's transparent
 * centre lets drops through. Each drawPlain rebuilds the gradient and composite from the clamped
 * time. It then fills the bitmap's intrinsic rectangle under a translate and an optional scale.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.android.cts.weather.R;
import app.util.AppUtils;

public class RainDropsLightLayer extends WeatherSprite {

    /**
     * bitmapShader is made once in the constructor. gradientShader and composedShader are
     * overwritten on every custom draw.
     */
    public Shader gradientShader, composedShader, bitmapShader;

    public RainDropsLightLayer(Context context) {
        super(context, R.drawable.rain_drops_light);
        setPosition(15, 25);
        setFlags(true, true, false);
        setTiming(0, 0, 5000);
        // CLAMP on both axes stretches edge pixels outward instead of tiling the drops.
        bitmapShader = new BitmapShader(drawable.getBitmap(),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (useDefaultDraw) {
            super.drawPlain(canvas);
        } else {

            // Mask time is clamped to 0 below zero and frozen at 1500 from 1500 to 3500. Beyond
            // that it is elapsed minus 2000. For example, 3600 gives 1600, just past the pause.
            float extend = elapsed;
            if (elapsed < 0) {
                extend = 0;
            } else if (elapsed >= 1500) {
                if (elapsed < 3500) {
                    extend = 1500;
                } else {
                    extend = (float) elapsed - 2000;
                }
            }

            // Centre x is width/2, and centre y is interpolated from -width*8/3 toward
            // AppUtils.scaleOffset over 3000. The radius is scaleDp of twice the width. Colour
            // stops are transparent at 0.4 and opaque black at 1.
            gradientShader = new RadialGradient(width / 2, lerp(extend, -width * 8 / 3,
                    AppUtils.scaleOffset(width, 8, 3, height),
                    3000), scaleDp(width * 2),
                    new int[]{0, 0xFF000000}, new float[]{0.4f, 1}, Shader.TileMode.CLAMP);
            composedShader = new ComposeShader(bitmapShader, gradientShader, new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            paint.setShader(gradientShader);
            paint.setShader(composedShader);

            // save and restore confine the translate and scale to this draw.
            canvas.save();
            canvas.translate(resolveX(posX), resolveY(posY));
            if (!autoSize) {
                float scaleX = (float) width / drawable.getIntrinsicWidth();
                float scaleY = (float) height / drawable.getIntrinsicHeight();
                canvas.scale(scaleX, scaleY);
            }
            // The drawn area is the intrinsic bitmap size. Any fit to width and height comes from
            // canvas.scale above.
            canvas.drawRect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), paint);
            canvas.restore();
        }
        return true;
    }

}
