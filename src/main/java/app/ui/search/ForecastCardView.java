/*
 * Draws one forecast row: weekday and condition text on the left, a weather scene icon in the
 * centre, high and low temperatures on the right, and a bottom divider unless it is the last row.
 * The constructor renders or reuses the icon, formats the text and measures it up front, so onDraw
 * only places stored values against the current size.
 */
package app.ui.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.View;

import com.drabevik.weatherservice.db.DBWeekly;

import app.weather.scene.WeatherScene;
import app.common.AppFlags;
import app.common.UiHelper;

import java.text.NumberFormat;

public class ForecastCardView extends View {
	public Paint descriptionPaint, subtitlePaint;
	public Paint lowTempPaint, highTempPaint;
	public Paint iconPaint, dividerPaint;

	public Bitmap icon;
	public String description;
	public String subtitle;
	public String highTemp;
	public String lowTemp;
	public int descriptionHeight;
	public int highTempHeight;
	public int lowTempWidth;
	public int highTempOffset;
	public int padding;
	public int textOffsetY;
	public int iconGap;
	public int tempOffsetY;
	public boolean lastItem;
	
	/**
	 * Width of "-96°" in the low temperature paint, measured by the first card only and shared by
	 * all later cards; -1 means not yet measured.
	 */
	public static int maxLowWidth = -1;
	/**
	 * Same, for the high temperature paint.
	 */
	public static int maxHighWidth = -1;
	
	public ForecastCardView(Context context, DBWeekly data, UiHelper scaler, Typeface typeface,
			SparseArray<BitmapDrawable> icons, boolean lastItem,
			String weekdayName, boolean useSmallIcon) {
		super(context);
		
		padding = scaler.dp(5);
		textOffsetY = scaler.dp(5);
		iconGap = scaler.dp(3);
		tempOffsetY = scaler.dp(1);
		this.lastItem = lastItem;
		
		int conditionCode = data.getCondition();
		int kind = data.getKind();
		boolean isDark = data.isDark();
		
		// Cache key: dark, kind 2, condition 31 gives 1000 + 200 + 31 = 1231. The icons array is
		// the caller's, so a bitmap rendered here serves later cards with that key.
		int iconKey = (isDark ? 1 : 0) * 1000 + kind * 100 + conditionCode;
		BitmapDrawable iconDrawable = icons.get(iconKey);
		if(iconDrawable == null){
			WeatherScene weatherScene = WeatherScene.create(
					getContext(), data.getCondition(), data.getKind(),
					data.isDark());

			Bitmap bmp;
			// Applies only on first render; a cached bitmap keeps the size it was created with.
			if(useSmallIcon){
				bmp = weatherScene.renderBitmap(91, 70);
			}else{
				bmp = weatherScene.renderBitmap(117, 90);
			}
			iconDrawable = scaler.toDrawable(bmp);
			icons.put(iconKey, iconDrawable);
		}
		icon = iconDrawable.getBitmap();
		String lowerName = weekdayName.toLowerCase();
		// Turns "MONDAY" into "Monday"; weekdayName must not be empty, as substring(0, 1) would
		// throw.
		description = lowerName.substring(0, 1).toUpperCase() + lowerName.substring(1);
		
		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		iconPaint.setFilterBitmap(true);
		
		subtitle = data.getConditionName();

		highTemp = NumberFormat.getInstance().format(data.getTempHigh()) + "\u00B0";
		lowTemp = NumberFormat.getInstance().format(data.getTempLow()) + "\u00B0";

		descriptionPaint = new Paint();
		descriptionPaint.setAntiAlias(true);
		descriptionPaint.setColor(Color.WHITE);
		descriptionPaint.setTextSize(scaler.dp(20));
		if(typeface != null){
			descriptionPaint.setTypeface(typeface);
		}

		Rect textRect = new Rect();
		descriptionPaint.getTextBounds(weekdayName, 0, weekdayName.length(), textRect);
		// Text height from the bounds, used to place the name and subtitle in onDraw.
		descriptionHeight = Math.abs(textRect.bottom - textRect.top);
		
		subtitlePaint = new Paint();
		subtitlePaint.setAntiAlias(true);
		subtitlePaint.setColor(Color.WHITE);
		subtitlePaint.setTextSize(scaler.dp(14));
		if(typeface != null){
			subtitlePaint.setTypeface(typeface);
		}

		lowTempPaint = new Paint();
		lowTempPaint.setAntiAlias(true);
		lowTempPaint.setColor(0xb3ffffff);
		lowTempPaint.setTextSize(scaler.dp(22));
		if(typeface != null){
			lowTempPaint.setTypeface(typeface);
		}

		if(lowTemp != null){
			lowTempPaint.getTextBounds(lowTemp, 0, lowTemp.length(), textRect);
			lowTempWidth = Math.abs(textRect.left - textRect.right);
			
			if(maxLowWidth == -1){
				maxLowWidth = (int) lowTempPaint.measureText("-96\u00B0");
			}
		}
		
		highTempPaint = new Paint();
		highTempPaint.setAntiAlias(true);
		highTempPaint.setColor(Color.WHITE);
		highTempPaint.setTextSize(scaler.dp(28));
		if(typeface != null){
			highTempPaint.setTypeface(typeface);
		}

		if(highTemp != null){
			highTempPaint.getTextBounds(highTemp, 0, highTemp.length(), textRect);
			highTempHeight = Math.abs(textRect.bottom - textRect.top);
			
			if(maxHighWidth == -1){
				maxHighWidth = (int) highTempPaint.measureText("-96\u00B0");
			}
			
			int tempWidth = Math.abs(textRect.left - textRect.right);
			int emptyOffset = maxHighWidth - tempWidth;
			// Reduces to this card's own text width: maxHighWidth 80 and tempWidth 50 give
			// emptyOffset 30 and highTempOffset 50.
			highTempOffset = maxHighWidth - emptyOffset;
		}

		dividerPaint = new Paint();
		dividerPaint.setColor(0x80FFFFFF);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(AppFlags.dpToPx(1));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Name baseline above the centre: height 200, descriptionHeight 20 and padding 10 give 100
		// + 10 - 20 = 90; the subtitle goes one line below.
		float startY = (getHeight() / 2f) + (descriptionHeight / 2f) - (padding * 2);
		
		if(description != null){
			canvas.drawText(description, padding, startY - textOffsetY, descriptionPaint);
		}
		
		if(subtitle != null){
			float dy = (padding / 2f);
			canvas.drawText(subtitle, padding, startY + descriptionHeight+ dy - textOffsetY, subtitlePaint);
		}
		
		// Icon centred both ways in the card.
		if(icon != null){
			canvas.drawBitmap(icon, (getWidth() / 2f) - (icon.getWidth() / 2f),
					(getHeight() / 2f) - (icon.getHeight() / 2f), iconPaint);
		}
		
		// Right-aligns the low temperature by its own measured width.
		float highTempX = getWidth() - lowTempWidth - padding;
		float highTempY = (getHeight() / 2f) + (highTempHeight / 2f) - padding;
		
		if(lowTemp != null){
			canvas.drawText(lowTemp, highTempX, highTempY + tempOffsetY, lowTempPaint);
		}
		
		if(highTemp != null){
			// Ends the high value left of a column of maxLowWidth plus padding, so high values
			// align across cards whatever each low value is.
			float highTempX2 = getWidth() - padding - maxLowWidth - highTempOffset - (2 * padding);
			float highTempY2 = highTempY + iconGap;
			canvas.drawText(highTemp, highTempX2, highTempY2 + tempOffsetY, highTempPaint);
		}

		if(!lastItem){
			// Divider along the bottom edge.
			canvas.drawLine(0, getHeight(), getWidth(), getHeight(), dividerPaint);
		}
	}
}
