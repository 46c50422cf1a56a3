/*
 * Takes the raw reply to one forecast request and parses it as a JSON array. The parsed array and
 * the request's context go to the manager's handler as message 1. A network error becomes an error
 * message with flags 16. Unparsable text, or more responses than items, becomes an error message
 * with flags 48.
 */
package app.weather.sync;

import android.os.Message;

import net.dalvetec.SyncClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ForecastCallback implements SyncClient.ResultCallback {
	public final SyncManager manager;
	public final ArrayList items;
	public final int requestId;
	public final boolean hasAnchor;
	public final String language;
	public final HashMap duplicateIndex;

	public ForecastCallback(SyncManager manager, ArrayList items, int requestId, boolean hasAnchor, String language, HashMap duplicateIndex) {
		this.manager = manager;
		this.items = items;
		this.requestId = requestId;
		this.hasAnchor = hasAnchor;
		this.language = language;
		this.duplicateIndex = duplicateIndex;
	}

	@Override
	public void onResult(String data, Exception error) {
		if (data != null) {
			JSONArray responses;

			try {
				responses = new JSONArray(data);
				if (items.size() < responses.length()) {
					throw new Exception("Data integrity error");
				}
			} catch (Exception e) {
				manager.sendError(requestId, 48, e, hasAnchor);
				return;
			}

			// The order of entries matches the indices SyncHandler reads: id, responses, items,
			// anchor flag, language, duplicate map.
			Object[] result = new Object[] {
					requestId, responses,
					items, hasAnchor,
					language, duplicateIndex
			};
			manager.handler.sendMessage(Message.obtain(null, 1, result));
		} else {
			manager.sendError(requestId, 16, error, hasAnchor);
		}
	}
}
