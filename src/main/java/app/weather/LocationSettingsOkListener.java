/*
 * Dialog click handler with a single action: every click clears the activity's errorDialog.
 */
package app.weather;

import android.content.DialogInterface;
import android.content.Intent;

import com.drabevik.swan.WeatherActivity2;

public class LocationSettingsOkListener implements DialogInterface.OnClickListener {
    public final WeatherActivity2 activity;

    /**
     * Creates a new instance.
     *
     * @param owner parent activity
     */
    public LocationSettingsOkListener(WeatherActivity2 owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.errorDialog = null;

        // Only the positive button opens the system location source settings screen.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }

}
