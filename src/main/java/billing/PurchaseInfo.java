package billing;

// A product as the store lists it
public class PurchaseInfo {
	public final String sku, title;

	public PurchaseInfo(String sku, String title) {
		this.sku = sku;
		this.title = title;
	}
}
