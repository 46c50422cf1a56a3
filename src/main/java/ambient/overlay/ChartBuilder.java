package ambient.overlay;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.drabevik.weatherservice.db.DBHourly;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the temperature line and the sun and moon positions from hourly data. It reads the
 * chart's width and height, so run it after layout.
 */
public class ChartBuilder implements Runnable {
	
	public final ArrayList hourlies;
	public final int startHour;
	public final int endHour;
	public final int startMinute;
	public final int endMinute;
	public final SunMoonPathView chart;

	public ChartBuilder(SunMoonPathView chart, ArrayList hourlies, int sunrise, int sunset, int sunriseMinute, int sunsetMinute) {
		this.chart = chart;
		this.hourlies = hourlies;
		this.startHour = sunrise;
		this.endHour = sunset;
		this.startMinute = sunriseMinute;
		this.endMinute = sunsetMinute;
	}

	@Override
	public void run() {
		float sunrisePos = 0;
		float sunsetPos = 0;
		chart.arcPath = new Path();
		chart.temperatures = new ArrayList();
		
		boolean dawnFound = false;
		boolean duskFound = false;
		
		// sunrisePos counts the entries before the first one at startHour. If that hour never
		// appears, it equals the list size. sunsetPos works the same way for endHour.
		for(DBHourly d : (ArrayList<DBHourly>) hourlies){
			//work out the position of these times based on their order within the data
			if (d.getHour()!=startHour && !dawnFound) {
				sunrisePos++;
			} else if(d.getHour()==startHour) {
				dawnFound = true;
			}
			if(d.getHour()!=endHour && !duskFound){
				sunsetPos++;
			} else if(d.getHour()==endHour){
				duskFound = true;
			}			
			chart.temperatures.add(d.getTemp());
		}

		//if there's no data, no chart
		if(chart.temperatures.size()<=0){
			return;
		}

		// The sun is drawn only if its index is 2..21, and the moon likewise.
		chart.sunEnabled = sunrisePos>1 && sunrisePos<22;
		chart.moonEnabled = sunsetPos>1 && sunsetPos<22;
		
		int lowest=chart.temperatures.get(0);
		
		try {
			lowest = Collections.min(chart.temperatures);
		} catch (Exception e) {
		}
	
		// Shifts every value so the minimum becomes 1. For example, a lowest of -4 adds 5, and a
		// lowest of 0 adds 1.
		if(lowest<=0){
			//add to all if any below zero, so we don't end up with negative numbers.
			for(int q=0;q<chart.temperatures.size();q++){
				int newVal = chart.temperatures.get(q);
				newVal += Math.abs(lowest)+1;//make all positive and non 0
				chart.temperatures.set(q, newVal);
			}
		}

		ArrayList<Integer> sorted = new ArrayList<>(chart.temperatures);
		Collections.sort(sorted);
		
		int sampleLeadIn = 0;
		int sampleLeadOut = 0;
		
		// With a range of 3 or more, the minimum maps to 1 and 5 is added. Temps 10..16 give
		// leadIn 9, scaleMax 12 and scaleMin 6.
		if(sorted.get(sorted.size()-1) - sorted.get(0) >= 3){
			sampleLeadIn = sorted.get(0)-1;
			sampleLeadOut = 5;
		}

		chart.scaleMax = sorted.get(sorted.size()-1) - sampleLeadIn + sampleLeadOut;
		chart.scaleMin = sorted.get(0)-sampleLeadIn + sampleLeadOut;

		//how much width for each sample?
		float xIncr = chart.getWidth()/(float)hourlies.size();
		int h = chart.getHeight()-(chart.markerSize*2);//the height left after the marker margin at top and bottom
		
		chart.arcPoints = new ArrayList<Float>();
		for(int q=0;q<chart.temperatures.size();q++){
			chart.arcPoints.add(xIncr*q);
			float y1 = 1f-(((chart.temperatures.get(q))-sampleLeadIn+sampleLeadOut)/(float)chart.scaleMax);
			// With scaleMin 6 and scaleMax 12, the hottest point lands at h/2 and the coldest at
			// h. The result is then kept at least markerSize from the top.
			float y = (h*y1)+(h*(chart.scaleMin/(float)chart.scaleMax));

			chart.arcPoints.add(Math.max(y, chart.markerSize));
		}
		
		chart.arcPath.moveTo(0, chart.arcPoints.get(1));

		// The final pair is left out here and drawn by the lineTo after the loop.
		for(int q=0;q<chart.arcPoints.size()-2;q+=2){//just walk down, connecting dots
			chart.arcPath.lineTo(chart.arcPoints.get(q), chart.arcPoints.get(q+1));
		}
		
		chart.arcPath.lineTo(chart.arcPoints.get(chart.arcPoints.size()-2),chart.arcPoints.get(chart.arcPoints.size()-1));

		//measure the path and place the sun and moon on it
		chart.pathMeasure = new PathMeasure(chart.arcPath, false);
		
		// The position assumes 24 samples. Sunrise index 6 at minute 30 gives (6+0.5+0.5)/24 =
		// 0.29 of the path length.
		float sunPositionRatio = (sunrisePos+0.5f+(startMinute/60f))/24f;
		chart.pathMeasure.getPosTan(chart.pathMeasure.getLength()*sunPositionRatio, chart.sunPos, null);

		float moonPositionRatio = (sunsetPos+0.5f+(endMinute/60f))/24f;

		chart.pathMeasure.getPosTan(chart.pathMeasure.getLength()*moonPositionRatio, chart.moonPos, null);
		
		chart.invalidate();
	}

}
