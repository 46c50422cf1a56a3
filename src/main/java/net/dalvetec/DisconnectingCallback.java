/*
 * Wraps a result callback so the client disconnects, interrupting its worker and closing its
 * socket, before the wrapped callback receives the result or error.
 */
package net.dalvetec;

/** Disconnects from server when the request is finished. */
public class DisconnectingCallback implements SyncClient.ResultCallback {
	
	public final SyncClient client;
	public final SyncClient.ResultCallback callback;
	
	public DisconnectingCallback(SyncClient client, SyncClient.ResultCallback callback){
		this.client = client;
		this.callback = callback;
	}
	
	@Override
	public void onResult(String result, Exception error) {
		client.disconnect();
		callback.onResult(result, error);
	}
}
