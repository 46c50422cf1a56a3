/*
 * Draws one row of an hourly forecast: the hour on the left, the temperature on the right, a
 * condition icon in the middle and, when rain is likely, the rain chance beside the icon. The
 * constructor does all the work once: it formats and measures the texts and fetches the icon from
 * a cache shared by the caller, loading it from a stored file or, on first use, rendering and
 * saving it. onDraw only places the precomputed strings and bitmap, centring them vertically on
 * the view's height.
 */
package app.ui.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import com.drabevik.swan.ServiceDataProvider;
import com.drabevik.weatherservice.db.DBHourly;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import app.common.AppFlags;
import app.common.UiHelper;

public class HourlyForecastView extends View {
	/**
	 * Field initialisers run before the constructor body, so this value decides whether an icon
	 * rendered in the constructor is scaled down.
	 */
	public boolean scaleIcons = AppFlags.compactLayout;
	public final int sidePadding;
	public final int verticalOffset;
	public Bitmap icon;
	public int timeTextHeight;
	public String timeText, tempText;
	public String chanceText;
	public Paint textPaint, iconPaint, chancePaint;
	public int tempTextHeight, tempTextWidth;
	public int chanceTextHeight;

	public HourlyForecastView(final Context context, final UiHelper metrics, final Typeface tf,
							  final SparseArray<BitmapDrawable> cache, final DBHourly hour,
							  final Calendar calendar, final DateFormat df) {
		super(context);
		sidePadding = metrics.dp(10);
		verticalOffset = metrics.dp(1);

		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		iconPaint.setFilterBitmap(true);

		// This changes the caller's Calendar: only hour and minute are set, so its date is kept
		// and the shared object still holds this hour afterwards.
		calendar.set(Calendar.HOUR_OF_DAY, hour.getHour());
		calendar.set(Calendar.MINUTE, 0);
		timeText = df.format(calendar.getTime());

		boolean scale = scaleIcons;
		Context ctx = getContext();
		int icondId = ServiceDataProvider.iconIndex(hour.getCondition(), hour.isDark());
		// The cache is keyed by icon index, so views for hours with the same condition and
		// darkness share one drawable.
		BitmapDrawable icon = cache.get(icondId);
		if (icon == null) {
			String iconName = "ic_h_" + icondId + "v_6";
			Bitmap bmp = UiHelper.loadBitmap(ctx, iconName);

			if (bmp != null) {
				icon = metrics.toDrawable(bmp);
				cache.put(icondId, icon);
			} else {
				// no stored icon yet: render an inverted copy with a shadow and store it
				float[] colorTransform =  {
					-1, 0,  0,  1, 0, // red
					0,  -1, 0,  1, 0, // green
					0,  0,  -1, 1, 0, // blue
					0,  0,  0,  1, 0  // alpha
				};
				ColorMatrix colorMatrix = new ColorMatrix(colorTransform);
				Paint iconPaint = new Paint();
				iconPaint.setAntiAlias(true);
				iconPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				iconPaint.setFilterBitmap(true);

				Paint shadowPaint = new Paint();
				shadowPaint.setAlpha(0x99);
				shadowPaint.setAntiAlias(true);
				shadowPaint.setFilterBitmap(true);

				Drawable dr = metrics.getDrawable(icondId, 0);
				int w = dr.getIntrinsicWidth(), h = dr.getIntrinsicHeight();
				int bmpW = w, bmpH = h;
				// With scaling on, a 100 by 100 icon gives an 80 by 80 bitmap plus two rows, and
				// the 0.8 canvas scale shrinks the full-size rectangles below to fit it.
				float sc = 1f;

				if (scale) {
					sc = 0.80f;
					bmpW = (int) Math.floor(w * sc);
					bmpH = (int) Math.floor(h * sc);
				}

				// The two extra rows leave room for the shadow, which is drawn two units below the
				// icon.
				bmp = Bitmap.createBitmap(bmpW, bmpH + 2, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bmp);
				c.scale(sc, sc);
				// The shadow is the unfiltered icon at reduced alpha and the inverted icon is
				// painted over it, so this order matters; both draws need the drawable to be a
				// BitmapDrawable or the cast throws.
				c.drawBitmap(((BitmapDrawable) dr).getBitmap(), null, new Rect(0, 2, w, h + 2), shadowPaint);
				c.drawBitmap(((BitmapDrawable) dr).getBitmap(), null, new Rect(0, 0, w, h), iconPaint);

				UiHelper.saveBitmap(ctx, bmp, iconName, true);
				icon = metrics.toDrawable(bmp);
				cache.put(icondId, icon);
			}
		}

		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		this.icon = icon.getBitmap();

		final int chance = hour.getChanceOfRain();
		// Chances under 10 percent give no text: 5 yields null and 30 yields "30%". A null
		// chanceText also means chancePaint is never created.
		chanceText = chance < 10 ? null : NumberFormat.getInstance().format(chance) + "%";
		tempText = NumberFormat.getInstance().format(hour.getTemp()) + "\u00B0";

		textPaint = new Paint();
		textPaint.setTextSize(metrics.dp(20));
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setAntiAlias(true);
		if (tf != null) textPaint.setTypeface(tf);

		if (chanceText != null) {
			chancePaint = new Paint();
			chancePaint.setColor(0xAAFFFFFF);
			chancePaint.setAntiAlias(true);
			chancePaint.setTextSize(metrics.dp(16));
			if (tf != null) chancePaint.setTypeface(tf);
		}

		Rect textBounds = new Rect();
		textPaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
		timeTextHeight = Math.abs(textBounds.bottom - textBounds.top);

		if (tempText != null) {
			textPaint.getTextBounds(tempText, 0, tempText.length(), textBounds);
			tempTextHeight = Math.abs(textBounds.bottom - textBounds.top);
			tempTextWidth = Math.abs(textBounds.right - textBounds.left);
		}

		if (chanceText != null) {
			chancePaint.getTextBounds(chanceText, 0, chanceText.length(), textBounds);
			chanceTextHeight = Math.abs(textBounds.bottom - textBounds.top);
		}
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		float startX, startY;

		startX = sidePadding;
		// The baseline sits half the text height below the centre, which centres the glyphs:
		// height 60, text height 14 and offset 1 give a baseline at 30 + 7 - 1 = 36.
		startY = getHeight() / 2f + timeTextHeight / 2f - verticalOffset;
		c.drawText(timeText, startX, startY, textPaint);

		startX = getWidth() - tempTextWidth - sidePadding;
		startY = getHeight() / 2f + tempTextHeight / 2f - verticalOffset;
		c.drawText(tempText, startX, startY, textPaint);

		if (tempText != null) {
			startX = getWidth() / 2f - icon.getWidth() / 2f;
			startY = getHeight() / 2f - icon.getHeight() / 2f - verticalOffset;
			c.drawBitmap(icon, startX, startY, iconPaint);
		}

		if (chanceText != null && chancePaint != null) {
			startY = sidePadding / 2f + chanceTextHeight;
			// startX still holds the icon's left edge from the step above, so the chance text
			// starts half a side padding to the right of the icon, near the top of the row.
			c.drawText(chanceText, startX + icon.getWidth() + sidePadding / 2f, startY, chancePaint);
		}
	}
}
