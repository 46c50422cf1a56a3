// Stand-in for the Google Consent SDK: ConsentForm; loads at once and, when shown, closes with the set answer.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
	/** The choice the form reports when shown; a test may set it. */
	public static ConsentStatus answer = ConsentStatus.NON_PERSONALIZED;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final Builder builder;

	public ConsentForm(Builder b, Object unused) {
		builder = b;
	}

	/** load */
	public void g() {
		handler.post(() -> {
			if (builder.listener != null) builder.listener.c();
		});
	}

	/** show: opened, then closed with the answer, which is stored as the consent status */
	public void h() {
		handler.post(() -> {
			if (builder.listener != null) builder.listener.d();
		});
		handler.post(() -> {
			ConsentInformation.consentStatus = answer;
			if (builder.listener != null) builder.listener.a(answer, Boolean.FALSE);
		});
	}

	public static class Builder {
		public ConsentFormListener listener;

		public Builder(Context c, URL url) {
		}

		/** withListener */
		public Builder g(ConsentFormListener l) {
			listener = l;
			return this;
		}

		/** withNonPersonalizedAdsOption */
		public Builder h() {
			return this;
		}

		/** withPersonalizedAdsOption */
		public Builder i() {
			return this;
		}
	}
}
