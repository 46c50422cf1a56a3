/*
 * Builds one forecast request from a list of stored items and queues it on the shared sync client,
 * starting the client's worker thread when none runs. Each item becomes a row of a name plus
 * either a token or a pair of coordinates. Items that share a token are sent once and recorded in
 * a duplicate map. The map and the item list travel with a ForecastCallback, so reply rows can be
 * matched back to items.
 */
package app.weather.sync;

import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.HashMap;

import net.dalvetec.ConnectionLoop;
import net.dalvetec.DisconnectingCallback;
import net.dalvetec.Request;
import net.dalvetec.SyncClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder implements Runnable {
    public final SyncManager manager;
    public final int requestId;
    public final ArrayList items;
    public final String language;
    public final boolean langChanged;
    public final DBItem includeItem;

    public RequestBuilder(SyncManager manager, int requestId, ArrayList items, String language, boolean langChanged, DBItem includeItem) {
        this.manager = manager;
        this.requestId = requestId;
        this.items = items;
        this.language = language;
        this.langChanged = langChanged;
        this.includeItem = includeItem;
    }

    @Override
    public void run() {
        // A non-null included item marks the request as anchored. The handler then skips the
        // refresh counter and takes the last list item off.
        boolean includesLocation = includeItem != null;
        int itemCount = items.size();

        // An empty list sends nothing, so no callback or handler message follows.
        if (itemCount == 0) {
            return;
        }

        JSONObject request = new JSONObject();
        JSONArray tokenRows = new JSONArray();
        HashMap duplicateIndex = new HashMap();

        try {
            JSONArray row;
            request.put("r", tokenRows);
            if (!language.equals("en")) {
                request.put("l", language);
            }

            HashMap latestIndexByToken = new HashMap();
            // index of the next row written to the request
            int rowIndex = 0;

            for (int index = 0; index < itemCount; index++) {
                DBItem item = (DBItem) items.get(index);
                String name = langChanged ? null : item.getDisplayCity();

                if (item.hasWuId() && !item.isAutoLocation() && !item.canRequestGeoData()) {
                    String token = item.getWuId();
                    // Example: tokens X, Y, X give only rows 0 and 1, and the third item maps to
                    // row 0, which the handler reuses for it.
                    Integer latestIndex = (Integer) latestIndexByToken.get(token);
                    if (latestIndex != null) {
                        duplicateIndex.put(item, latestIndex);
                        continue;
                    } else {
                        latestIndexByToken.put(token, rowIndex);
                        row = new JSONArray();
                        row.put(name);
                        row.put(token);
                        tokenRows.put(row);
                    }
                } else {
                    row = new JSONArray();
                    row.put(name);
                    // Items that must request geodata send the server's coordinates and the others
                    // their own, both as strings.
                    if (item.canRequestGeoData()) {
                        row.put("" + item.getServerLat());
                        row.put("" + item.getServerLon());
                    } else {
                        row.put("" + item.getLatitude());
                        row.put("" + item.getLongitude());
                    }
                    tokenRows.put(row);
                }
                // Skipped duplicates never reach this line, so rowIndex stays equal to the
                // response index of the next row written.
                rowIndex++;
            }
        } catch (JSONException e) {

        }

        SyncClient client = manager.client;
        String payload = request.toString();
        SyncClient.ResultCallback callback = new ForecastCallback(
                manager, items, requestId, includesLocation, language, duplicateIndex
        );
        DisconnectingCallback disconnectingCallback = new DisconnectingCallback(client, callback);

        if (client.workerThread == null) {
            client.workerThread = new Thread(new ConnectionLoop(client));
            // The queue is cleared before a new worker starts, so it sends only requests added
            // after this point.
            client.queue.clear();
            client.workerThread.start();
        }

        client.queue.add(new Request((byte) 1, payload, disconnectingCallback));
    }
}
