/*
 * Click handler for a location error dialog in WeatherActivity2 that routes each button to a
 * different action.
 */
package app.weather;

import android.content.DialogInterface;
import android.content.Intent;

import com.drabevik.swan.WeatherActivity2;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final WeatherActivity2 activity;

    /**
     * Creates a new instance.
     *
     * @param owner parent activity
     */
    public LocationSettingsClickListener(WeatherActivity2 owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared for every button, including ones with no case below.
        activity.errorDialog = null;

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Positive opens the system location source settings; negative calls
                // resetSelection; any other button does nothing more.
                activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                activity.resetSelection();
                break;
        }
    }
}
