/*
 * Widget provider class whose behaviour all comes from WidgetProviderBase.
 */
package com.drabevik.swan.widgets;

import app.weather.ui.widget.WidgetProviderBase;

public class WeatherWidget extends WidgetProviderBase {}
