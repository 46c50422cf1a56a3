/*
 * Custom view that draws a semicircular gauge: a gradient arc over the upper half, tick marks, a
 * shaded centre dial, the reading as text, and either a spinning bitmap or a needle bitmap. Until
 * the first setTemp, the endless spinAnimator drives spinAngle. setTemp ends that animator and
 * animates spinAngle toward the needle angle instead, so both share spinAngle, and each update
 * invalidates the view. Shaders and the arc path depend on the view's size and are built on the
 * first draw.
 */
package ambient.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

import app.common.UiHelper;

import java.text.NumberFormat;

public class TemperatureGauge extends View {
	public final UiHelper uiHelper;

	/**
	 * -10000 means no reading yet; onDraw skips the text while temp holds it.
	 */
	public int temp = -10000;
	/**
	 * Rotation in degrees shared by the spinner and the needle; whichever animator is active
	 * writes it.
	 */
	public float spinAngle;

	public Bitmap arrowBitmap, spinnerBitmap;
	public ValueAnimator spinAnimator, needleAnimator;

	public Rect textBounds;
	public RectF arcBounds;
	public Path arcPath;
	public boolean initialized;

	public final int strokeWidth, dialRadius;

	public final Paint arcPaint, fillPaint, tickPaint, labelPaint, tempPaint;

	@SuppressWarnings("deprecation")
	public TemperatureGauge(Context context, UiHelper uiHelper) {
		super(context);

		this.uiHelper = uiHelper;

		strokeWidth = uiHelper.dp(35);

		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setDither(true);
		arcPaint.setFilterBitmap(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeJoin(Paint.Join.ROUND);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(0xff000000);
		labelPaint.setTextSize(uiHelper.dp(12));
		labelPaint.setTypeface(((WeatherActivity2) getContext()).getBoldTypeface());

		tempPaint = new Paint();
		tempPaint.setAntiAlias(true);
		tempPaint.setColor(0xffffffff);
		tempPaint.setTextSize(uiHelper.dp(20));
		tempPaint.setTypeface(((WeatherActivity2) getContext()).getBoldTypeface());

		tickPaint = new Paint();
		tickPaint.setAntiAlias(true);
		tickPaint.setColor(0x32000000);

		dialRadius = uiHelper.dp(52);

		arrowBitmap = ((BitmapDrawable) uiHelper.getDrawable(R.drawable.arrow)).getBitmap();
		spinnerBitmap = ((BitmapDrawable) uiHelper.getDrawable(R.drawable.spinner_new)).getBitmap();

		spinAnimator = ValueAnimator.ofFloat(0f, 360f);
		// A null interpolator makes the spin linear: one full turn every 800 ms, repeated until
		// ended or cancelled.
		spinAnimator.setInterpolator(null);
		spinAnimator.setDuration(800);
		spinAnimator.setRepeatMode(ValueAnimator.RESTART);
		spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
		spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				spinAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		spinAnimator.start();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the endless spinner so it no longer keeps invalidating a detached view.
		if (spinAnimator != null)
			spinAnimator.cancel();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Built on the first draw because width and height are only known after layout; later size
		// changes keep these first values.
		if (!initialized) {
			// Inset by strokeWidth on each side so the thick stroke stays inside the view.
			arcBounds = new RectF(strokeWidth + 0, strokeWidth + 0, getWidth() - strokeWidth, getHeight() - strokeWidth);
			// Colour along the arc depends on the distance from a point at 85% of the width on the
			// vertical middle, so the right end of the arc takes the first stop and the left end
			// the last ones.
			Shader shader = new RadialGradient(getWidth() * 0.85f, getHeight() / 2.0f, getWidth() * 0.85f, new int[] { 0xffff0007, 0xfffce844, 0xff21a303, 0xff00a7fd, 0xff4e00ff },
					new float[] { 0, 0.33f, 0.58f, 0.8f, 1.0f }, Shader.TileMode.CLAMP);
			arcPaint.setShader(shader);
			shader = new RadialGradient(getWidth() / 2.0f, getHeight() / 2.0f, dialRadius, new int[] { 0x4c000000, 0 }, null, Shader.TileMode.CLAMP);
			fillPaint.setShader(shader);
			initialized = true;
		}

		// draw the arc
		if (arcPath == null) {
			arcPath = new Path();
			// A start of 180 with a sweep of 180 traces the top half of the oval, from the left
			// end to the right end.
			arcPath.addArc(arcBounds, 180, 180);
		}
		canvas.drawPath(arcPath, arcPaint);

		// draw tick marks along the arc
		for (int i = 0; i <= 60; i += 5) {
			final String s = String.valueOf(i - 30);
			canvas.save();
			// Thirteen ticks for i = 0 to 60 in steps of 5, each rotated i*3 degrees, so each step
			// of 5 is 15 degrees and the ticks span the arc's 180 degrees starting at its left
			// end.
			canvas.rotate(i * 3, getWidth() / 2.0f, getHeight() / 2.0f);
			canvas.drawLine(strokeWidth, getHeight() / 2.0f - uiHelper.dp(1), strokeWidth * 1.45f, getHeight() / 2.0f - uiHelper.dp(1), tickPaint);
			canvas.restore();
		}

		// draw the central circle, where the temperature will be displayed
		canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, dialRadius, fillPaint);

		// rotate the needle
		if (needleAnimator != null) {
			// The needle reuses spinAngle and undoes its rotation by rotating back rather than
			// with save and restore.
			canvas.rotate(spinAngle, getWidth() / 2.0f, getHeight() / 2.0f);
			canvas.drawBitmap(arrowBitmap, getWidth() / 2.0f - arrowBitmap.getWidth() / 2.0f, getHeight() / 2.0f - arrowBitmap.getHeight() / 2.0f, arcPaint);
			canvas.rotate(-spinAngle, getWidth() / 2.0f, getHeight() / 2.0f);
		}
		// draw the required temperature
		if (temp != -10000) {
			// Shows the unclamped temp, formatted for the default locale with a degree sign, so
			// -45 is printed even though the needle stops at the -30 end.
			final String s = NumberFormat.getInstance().format(temp) + "\u00b0";
			if (textBounds == null)
				textBounds = new Rect();
			tempPaint.getTextBounds(s, 0, s.length(), textBounds);
			// Centred horizontally by the text width, with the baseline half the text height below
			// centre, which places the text's bounds roughly around the middle.
			canvas.drawText(s, 0, s.length(), getWidth() / 2.0f - (textBounds.right - textBounds.left) / 2.0f, getHeight() / 2.0f + (textBounds.bottom - textBounds.top) / 2.0f, tempPaint);
		}

		// rotate the spinner as long as needed
		if (spinAnimator != null) {
			canvas.save();
			canvas.rotate(spinAngle, getWidth() / 2.0f, getHeight() / 2.0f);
			canvas.drawBitmap(spinnerBitmap, getWidth() / 2.0f - spinnerBitmap.getWidth() / 2.0f, getHeight() / 2.0f - spinnerBitmap.getHeight() / 2.0f, arcPaint);
			canvas.restore();
		}
	}

	public void setTemp(int temp) {
		// stop the progress bar from spinning when setting a desired temp
		if (spinAnimator != null) {// check if the spinner is spinning
			// end() stops the infinite spin; setting the field to null hides the spinner in onDraw
			// and stops later calls from ending it again.
			spinAnimator.end();
			spinAnimator = null;
		}

		// normalize the temperature to be displayed
		int displayedTemp = temp;
		// Clamps to -30..30 and shifts to 0..60, which the angle formula maps onto -90..90
		// degrees: 10 becomes 40, and 40/60*180-90 = 30 degrees; -45 clamps to 0, giving -90.
		if (temp < -30)
			displayedTemp = -30;
		if (temp > 30)
			displayedTemp = 30;
		displayedTemp += 30;

		// compute the amount of rotation needed
		final float needleAngle = (float) displayedTemp / 60 * 180 - 90;

		// set the gauge needle to spin to the correct temperature
		if (needleAnimator == null) {
			// The first call animates from 0 degrees; later calls restart from the current
			// animated value, so a new reading during an animation does not make the needle jump.
			needleAnimator = ValueAnimator.ofFloat(0f, needleAngle);
			needleAnimator.setInterpolator(null);
			needleAnimator.setDuration(500);
			needleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					spinAngle = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
		} else if (needleAnimator != null) {
			needleAnimator.setFloatValues((Float) needleAnimator.getAnimatedValue(), needleAngle);
		}
		needleAnimator.start();
		// Stores the raw value, which the text uses.
		this.temp = temp;
		invalidate();
	}
}
