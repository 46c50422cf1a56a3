/*
 * Shows the ambient temperature on a TemperatureGauge inside card, fed by a sensor listener
 * registered in the constructor. Each reading is rounded and compared with lastTemp in sensor
 * units. It is converted to Fahrenheit only when asked, then handed to gauge.setTemp. The gauge
 * exists only after buildLayout runs, which DialogAnimationListener calls at animation start, so
 * readings that arrive earlier are dropped. The Close button goes through the hosting activity's
 * back handling.
 */
package ambient.overlay;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import app.ui.search.LocationBarView;
import app.weather.TemperatureSensorHelper;
import app.common.UiHelper;

public class TemperatureDialog extends TempTutorialLayout {
	public final LocationBarView container;
	public TemperatureSensorHelper sensorSource;
	/**
	 * Last rounded reading in sensor units, kept before any Fahrenheit conversion; it starts at
	 * -10000, the same value TemperatureGauge uses to mean no reading.
	 */
	public int lastTemp = -10000;
	// view removed from the card when the animation ends
	public View closingView;
	public boolean closing;
	
	public TemperatureGauge gauge;

	public TemperatureDialog(LocationBarView container, final UiHelper resources, final boolean useFahrenheit, final TemperatureSensorHelper sensorSource) {
		super(container.getContext(), resources);
		
		this.sensorSource = sensorSource;
		this.container = container;
		
		sensorSource.registerListener(new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Readings that arrive before buildLayout has created the gauge are ignored
				// without touching lastTemp, so the first reading afterwards is still shown.
				if (gauge == null)
					return;

				// Rounding first turns 21.4 into 21 and 21.6 into 22; only a change in the rounded
				// value restarts the gauge's needle animation.
				int t = Math.round(event.values[0]);

				if (lastTemp != t) {
					// Conversion happens after the comparison, so lastTemp never mixes units.
					final int val = useFahrenheit ? DBItem.toFahrenheit(t) : t;
					gauge.setTemp(val);
					lastTemp = t;
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				
			}
		});
	}

	/**
	 * Each call adds three new views to card and replaces gauge; nothing here removes views added
	 * earlier.
	 */
	public final void buildLayout() {
		final int pad = resources.dp(10);
		final TextView header = new TextView(getContext());
		header.setText(getContext().getString(R.string.ambient_temp));
		// getContext() must be a WeatherActivity2, or this cast throws ClassCastException.
		header.setTypeface(((WeatherActivity2) getContext()).getBoldTypeface());
		header.setTextColor(0xff000000);
		header.setEllipsize(TextUtils.TruncateAt.END);
		header.setSingleLine();
		// The BELOW rules of the gauge and the button refer to ids 1 and 2.
		header.setId(1);
		header.setPadding(pad, pad, pad, pad);
		resources.setTextSize(header, 20);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = pad;
		params.rightMargin = pad / 2;
		params.leftMargin = pad / 2;
		header.setLayoutParams(params);
		card.addView(header);

		gauge = new TemperatureGauge(getContext(), resources);
		gauge.setId(2);
		params = new RelativeLayout.LayoutParams(resources.dp(250), resources.dp(250));
		params.addRule(RelativeLayout.BELOW, header.getId());
		params.topMargin = pad;
		params.rightMargin = pad / 2;
		params.leftMargin = pad / 2;
		gauge.setLayoutParams(params);
		card.addView(gauge);

		final TextView closeButton = new TextView(getContext());
		closeButton.setText(getContext().getString(R.string.close));
		closeButton.setTypeface(((WeatherActivity2) getContext()).getBoldTypeface());
		closeButton.setTextColor(0xffffffff);
		closeButton.setEllipsize(TextUtils.TruncateAt.END);
		closeButton.setSingleLine();
		closeButton.setId(3);
		closeButton.setPadding(2 * pad, pad, 2 * pad, pad);
		closeButton.setGravity(Gravity.CENTER);
		resources.setTextSize(closeButton, 22);
		closeButton.setMaxWidth(resources.dp(220));
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, gauge.getId());
		// The negative margin pulls the button 75dp up into the bottom of the gauge's 250dp
		// square, below the upper-half arc it draws.
		params.topMargin = -resources.dp(75);
		closeButton.setLayoutParams(params);
		card.addView(closeButton);

		UiHelper.setBackground(closeButton, makeButtonBackground(resources.getDrawable(R.drawable.blue_buton),
				resources.getDrawable(R.drawable.hover_blue_buton)));

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((WeatherActivity2) getContext()).onBackPressed();
			}
		});

	}
}
