// Stand-in for the Google Consent SDK: ConsentData (the stored answer of the last update).
package com.google.ads.consent;

public class ConsentData {
	public final boolean inEeaOrUnknown;

	public ConsentData(boolean inEea) {
		inEeaOrUnknown = inEea;
	}

	/** isRequestLocationInEeaOrUnknown */
	public boolean g() {
		return inEeaOrUnknown;
	}
}
