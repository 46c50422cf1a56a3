/*
 * Base sprite that draws one bitmap drawable on a canvas through a reusable Matrix and Paint,
 * placed relative to the canvas center. drawFrame is the per-frame entry point. It advances
 * elapsed from the Effect clock and dispatches on state: 1 scales and fades in, 2 zooms and fades
 * out, and 3 draws plainly. Subclasses override drawPlain for timed alpha effects. Positions and
 * sizes are given in dp and converted through scaleDp when set. Four sentinel values pin a sprite
 * to a canvas edge. Matrix, paint, canvasWidth and canvasHeight are per-instance state that each
 * draw call rewrites.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.drabevik.swan.WeatherActivity2;

import app.common.AppFlags;
import app.common.UiHelper;
import weather.effect.Effect;

public class WeatherSprite extends Effect {
    /**
     * Base opacity, 0..255. Scale-in ramps up to it, zoom-fade fades down from it, and plain
     * drawing uses it directly.
     */
    public int alpha = 255;
    public int canvasHeight;
    public int canvasWidth;

    /**
     * Set only when the context is a WeatherActivity2. When null, drawable loading and dp
     * conversion fall back to the context resources and AppFlags.
     */
    public UiHelper scaler;
    public BitmapDrawable drawable;

    public long duration;
    public long fadeOffset;
    public int height;
    public boolean holdStart;
    /**
     * True while width and height are the drawable's intrinsic size. setSize clears it so that
     * draws scale to the requested size.
     */
    public boolean autoSize;
    public Matrix matrix;
    public Paint paint;
    public int posX;
    public int posY;
    /**
     * Ratio of the intrinsic size to the bitmap's pixel size. It stays 0 when they match, and
     * applyScaling treats 0 as "no correction".
     */
    public float scaleX;
    public float scaleY;
    public long startOffset;
    public boolean scaleIn;
    public boolean enabled;
    /**
     * When true, subclasses that override drawPlain defer to this base version instead of running
     * their own timed effect.
     */
    public boolean useDefaultDraw;

    public int width;

    /**
     * The resource must resolve to a BitmapDrawable, because the cast below would otherwise throw
     * a ClassCastException. Width, height and scale factors are all derived from that drawable.
     */
    public WeatherSprite(Context context, int resId) {
        super(context);
        this.alpha = 255;
        this.scaleIn = true;
        this.enabled = true;
        this.useDefaultDraw = true;
        this.holdStart = true;
        this.autoSize = true;
        this.paint = new Paint();
        this.matrix = new Matrix();

        // scaler must be set before any subclass calls setPosition or setSize, because scaleDp
        // chooses its conversion by whether scaler is null.
        if (context instanceof WeatherActivity2) {
            this.scaler = ((WeatherActivity2) context).uiHelper;
        }
        else {
            AppFlags.init(context);
        }

        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);

        Drawable d;
        if (this.scaler == null) {
            d = this.context.getResources().getDrawable(resId);
        }
        else {
            d = this.scaler.getDrawable(resId, -1);
        }

        this.drawable = (BitmapDrawable) d;
        this.width = this.drawable.getIntrinsicWidth();
        this.height = this.drawable.getIntrinsicHeight();
        this.posX = 0;
        this.posY = 0;

        // For example, an intrinsic width of 200 on a 100-pixel-wide bitmap gives scaleX 2.0,
        // which applyScaling later multiplies in.
        if (this.width != this.drawable.getBitmap().getWidth()) {
            this.scaleX = ((float) this.width) / ((float) this.drawable.getBitmap().getWidth());
        }

        if (this.height != this.drawable.getBitmap().getHeight()) {
            this.scaleY = ((float) this.height) / ((float) this.drawable.getBitmap().getHeight());
        }
    }

    /**
     * preScale applies the correction before the existing transform and postScale applies it
     * after. drawZoomFade uses pre because its matrix already holds the translate. If only one
     * axis differs, the other uses 1 instead of 0, so it does not collapse.
     */
    public void applyScaling(Matrix matrix, boolean preScale) {
        if (this.autoSize) {
            // compensates for a bitmap whose pixel size differs from the drawable's intrinsic size
            if (this.scaleX != 0f || this.scaleY != 0f) {
                if (this.scaleX != 1f || this.scaleY != 1f) {
                    float resScaleX = this.scaleX == 0f ? 1f : this.scaleX;
                    float resScaleY = this.scaleY == 0f ? 1f : this.scaleY;

                    if (preScale) {
                        matrix.preScale(resScaleX, resScaleY);
                    }
                    else {
                        matrix.postScale(resScaleX, resScaleY);
                    }
                }
            }
        }
    }

    /**
     * Returns whether the caller should keep redrawing. The time argument is an absolute
     * timestamp, and the first frame after startTime is reset to 0 becomes elapsed 0. Unknown
     * states draw nothing and return false.
     */
    public boolean drawFrame(Canvas canvas, long time, int width, int height) {
        if (this.drawable == null) {
            return false;
        }

        // In state 3 the clock advances only while holdStart is true. setTiming clears holdStart,
        // so timed sprites keep the elapsed value they last reached.
        if (this.state != 3 || this.state == 3 && this.holdStart) {
            if (this.startTime == 0) {
                this.startTime = time;
            }
            this.elapsed = (time - this.startTime);
        }

        boolean needsRefresh = false;
        this.canvasWidth = width;
        this.canvasHeight = height;

        // State 1 always asks for refresh because drawScaleIn switches to state 3 on its own.
        // State 2 stops asking once drawZoomFade has passed 1000 ms.
        switch (this.state) {
            case 1:
                this.drawScaleIn(canvas);
                needsRefresh = true;
                break;
            case 2:
                needsRefresh = this.drawZoomFade(canvas);
                break;
            case 3:
                needsRefresh = this.drawPlain(canvas);
                break;
            default:
                break;
        }

        return needsRefresh;
    }

    /**
     * Runs for 1000 ms, fading paint alpha from alpha to 0 while zooming about the canvas center.
     * A disabled sprite draws nothing. Both stop paths reset startTime so the next state starts
     * timing from its own first frame.
     */
    public boolean drawZoomFade(Canvas canvas) {
        boolean needsRefresh = false;

        if (!this.enabled) {
            this.startTime = 0;
        }
        else if (this.elapsed <= 1000) {
            this.paint.setAlpha((int) this.lerp((float) this.elapsed, (float) this.alpha, 0.0f, 1000.0f));
            float translateX = this.resolveX(posX);
            float translateY = this.resolveY(posY);

            this.matrix.setTranslate(translateX, translateY);
            applyScaling(this.matrix, true);

            if (!this.autoSize) {
                this.matrix.preScale(
                        ((float) this.width / (float) this.drawable.getIntrinsicWidth()),
                        ((float) this.height / (float) this.drawable.getIntrinsicHeight()));
            }

            // The scale drops from 1.0 to 0.7 in the first 250 ms, then grows to 1.1 by 1000 ms.
            // For example, elapsed 625 gives lerp(375, 0.7, 1.1, 750) = 0.9.
            if (this.elapsed < 250) {
                this.matrix.postScale(this.lerp((float) this.elapsed, 1.0f, 0.7f, 250.0f),
                        this.lerp((float) this.elapsed, 1.0f, 0.7f, 250.0f),
                        this.canvasWidth / 2.0f, this.canvasHeight / 2.0f);
            }
            else {
                this.matrix.postScale(this.lerp(this.elapsed - 250.0f, 0.7f, 1.1f, 750.0f),
                        this.lerp(this.elapsed - 250.0f, 0.7f, 1.1f, 750.0f),
                        this.canvasWidth / 2.0f, this.canvasHeight / 2.0f);
            }

            needsRefresh = true;
            canvas.drawBitmap(this.drawable.getBitmap(), this.matrix, this.paint);
        }
        else {
            this.startTime = 0;
        }

        return needsRefresh;
    }

    /**
     * Draws once at full base alpha with no timing. It reads the canvas size directly because
     * drawFrame, which normally records it, may not have run.
     */
    public boolean drawStatic(Canvas canvas) {
        if (this.drawable == null) {
            return false;
        }

        this.canvasWidth = canvas.getWidth();
        this.canvasHeight = canvas.getHeight();
        this.paint.setAlpha(this.alpha);
        this.matrix.reset();

        if (!this.autoSize) {
            this.matrix.postScale(((float) this.width / (float) this.drawable.getIntrinsicWidth()),
                    ((float) this.height / (float) this.drawable.getIntrinsicHeight()));
        }

        applyScaling(this.matrix, false);

        float translateX = this.resolveX(posX);
        float translateY = this.resolveY(posY);

        this.matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(this.drawable.getBitmap(), this.matrix, this.paint);
        return true;
    }

    /**
     * The transform order is size scale, then the density correction, then translate to the
     * resolved position. Scaling after the translate would also scale the offset.
     */
    public boolean drawPlain(Canvas canvas) {
        this.paint.setAlpha(this.alpha);
        this.matrix.reset();

        if (!this.autoSize) {
            this.matrix.postScale(
                    ((float) this.width / (float) this.drawable.getIntrinsicWidth()),
                    ((float) this.height / (float) this.drawable.getIntrinsicHeight()));
        }

        applyScaling(this.matrix, false);

        float translateX = this.resolveX(posX);
        float translateY = this.resolveY(posY);

        this.matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(this.drawable.getBitmap(), this.matrix, this.paint);
        return true;
    }

    /**
     * Non-sentinel values are dp offsets from center converted to a left coordinate. For example,
     * canvas 1080, width 200 and value 10 give 540 + 10 − 100 = 450. The integer division
     * truncates odd halves.
     */
    public float resolveX(int value) {
        float resolveX;

        // -9999 pins to the left edge, -9997 to the right edge
        if (value == -9999) {
            resolveX = 0f;
        }
        else if (value == -9997) {
            // Recurses with the offset that places the sprite's right edge on the canvas right
            // edge: cw/2 + (cw/2 − w/2) − w/2 = cw − w.
            resolveX = this.resolveX(this.canvasWidth / 2 - this.width / 2);
        }
        else {
            resolveX = (float) (this.canvasWidth / 2 + value - this.width / 2);
        }

        return resolveX;
    }

    /**
     * Mirrors resolveX for the vertical axis. Positive values move the sprite down, because the
     * offset is added to the centered top coordinate.
     */
    public float resolveY(int value) {
        float resolveY = 0.0f;

        // -9998 pins to the top edge, -9996 to the bottom edge
        if (value == -9998) {
            // This offset cancels the centering, so resolveY returns 0 and the top of the sprite
            // meets the top of the canvas.
            resolveY = this.resolveY(this.height / 2 - this.canvasHeight / 2);
        }
        else if (value != -9996) {
            resolveY = (float) (this.canvasHeight / 2 + value - this.height / 2);
        }
        else {
            resolveY = this.resolveY(this.canvasHeight / 2 - this.height / 2);
        }

        return resolveY;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, density 2.0 turns
     * 277 dp into 554 px.
     */
    public int scaleDp(int value) {
        return this.scaler == null
                ? AppFlags.dpToPx(value)
                : (int) (value * this.scaler.density + 0.5f);
    }

    public void setFlags(boolean scale, boolean enabled, boolean draw) {
        this.scaleIn = scale;
        this.enabled = enabled;
        this.useDefaultDraw = draw;
    }

    /**
     * Sentinel values pass through unscaled so that resolveX and resolveY can still recognise
     * them. Every other value becomes pixels at this point.
     */
    public void setPosition(int x, int y) {
        this.posX = x != -9999 && x != -9997 ? this
                .scaleDp(x) : x;
        this.setPositionY(y);
    }

    public void setPositionY(int y) {
        this.posY = y != -9998 && y != -9996 ? this
                .scaleDp(y) : y;
    }

    /**
     * Width and height are stored in pixels. The draw paths divide them by the intrinsic size to
     * get the matrix scale.
     */
    public void setSize(int width, int height) {
        this.autoSize = false;
        this.width = this.scaleDp(width);
        this.height = this.scaleDp(height);
    }

    /**
     * Resetting startTime makes the new state measure elapsed from its own first drawn frame.
     */
    public void setState(int value) {
        this.startTime = 0;
        this.state = value;
    }

    /**
     * Negative durations are clamped to 0. startOffset, fadeOffset and duration are only stored
     * here.
     */
    public void setTiming(long startOffset, long fadeOffset, long duration) {
        this.holdStart = false;
        this.startOffset = startOffset;
        this.fadeOffset = fadeOffset;
        this.duration = duration <= 0 ? 0 : duration;
    }

    /**
     * Returns true even after switching to state 3, so drawFrame keeps requesting frames. With
     * scaleIn false nothing is drawn, and the sprite waits 1000 ms before entering the plain
     * state.
     */
    public boolean drawScaleIn(Canvas canvas) {
        if (!this.scaleIn) {
            if (this.elapsed > 1000) {
                this.setState(3);
            }
        }
        else {
            if (this.elapsed <= 1000) {
                // Alpha grows linearly with time. For example, elapsed 500 with alpha 255 gives
                // 127.
                this.paint.setAlpha((int) ((this.alpha * this.elapsed) / 1000f));
                this.matrix.reset();

                if (!this.autoSize) {
                    this.matrix.postScale(
                            ((float) this.width / (float) this.drawable.getIntrinsicWidth()),
                            ((float) this.height / (float) this.drawable.getIntrinsicHeight()));
                }

                applyScaling(this.matrix, false);

                float translateX = this.resolveX(posX);
                float translateY = this.resolveY(posY);

                this.matrix.postTranslate(translateX, translateY);
                // Scaling about the canvas center after the translate grows the whole placed
                // sprite from the middle. easeCurve with startVal 0 cancels endVal, so the factor
                // is the pure polynomial: 0 at start and 1.0 at 1000 ms.
                this.matrix
                        .postScale(this.easeCurve((float) this.elapsed, 0.0f, (float) this.width, 1000.0f),
                                this.easeCurve((float) this.elapsed, 0.0f, (float) this.height, 1000.0f),
                                (float) (this.canvasWidth / 2), (float) (this.canvasHeight / 2));
            }
            else {
                this.setState(3);
            }

            canvas.drawBitmap(this.drawable.getBitmap(), this.matrix, this.paint);
        }

        return true;
    }

    // overshooting polynomial easing, normalized by endVal
    public float easeCurve(float value, float startVal, float endVal, float duration) {
        // At t = 1 the polynomial is 2 − 0.7 + 3.995 − 8.2925 + 3.9975 = 1.0, so the curve lands
        // exactly on endVal. A zero endVal divides by zero.
        value /= duration;
        float sqrdTime = value * value;
        float cubeTime = sqrdTime * value;
        return ((value * 2.0f + (sqrdTime * -0.7f + (cubeTime * 3.995f + (-8.2925f * sqrdTime * sqrdTime
                + 3.9975f * cubeTime * sqrdTime)))) * endVal + startVal) / endVal;
    }

    /**
     * Both branches give the same straight line from startVal toward endVal. There is no clamping,
     * so values past duration extrapolate. For example, lerp(250, 255, 0, 500) = 127.5.
     */
    public float lerp(float value, float startVal, float endVal, float duration) {
        if (startVal < endVal) {
            return value / duration * (endVal - startVal) + startVal;
        }
        else {
            return startVal - value / duration * (startVal - endVal);
        }
    }
}
