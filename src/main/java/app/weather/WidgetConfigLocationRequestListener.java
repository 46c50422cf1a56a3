/*
 * Dialog click handler that calls requestBackgroundLocation on the widget configuration activity,
 * ignoring which button was pressed.
 */
package app.weather;

import android.content.DialogInterface;

import com.drabevik.swan.WidgetConfigActivity;

public class WidgetConfigLocationRequestListener implements DialogInterface.OnClickListener {
	public final WidgetConfigActivity activity;

	public WidgetConfigLocationRequestListener(WidgetConfigActivity owner) {
		this.activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.requestBackgroundLocation();
	}
}
