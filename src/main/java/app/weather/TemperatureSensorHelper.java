/*
 * Looks up the device's default ambient temperature sensor and registers one listener for it at UI
 * rate.
 */
package app.weather;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class TemperatureSensorHelper {
	public SensorManager sensorManager;
	public Sensor sensor;

	public SensorEventListener listener;
	public boolean registered;

	public TemperatureSensorHelper(Context context) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Null when the device has no such sensor; registerListener then does nothing.
		this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
	}

	public void registerListener(SensorEventListener _listener) {
		// Once a listener is registered, later calls with another listener are ignored.
		if (this.sensor != null && _listener != null && !this.registered) {
			this.listener = _listener;
			this.sensorManager.registerListener(this.listener, this.sensor, SensorManager.SENSOR_DELAY_UI);
			this.registered = true;
		}
	}
}
