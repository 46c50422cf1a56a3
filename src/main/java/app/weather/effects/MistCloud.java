/*
 * Mist cloud sprite with a fixed 277×141 dp size that slowly pulses its alpha over a 6 s cycle.
 * Its custom drawPlain dims the sprite from 255 to 125 and back. drawStatic moves it to a fixed
 * offset first.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;

import com.android.cts.weather.R;

public class MistCloud extends WeatherSprite {
    public MistCloud(Context context) {
        super(context, R.drawable.cloud_mist);
        // setSize clears autoSize, so every draw path scales the bitmap to this dp size instead of
        // using the drawable's intrinsic size.
        this.setSize(277, 141);
        this.setPosition(1, -5);
        this.setFlags(true, true, false);
        this.setTiming(0, 0, 6000);
    }

    @Override
    public boolean drawStatic(Canvas canvas) {
        // This overwrites posX/posY for good, so any later animated draw also uses the 10,10 dp
        // offset.
        this.setPosition(10, 10);
        return super.drawStatic(canvas);
    }

    @Override
    public boolean drawPlain(Canvas canvas) {
        if (this.useDefaultDraw) {
            super.drawPlain(canvas);
            return true;
        }

        // The first 3000 ms lerp 255 to 125, and the next 3000 ms go back up to 255. For example,
        // elapsed 1500 gives 255 − 0.5·130 = 190. At elapsed 0 or at 6000 and beyond, alpha is
        // full.
        if (this.elapsed > 0 && this.elapsed < 3000) {
            // This writes the shared alpha field, which scale-in and zoom-fade also use as their
            // base alpha.
            this.alpha = (int) this.lerp((float) this.elapsed, 255f, 125f, 3000f);
        }
        else if (this.elapsed > 0 && this.elapsed < 6000) {
            this.alpha = (int) this.lerp((float) (this.elapsed - 3000), 125f, 255f, 3000f);
        }
        else {
            this.alpha = 255;
        }

        this.paint.setAlpha(this.alpha);
        this.matrix.reset();

        if (!this.autoSize) {
            this.matrix.postScale(
                    ((float) this.width / (float) this.drawable.getIntrinsicWidth()),
                    ((float) this.height / (float) this.drawable.getIntrinsicHeight()));
        }

        this.applyScaling(this.matrix, false);

        float translateX = this.resolveX(posX);
        float translateY = this.resolveY(posY);

        this.matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(this.drawable.getBitmap(), this.matrix, this.paint);
        return true;
    }
}
