// Stand-in for the Play Billing library: SkuDetails; the stand-in store has no catalogue, so the title is the sku.
package com.android.billingclient.api;

public class SkuDetails {
	public final String sku;

	public SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return sku;
	}
}
