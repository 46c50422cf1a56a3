/*
 * Holds one queued request and, once answered, the result or error handed back to its callback.
 */
package net.dalvetec;

public class Request {
	public final byte type;
	public final String payload;
	public final SyncClient.ResultCallback callback;
	
	public String result;
	public Exception error;
	
	public Request(byte type, String payload, SyncClient.ResultCallback callback) {
		this.type = type;
		this.payload = payload;
		this.callback = callback;
	}
}
