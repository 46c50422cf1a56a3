package billing;

// A store the billing glue talks to; reports through its callback
public abstract class StoreBackend {
	public StoreCallback callback;
}
