/*
 * Consent form callback that maps the chosen status to applyConsentNpa: PERSONALIZED passes false
 * and every other status passes true. Unlike the inline callback in ConsentInfoListener, it leaves
 * consentPending untouched, and dismissal does nothing.
 */
package app.weather;

import com.google.ads.consent.ConsentStatus;
import com.drabevik.swan.WeatherActivity2;

public class PersonalizedAdsCallback implements WeatherActivity2.ConsentFormCallback {
    public final WeatherActivity2 activity;

    /**
     * Creates a new instance for the given activity.
     *
     * @param owner parent activity
     */
    public PersonalizedAdsCallback(WeatherActivity2 owner) {
        this.activity = owner;
    }

    @Override
    public void onConsentStatus(ConsentStatus status) {
        if (status == ConsentStatus.PERSONALIZED) {
            WeatherActivity2.applyConsentNpa(activity, false);
        } else {
            WeatherActivity2.applyConsentNpa(activity, true);
        }
    }

    @Override
    public void onConsentDismissed() {
    }
}
