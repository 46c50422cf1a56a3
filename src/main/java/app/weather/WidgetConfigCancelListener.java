package app.weather;

import android.content.DialogInterface;

import com.drabevik.swan.WidgetConfigActivity;

public class WidgetConfigCancelListener implements DialogInterface.OnClickListener {
	public final WidgetConfigActivity activity;

	public WidgetConfigCancelListener(WidgetConfigActivity owner) {
		this.activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.requestBackgroundLocation();
	}
}
