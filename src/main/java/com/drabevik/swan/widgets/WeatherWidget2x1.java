/*
 * Provider chosen by the 2x1 configuration screen; all behaviour is inherited.
 */
package com.drabevik.swan.widgets;

import app.weather.ui.widget.WidgetProviderBase;

public class WeatherWidget2x1 extends WidgetProviderBase {}
