package billing;

// An owned purchase reported by the store
public class PurchaseResult {
	public final Object purchase;

	public PurchaseResult(Object purchase) {
		this.purchase = purchase;
	}
}
