package app.base.billing;

// A product id to ask the store about; type 1 in-app product, 3 subscription
public class SkuItem {
	public final int type;
	public final String sku;

	public SkuItem(int type, String sku) {
		this.type = type;
		this.sku = sku;
	}
}
