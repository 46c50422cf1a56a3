// Stand-in for the Google Consent SDK: ConsentInfoUpdateListener.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
	void onConsentInfoUpdated(ConsentStatus status);

	void onFailedToUpdateConsentInfo(String reason);
}
