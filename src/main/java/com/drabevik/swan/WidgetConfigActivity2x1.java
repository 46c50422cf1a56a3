/*
 * Configuration screen for the 2x1 provider; providerClass is swapped before the base initServices
 * runs.
 */
package com.drabevik.swan;

import com.drabevik.swan.widgets.WeatherWidget2x1;

public class WidgetConfigActivity2x1 extends WidgetConfigActivity {
	@Override
	public void initServices() {
		providerClass = WeatherWidget2x1.class;
		super.initServices();
	}
}
