package billing;

// A product as the store lists it
public class PurchaseInfo {
	public final String sku, title;
	public final int type;

	public PurchaseInfo(String sku, String title, int type) {
		this.sku = sku;
		this.title = title;
		this.type = type;
	}
}
