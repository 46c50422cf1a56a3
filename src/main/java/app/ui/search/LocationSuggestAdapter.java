/*
 * Supplies the search field's suggestions. Each filter run takes the typed text and reuses a
 * cached list where it can, or else calls searchLocations, which queries the SyncClient and turns
 * the JSON reply into LocationItems with clashing names told apart. Published results become items
 * and are copied into filtered without the ids of saved locations, and the drop-down reads only
 * filtered. Because filtering runs off the UI thread, it reports progress through a
 * MessageHandler: code 1 shows the spinner, 2 hides it and 3 shows a single server-error dialog.
 */
package app.ui.search;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.common.MessageHandler;

import com.android.cts.weather.R;
import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.dalvetec.SyncClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSuggestAdapter extends ArrayAdapter implements Filterable, MessageHandler.HandlerCallback {
    public final SyncClient client;
    public MessageHandler handler;
    /**
     * Set by publishResults; it is null before any run and after runs that produced no values.
     */
    public ArrayList<LocationItem> items;
    /**
     * What the drop-down shows: the items without excluded ids, rebuilt by refreshFiltered.
     */
    public ArrayList<LocationItem> filtered;
    public LayoutInflater inflater;
    public LocationSearchView owner;
    /**
     * Synchronized because the filter's worker thread reads it; keyed by the trimmed, lowercased
     * query.
     */
    public Map<String, ArrayList<LocationItem>> cache;
    public ArrayList<DBItem> excluded;
    /**
     * Keeps at most one error dialog open at a time.
     */
    public boolean dialogShowing;
    /**
     * Latest query of two or more characters. It is written on the filter thread and read by the
     * item click handler when reporting a pick.
     */
    public String lastQuery;

    public LocationSuggestAdapter(Context context, int textViewResourceId, 
    		LocationSearchView owner, SyncClient client, SparseArray<DBItem> locations) {
        super(context, textViewResourceId);
        this.client = client;
        handler = new MessageHandler(this);
        dialogShowing = false;
        inflater = LayoutInflater.from(context);
        this.owner = owner;
        cache = Collections.synchronizedMap(new HashMap<String, ArrayList<LocationItem>>());
        filtered = new ArrayList<LocationItem>();
        excluded = new ArrayList<DBItem>();
        // Fills excluded; refreshFiltered returns early here because items is still null.
        setExcludedItems(locations);
    }

    @Override
    public void handleMessage(Message msg, int what) {
        // Switches on msg.what, and the separate what argument is not used.
        switch(msg.what) {
            case 1:
                // Checking visibility first stops repeated start messages from restarting the
                // rotation.
                if (owner.spinner.getVisibility() == View.INVISIBLE) {
                    owner.spinner.setVisibility(View.VISIBLE);
                    owner.spinner.startAnimation(owner.spinAnimation);
                }
                break;
            case 2:
                if (owner.spinner.getVisibility() == View.VISIBLE) {
                    owner.spinner.clearAnimation();
                    owner.spinner.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                // Further error reports are dropped while one dialog is up. The flag is cleared on
                // dismissal or if showing fails.
                if (dialogShowing) {
                    break;
                }
                dialogShowing = true;

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton("OK", null);
                dialogBuilder.setMessage(R.string.server_error);
                try {
                    AlertDialog dialog = dialogBuilder.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            // Dismissal also hides the keyboard, which disconnects the client, and
                            // stops the spinner, because the failed run never sent message 2.
                            dialogShowing = false;
                            owner.hideKeyboard();
                            if (owner.spinner.getVisibility() == View.VISIBLE) {
                                owner.spinner.clearAnimation();
                                owner.spinner.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    // Centers the message text when the dialog's standard message view exists.
                    TextView messageTextView = (TextView)dialog.findViewById(android.R.id.message);
                    if (messageTextView != null) {
                        messageTextView.setGravity(Gravity.CENTER);
                    }
                } catch (Exception e) {
                    // If the dialog cannot be shown, the flag is reset so a later error can try
                    // again.
                    dialogShowing = false;
                }
                break;
        }
    }

    /**
     * Title-cases each word before sending: "new  YORK" splits on single whitespace into "new", ""
     * and "YORK", the empty part is skipped, and the query becomes "New York". The request is a
     * JSON object with the lowercase language code under "l" and the query under "q", sent as type
     * 2.
     */
    public static ArrayList searchLocations(LocationSuggestAdapter suggestAdapter, String searchText) throws Exception {
        Locale locale = Locale.getDefault();
        String[] searchWords = searchText.split("\\s");
        StringBuilder parameters = new StringBuilder();
        for (String word : searchWords) {
            if (word.length() == 0) {
                continue;
            }
            parameters.append(word.substring(0, 1).toUpperCase(locale));
            if (word.length() > 1) {
                parameters.append(word.substring(1).toLowerCase(locale));
            }
            parameters.append(" ");
        }
        
        String query = parameters.toString().trim();
        final String languageCode = locale.getLanguage().toLowerCase(Locale.US);
        
        JSONObject requestParams = new JSONObject();
        requestParams.put("l", languageCode);
        requestParams.put("q", query);
        
        String response = suggestAdapter.client.request((byte)2, requestParams.toString(), false);
        // A null reply becomes an exception, so performFiltering posts the server-error message.
        if (response == null) {
            throw new Exception("Connection error");
        }
        
        // Each array element maps keys n, i, r, c and s to label, id, region, country and
        // countryCode; optString gives "" for a missing key.
        JSONArray resultsArray = new JSONArray(response);
        ArrayList<LocationItem> suggestions = new ArrayList<LocationItem>();
        int itemCount = resultsArray.length();

        for (int i = 0; i < itemCount; i++) {
            JSONObject itemData = resultsArray.getJSONObject(i);
            LocationItem item = new LocationItem(
                itemData.optString("n"), 
                itemData.optString("i"), 
                itemData.optString("r"), 
                itemData.optString("c"),
                itemData.optString("s")
            );
            suggestions.add(item);
        }

        // An empty reply yields one placeholder item with an empty id, which the selection handler
        // recognizes and ignores.
        if (suggestions.size() == 0) {
            suggestions.add(new LocationItem(
                suggestAdapter.getContext().getResources().getString(R.string.locations_error_5), 
                "", 
                null, 
                null, 
                null
            ));
        } else {
            // Order matters. The first pass sets regionUsed on clashing labels, so the second pass
            // compares the region-based names and sets duplicate only where those still clash. Two
            // "Springfield, USA" entries with regions Illinois and Ohio are told apart by the
            // first pass; with the same region, the second pass switches them to the country-code
            // form.
            suggestAdapter.markDuplicates(suggestions, false);
            suggestAdapter.markDuplicates(suggestions, true);
        }
        
        return suggestions;
    }

    /**
     * Counts how often each current displayName occurs, then flags every item whose name occurs
     * more than once: duplicate when checkCharAt is true, regionUsed otherwise. displayName may
     * call parseName, which stores city and country on the item.
     */
    public final void markDuplicates(ArrayList<LocationItem> items, boolean checkCharAt) {
        HashMap duplicateCount = new HashMap(items.size());
        
        for (LocationItem item : items) {
            Integer count = (Integer)duplicateCount.get(item.displayName());
            if (count != null) {
                duplicateCount.put(item.displayName(), count + 1);
            } else {
                duplicateCount.put(item.displayName(), 1);
            }
        }
        
        for (LocationItem item : items) {
            boolean hasDuplicate = ((Integer)duplicateCount.get(item.displayName())) > 1;
            if (hasDuplicate) {
                if (checkCharAt) {
                    item.duplicate = true;
                } else {
                    item.regionUsed = true;
                }
            }
        }
    }

    /**
     * Does nothing until a result list exists. Saved locations flagged as auto-location never
     * exclude a suggestion; the others exclude any item whose id equals their getWuId value. Ends
     * by notifying the view so the drop-down redraws.
     */
    public final void refreshFiltered() {
        if (items == null) {
            return;
        }
        
        filtered.clear();
        if (excluded == null) {
            // With no exclusion list, filtered becomes the same list object as items, not a copy.
            filtered = items;
        } else {
            for (LocationItem item : items) {
                boolean isExcluded = false;
                for (DBItem excludedItem : excluded) {
                    if (!excludedItem.isAutoLocation()) {
                        if (item.id.equals(excludedItem.getWuId())) {
                            isExcluded = true;
                            break;
                        }
                    }
                }
                if (!isExcluded) {
                    filtered.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setExcludedItems(SparseArray<DBItem> locations) {
        // A null argument leaves the previous exclusions untouched.
        if (locations == null) {
            return;
        }
        excluded.clear();
        
        int locationCount = locations.size();
        // Copies the values in SparseArray index order; the keys are not kept.
        for (int i = 0; i < locationCount; i++) {
            DBItem location = locations.get(locations.keyAt(i));
            excluded.add(location);
        }
        
        refreshFiltered();
    }

    @Override
    public int getCount() {
        return filtered == null ? 0 : filtered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is created for each call.
        return new Filter() {
            @Override
            @SuppressLint("DefaultLocale")
            public FilterResults performFiltering(CharSequence searchText) {
                FilterResults results = new FilterResults();
                // Trimmed and lowercased, so "  PARIS " and "paris" share a cache key.
                String query = searchText == null ? "" : searchText.toString().trim().toLowerCase(Locale.getDefault());
                
                // Shorter queries return empty results; publishResults then sets items to null,
                // and refreshFiltered leaves the current list as it was.
                if (query.length() >= 2) {
                    lastQuery = query;
                    handler.sendEmptyMessage(1);
                    ArrayList<LocationItem> suggestions = null;
                    
                    try {
                        if (cache.containsKey(query)) {
                            suggestions = cache.get(query);
                        } else {
                            // On a miss, the list cached for the query minus its last character is
                            // reused when it has at most one entry, such as a single city or the
                            // no-results placeholder. A one-item result cached for "pari" is
                            // reused for "paris" without a request.
                            if (query.length() > 2) {
                                String partialQuery = query.substring(0, query.length() - 1);
                                ArrayList<LocationItem> partialResults = cache.get(partialQuery);
                                if (partialResults != null && partialResults.size() <= 1) {
                                    suggestions = partialResults;
                                }
                            }
                            
                            if (suggestions == null) {
                                suggestions = searchLocations(LocationSuggestAdapter.this, query);
                            }
                        }
                        
                        // Sent only on success. On failure, message 3 is sent instead and results
                        // stays empty.
                        handler.sendEmptyMessage(2);
                        results.values = suggestions;
                        results.count = suggestions.size();
                    } catch (Exception e) {
                        handler.sendEmptyMessage(3);
                    }
                }
                
                return results;
            }

            @Override
            public void publishResults(CharSequence query, FilterResults results) {
                // Runs on the UI thread; values is null after a short or failed query.
                items = (ArrayList<LocationItem>)results.values;
                refreshFiltered();
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return filtered == null ? null : filtered.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        // Assumes the row's root view is a TextView, which holds for the platform one-line
        // drop-down layout inflated above.
        TextView textView = (TextView)view;
        textView.setText((filtered == null ? null : filtered.get(position)).displayName());
        return view;
    }
}
