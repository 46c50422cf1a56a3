/*
 * Draws a sun-and-moon arc: a translucent stroked path, a dot plus icon and time label for the sun
 * and for the moon, and a ringed marker for the current position. onDraw only reads public fields
 * that callers fill in: arcPath, sunPos, moonPos, currentPos, the label widths and margins, the
 * label texts and the enabled flags. Each label and icon is placed above its dot when there is
 * room and below it otherwise, then clamped to the canvas width. All drawing is shifted right by
 * 1.5 marker sizes.
 */
package ambient.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.common.AppFlags;
import app.common.UiHelper;
import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SunMoonPathView extends View {
	public ArrayList<Integer> temperatures;
	public ArrayList<Float> arcPoints;
	public float pathOffset, markerRadius, markerY;
	public int sunMargin, moonMargin;
	public int sunLabelWidth, moonLabelWidth, markerSize;
	
	public Path arcPath;
	public Paint fillPaint, arcPaint, textPaint, markerPaint;
	public DateFormat timeFormat;
	public Calendar calendar;
	public Integer scaleMax, scaleMin;
	public PathMeasure pathMeasure;
	
	public float[] currentPos;
	public float[] sunPos;
	public float[] moonPos;
	
	public Bitmap sunBitmap, moonBitmap;
	
	public String sunriseText;
	public String sunsetText;
	public boolean hideText;
	public boolean sunEnabled;
	public boolean moonEnabled;
	
	public SunMoonPathView(Context context, UiHelper resources, Calendar calendar, DateFormat timeFormat) {
		super(context);
		
		markerSize = resources.dp(8);
		// Integer division, so an odd markerSize loses half a pixel: 21 gives a radius of 10.
		markerRadius = markerSize / 2;
		this.calendar = calendar;
		this.timeFormat = timeFormat;
		currentPos = new float[2];
		sunPos = new float[2];
		moonPos = new float[2];
		
		// Labels are hidden only in the compact layout on a display that is not large.
		hideText = AppFlags.compactLayout && !WeatherActivity2.isLargeDisplay();
		
		BitmapDrawable sunDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.sun_white);
		sunBitmap = sunDrawable.getBitmap();
		BitmapDrawable moonDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.moon_white);
		moonBitmap = moonDrawable.getBitmap();
		
		arcPaint = new Paint();
		arcPaint.setColor(0x80ffffff);
		arcPaint.setAntiAlias(true);
		arcPaint.setDither(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeJoin(Paint.Join.ROUND);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setPathEffect(new CornerPathEffect(resources.dp(10)));
		arcPaint.setStrokeWidth(AppFlags.dpToPx(1));
		
		fillPaint = new Paint();
		fillPaint.setColor(0xffffffff);
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setFilterBitmap(true);
		
		markerPaint = new Paint();
		markerPaint.setColor(0x88ffffff);
		markerPaint.setAntiAlias(true);
		markerPaint.setDither(true);
		markerPaint.setFilterBitmap(true);
		
		textPaint = new Paint();
		textPaint.setColor(0xffffffff);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextSize(resources.dp(14));
	}
	
	/**
	 * Keeps a label's left edge inside the canvas. An x at or left of zero becomes 1dp. An x past
	 * width minus label width is pulled back one further dp. With width 300 and label 60, x 250
	 * becomes 240 - 1dp.
	 */
	public final float clampTextX(int containerWidth, int labelWidth, float x) {
		if (x <= 0) {
			x = AppFlags.dpToPx(1);
		} else {
			int maxLeft = containerWidth - labelWidth;
			if (x > maxLeft) {
				x = maxLeft - AppFlags.dpToPx(1);
			} 
		}
		
		return x;
	}
	
	/**
	 * Keeps the icon centred over a label that clampTextX pinned to an edge. At the left, the icon
	 * centre lands at labelWidth / 2. At the right, the cap is width - label/2 - icon/2: width
	 * 300, label 60 and icon 20 give 260. Integer division truncates each half.
	 */
	public final float clampIconX(int containerWidth, int iconWidth, int labelWidth, float x) {
		if (x <= 0) {
			x = labelWidth / 2 - iconWidth / 2;
		} else {
			int maxLeft = containerWidth - labelWidth / 2 - iconWidth / 2;
			if (x > maxLeft) {
				x = maxLeft;
			}
		}
		
		return x;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Every later coordinate, including arcPath and the stored positions, is drawn relative to
		// this shifted origin.
		canvas.translate(markerSize * 1.5f, 0);
		
		if (arcPath != null) {
			canvas.drawPath(arcPath, arcPaint);
		}
		
		// Draw the sun
		if (sunPos != null && sunEnabled) {

			// Centres the label and the icon horizontally on the sun's x.
			float textX = sunPos[0] - sunLabelWidth / 2.0f;
			float iconX = sunPos[0] - sunBitmap.getWidth() / 2.0f;
			
			// Try to draw the text above the sun icon
			float iconY = sunPos[1] - sunBitmap.getHeight() * 1.8f;
			float textY = iconY - sunMargin;
			
			// With a 40px icon and the sun at y 100, iconY is 28, which is at most 40, so the icon
			// moves to 130. If sunMargin is 20, textY is 8, which is at most 20, so the text
			// baseline goes to 130 + 40 + 36 = 206.
			if (iconY <= sunBitmap.getHeight()) {
				// No room above: draw the icon below the sun
				iconY = sunPos[1] + sunBitmap.getHeight() * .75f;
				if (textY <= sunMargin) {
					// Draw the text below the icon
					textY = iconY + sunBitmap.getHeight() + sunMargin * 1.8f;
				}
			} else if (textY <= sunMargin) {
				// Here the icon stays above, but the label baseline drops to two margins below the
				// sun dot.
				textY = sunPos[1] + sunMargin * 2;
			}
			
			// Both clamps use the canvas width, which the translate above does not change.
			textX = clampTextX(canvas.getWidth(), sunLabelWidth, textX);
			iconX = clampIconX(canvas.getWidth(), sunBitmap.getWidth(), sunLabelWidth, iconX);
			
			// The filled dot marks the sun's exact position. The icon and label are offset from
			// it.
			canvas.drawCircle(sunPos[0], sunPos[1], markerRadius, fillPaint);
			canvas.drawBitmap(sunBitmap, iconX, iconY, fillPaint);
			if (!hideText) {
				canvas.drawText(sunriseText, textX, textY, textPaint);
			}
		}
		
		// Draw moon
		if (moonPos != null && moonEnabled) {
			// Same placement rules as the sun, using the moon bitmap, label width and margin.
			float textX = moonPos[0] - moonLabelWidth / 2.0f;
			float iconX = moonPos[0] - moonBitmap.getWidth() / 2.0f;
			
			// Try to draw the text above the moon icon
			float iconY = moonPos[1] - moonBitmap.getHeight() * 1.8f;
			float textY = iconY - moonMargin;
			
			if (iconY <= moonBitmap.getHeight()) {
				// No room above: draw the icon below the moon
				iconY = moonPos[1] + moonBitmap.getHeight() * .75f;
				if (textY <= moonMargin) {
					// Draw the text below the icon
					textY = iconY + moonBitmap.getHeight() + moonMargin * 1.8f;
				}
			} else if (textY <= moonMargin) {
				textY = moonPos[1] + moonMargin * 2;
			}
			
			textX = clampTextX(canvas.getWidth(), moonLabelWidth, textX);
			iconX = clampIconX(canvas.getWidth(), moonBitmap.getWidth(), moonLabelWidth, iconX);
			
			canvas.drawCircle(moonPos[0], moonPos[1], markerRadius, fillPaint);
			canvas.drawBitmap(moonBitmap, iconX, iconY, fillPaint);
			
			if (!hideText) {
				// The moon's label shows sunsetText.
				canvas.drawText(sunsetText, textX, textY, textPaint);
			}
		}
		
		// Draw the marker
		if (scaleMax != null && scaleMin != null && currentPos != null) {
			float drawX = currentPos[0];
			
			// Once clamped to the right edge, the marker keeps its last y
			if (drawX > getWidth() - markerSize * 2.5f) {
				drawX = getWidth() - markerSize * 2.5f;
			} else {
				markerY = currentPos[1];
			}
			
			// A solid dot of half markerSize radius inside a translucent ring of full markerSize
			// radius.
			canvas.drawCircle(drawX, markerY, markerSize / 2.0f, fillPaint);
			canvas.drawCircle(drawX, markerY, markerSize, markerPaint);
		}
	}
}
