/*
 * Click handler on the detail panel. Unless the card has no item or a status-only item, it
 * cross-fades back to the condition line and stores more_info as false, the value the card reads
 * when it is built.
 */
package app.forecast.hourly;

import android.content.SharedPreferences;
import android.view.View;

import app.prefs.PrefsUtils;

public class HideMoreInfoListener implements View.OnClickListener {

    public final CurrentWeatherCard host;
    public final SharedPreferences preferences;

    public HideMoreInfoListener(CurrentWeatherCard host, SharedPreferences preferences) {
        this.host = host;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        if (host.currentItem == null || host.currentItem.isStatusCondition()) {
            return;
        }
        host.crossFade(host.moreInfoLayout, host.conditionView);
        SharedPreferences.Editor prefEd = preferences.edit();
        prefEd.putBoolean("more_info", false);
        PrefsUtils.save(prefEd, true);
    }
}
