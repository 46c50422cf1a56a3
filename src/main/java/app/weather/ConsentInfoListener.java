/*
 * Handles consent info results for WeatherActivity2. A failure only clears consentRequested.
 * Success also sets flagHolder[0], so any holder of the same array can see that an answer arrived,
 * and then passes a value to applyConsentNpa. A known status passes a value at once, and any other
 * status defers the choice to the consent form.
 */
package app.weather;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.drabevik.swan.WeatherActivity2;

/**
 * Callback for handling consent info updates.
 */
public class ConsentInfoListener implements ConsentInfoUpdateListener {
    public final WeatherActivity2 activity;
    public final boolean[] flagHolder;
    public final ConsentInformation consentInfo;

    /**
     * Creates a new instance.
     *
     * @param act        activity
     * @param _holder    flag holder
     * @param _consentInfo consent info object
     */
    public ConsentInfoListener(WeatherActivity2 act, boolean[] _holder, ConsentInformation _consentInfo) {
        this.activity = act;
        this.flagHolder = _holder;
        this.consentInfo = _consentInfo;
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        activity.consentRequested = false;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus status) {
        flagHolder[0] = true;
        activity.consentRequested = false;

        // When this check holds, consent is marked required: PERSONALIZED passes false,
        // NON_PERSONALIZED passes true, and any other status shows the form.
        if (consentInfo.g().g()) {
            activity.consentRequired = true;
            if (status == ConsentStatus.PERSONALIZED) {
                activity.consentPending = false;
                WeatherActivity2.applyConsentNpa(activity, false);
            } else if (status == ConsentStatus.NON_PERSONALIZED) {
                activity.consentPending = false;
                WeatherActivity2.applyConsentNpa(activity, true);
            } else {
                activity.showConsentForm(new WeatherActivity2.ConsentFormCallback() {
                    @Override
                    public void onConsentStatus(ConsentStatus status) {
                        activity.consentPending = false;

                        // Any answer from the form other than PERSONALIZED passes true.
                        if (status == ConsentStatus.PERSONALIZED) {
                            WeatherActivity2.applyConsentNpa(activity, false);
                        } else {
                            WeatherActivity2.applyConsentNpa(activity, true);
                        }
                    }

                    @Override
                    public void onConsentDismissed() {

                    }
                });
            }

        } else {
            // When the check fails, consent is not required, so pending is cleared and false is
            // passed.
            activity.consentPending = false;
            WeatherActivity2.applyConsentNpa(activity, false);
        }
    }
}
