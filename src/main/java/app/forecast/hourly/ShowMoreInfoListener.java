/*
 * Click handler on the condition line. Unless the card has no item or a status-only item, it
 * cross-fades to the detail panel and stores more_info as true, so later cards open with the panel
 * visible.
 */
package app.forecast.hourly;

import android.content.SharedPreferences;
import android.view.View;

import app.prefs.PrefsUtils;

public class ShowMoreInfoListener implements View.OnClickListener {

    public final CurrentWeatherCard host;
    public final SharedPreferences preferences;

    public ShowMoreInfoListener(CurrentWeatherCard host, SharedPreferences preferences) {
        this.host = host;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        if (host.currentItem == null || host.currentItem.isStatusCondition()) {
            return;
        }
        host.crossFade(host.conditionView, host.moreInfoLayout);
        SharedPreferences.Editor prefEd = preferences.edit();
        prefEd.putBoolean("more_info", true);
        PrefsUtils.save(prefEd, true);
    }
}
