/*
 * Tears down the temperature overlay once its hiding animation ends. While the animation runs, the
 * start callback sets the overlay's animating flag. At the end it clears that flag, turns page
 * animations back on for the pager container, removes the overlay view and clears the container's
 * dimOverlay. It then unregisters the overlay's sensor listener if one is registered. The overlay
 * must be a TemperatureDialog, since it is cast to one.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.weather.TemperatureSensorHelper;
import app.weather.home.HomePagerLayout;

public class OverlayDismissListener extends AnimatorListenerAdapter {
	
	public final TempTutorialLayout overlay;
	public final HomePagerLayout container;
	
	public OverlayDismissListener(TempTutorialLayout overlay, HomePagerLayout container) {
		this.overlay = overlay;
		this.container = container;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		overlay.animating = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		
		overlay.animating = false;
		container.setPageAnimationsEnabled(true);
		container.removeView(overlay);
		
		// This cast throws ClassCastException if the overlay is any other TempTutorialLayout
		// subclass.
		TemperatureDialog tempOverlay = (TemperatureDialog) overlay;
		container.dimOverlay = null;
		
		// Stop listening to the sensor
		TemperatureSensorHelper sensorHelper = tempOverlay.sensorSource;
		SensorManager sensorManager = sensorHelper.sensorManager;
		if (sensorManager != null) {
			SensorEventListener listener = sensorHelper.listener;
			// Unregisters only when a listener exists and is marked registered, then clears the
			// flag so the helper's state matches the SensorManager.
			if (listener != null && sensorHelper.registered) {
				sensorManager.unregisterListener(listener);
				sensorHelper.registered = false;
			}
		}
		tempOverlay.lastTemp = -10000;
	}	
	
}
