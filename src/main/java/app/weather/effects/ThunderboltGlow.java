/*
 * Screen-blended glow behind the thunderbolts with its own alpha timing in drawPlain. It fades
 * out, stays dark for longer than the bolt, then fades back in over about 500 ms.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.android.cts.weather.R;

public class ThunderboltGlow extends WeatherSprite {
    public ThunderboltGlow(Context context) {
        super(context, R.drawable.thunderbolts_glow);
        this.setPosition(-5, 28);
        // With useDefaultDraw false, drawPlain uses the timed glow branch instead of the base
        // drawPlain.
        this.setFlags(true, true, false);
        this.setTiming(3000, 0, 5000);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (this.useDefaultDraw) {
            super.drawPlain(canvas);
        }
        else {
            // Windows in ms: 0–500 fades 255 to 0, 500–1334 is dark, 1334–1833 fades 0 to 255
            // measured from 1333. For example, elapsed 1583 gives 250/500·255 = 127. From 1833 on,
            // alpha is full.
            if (this.elapsed > 0 && this.elapsed < 500) {
                this.alpha = (int) this.lerp((float) this.elapsed, 255f, 0f, 500f);
            }
            else if (this.elapsed > 0 && this.elapsed < 1334) {
                this.alpha = 0;
            }
            else if (this.elapsed > 0 && this.elapsed < 1833) {
                this.alpha = (int) this
                        .lerp((float) (this.elapsed - 1333), 0f, 255f, 500f);
            }
            else {
                this.alpha = 255;
            }

            this.paint.setAlpha(this.alpha);
            this.matrix.reset();

            // When setSize was used, this maps the intrinsic size onto the requested width and
            // height before translating.
            if (!this.autoSize) {
                this.matrix.postScale(
                        ((float) this.width / (float) this.drawable.getIntrinsicWidth()),
                        ((float) this.height / (float) this.drawable.getIntrinsicHeight()));
            }

            float translateX = this.resolveX(posX);
            float translateY = this.resolveY(posY);

            this.matrix.postTranslate(translateX, translateY);
            canvas.drawBitmap(this.drawable.getBitmap(), this.matrix, this.paint);
        }

        return true;
    }
}
