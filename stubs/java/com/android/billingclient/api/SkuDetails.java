// Stand-in for the Play Billing library: SkuDetails; the stand-in store has no catalogue, so the title is the sku.
package com.android.billingclient.api;

public class SkuDetails {
	public final String sku, type;

	public SkuDetails(String sku, String type) {
		this.sku = sku;
		this.type = type;
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return sku;
	}
}
