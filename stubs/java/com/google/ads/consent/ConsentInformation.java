// Stand-in for the Google Consent SDK: ConsentInformation; answers from local state, never from the network.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public class ConsentInformation {
	/** What the update answers: in the EEA (consent required) and the status; a test may set them. */
	public static boolean inEeaOrUnknown = false;
	public static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
	public final Context context;

	public ConsentInformation(Context c) {
		context = c.getApplicationContext() == null ? c : c.getApplicationContext();
	}

	/** getInstance: the state is static, so a fresh view of it serves */
	public static ConsentInformation d(Context c) {
		return new ConsentInformation(c);
	}

	/** isTestDevice: no test devices were added */
	public boolean f() {
		return false;
	}

	/** the hashed device id, as the SDK prints it */
	public String c() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest((id == null ? "emulator" : id).getBytes());
			return String.format("%032X", new BigInteger(1, hash));
		} catch (Exception e) {
			return null;
		}
	}

	/** loadConsentData */
	public ConsentData g() {
		return new ConsentData(inEeaOrUnknown);
	}

	/** The update request: answers the stored status on the main thread. */
	public static class ConsentInfoUpdateTask {
		public final ConsentInfoUpdateListener listener;

		public ConsentInfoUpdateTask(String url, ConsentInformation info, List<String> publisherIds, ConsentInfoUpdateListener listener) {
			this.listener = listener;
		}

		public void execute(Void... params) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(consentStatus));
		}
	}
}
