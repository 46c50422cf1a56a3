/*
 * Screen-blended cloud glow sprite whose custom drawPlain sets alpha from elapsed time to make a
 * flicker. Alpha fades out, stays hidden, jumps back to full, fades out quickly, then fades back
 * in. The computed alpha goes into fadeAlpha, not the shared alpha field, so the base alpha used
 * by scale-in and zoom-fade stays at 255.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.android.cts.weather.R;

public class GlowCloud extends WeatherSprite {
    /**
     * Alpha from the most recent custom drawPlain call, always in 0..255. It is public so other
     * code can read the flicker level.
     */
    public int fadeAlpha;

    public GlowCloud(Context context) {
        super(context, R.drawable.cloud_glow);
        this.setPosition(10, -14);
        // Passing false as the last flag clears useDefaultDraw, so drawPlain takes the flicker
        // branch below instead of the base drawing.
        this.setFlags(true, true, false);
        this.setTiming(3000, 0, 5000);
        // SCREEN blending only lightens what lies beneath, so the glow brightens the clouds and
        // never darkens them.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (this.useDefaultDraw) {
            super.drawPlain(canvas);
        }
        else {
            // Time windows in ms: 0–500 fades 255 to 0, 500–1000 is hidden, 1000–1166 jumps to 255
            // and fades to 0, 1166–1666 fades back to 255. Past 1666, or at 0, alpha is full. For
            // example, elapsed 1083 gives 255 − 83/166·255 = 127.
            if (this.elapsed > 0 && this.elapsed < 500) {
                this.fadeAlpha = (int) this.lerp((float) this.elapsed, 255f, 0f, 500f);
            }
            else if (this.elapsed > 0 && this.elapsed < 1000) {
                this.fadeAlpha = 0;
            }
            else if (this.elapsed > 0 && this.elapsed < 1000 + 166) {
                this.fadeAlpha = (int) this.lerp((float) (this.elapsed - 1000), 255f, 0f, 166f);
            }
            else if (this.elapsed > 0 && this.elapsed < 1666) {
                this
                        .fadeAlpha = (int) this
                        .lerp((float) (this.elapsed - (1000 + 166)), 0f, 255f, 500f);
            }
            else {
                this.fadeAlpha = 255;
            }

            this.paint.setAlpha(this.fadeAlpha);
            this.matrix.reset();

            if (!this.autoSize) {
                this.matrix.postScale(
                        ((float) this.width / (float) this.drawable.getIntrinsicWidth()),
                        ((float) this.height / (float) this.drawable.getIntrinsicHeight()));
            }

            // Adds the resource-density correction after the size scale and before the translate,
            // so the position offset itself is not scaled.
            this.applyScaling(this.matrix, false);

            float translateX = this.resolveX(posX);
            float translateY = this.resolveY(posY);

            this.matrix.postTranslate(translateX, translateY);
            canvas.drawBitmap(this.drawable.getBitmap(), this.matrix, this.paint);
        }

        return true;
    }
}
