// Stand-in for the Google Consent SDK: ConsentStatus.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
