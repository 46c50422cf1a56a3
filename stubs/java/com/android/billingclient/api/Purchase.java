// Stand-in for the Play Billing library: Purchase. The stand-in store never makes one; only a test builds it.
package com.android.billingclient.api;

public class Purchase {
	public final String sku, token;
	public final boolean acknowledged;

	public Purchase(String sku, String token, boolean acknowledged) {
		this.sku = sku;
		this.token = token;
		this.acknowledged = acknowledged;
	}

	public String getPurchaseToken() {
		return token;
	}

	/** isAcknowledged */
	public boolean c() {
		return acknowledged;
	}
}
