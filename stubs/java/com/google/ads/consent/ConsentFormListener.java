// Stand-in for the Google Consent SDK: ConsentFormListener (obfuscated method names).
package com.google.ads.consent;

public abstract class ConsentFormListener {
	/** onConsentFormClosed */
	public void a(ConsentStatus status, Boolean userPrefersAdFree) {}
	/** onConsentFormError */
	public void b(String reason) {}
	/** onConsentFormLoaded */
	public void c() {}
	/** onConsentFormOpened */
	public void d() {}
}
