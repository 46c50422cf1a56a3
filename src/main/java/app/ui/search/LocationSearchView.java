/*
 * Builds the location search row: an auto-complete text field backed by LocationSuggestAdapter,
 * with a spinner image at its right edge that the adapter shows and hides while a lookup runs.
 * Picking a suggestion either warns that the limit of 20 saved locations is reached, or shows a
 * blocking progress dialog and sends the place's id and names to the activity's service client.
 * Meanwhile a background thread reports the pick through the shared SyncClient. Hiding the
 * keyboard also disconnects that client, and setLocations keeps saved places out of the
 * suggestions.
 */
package app.ui.search;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppFlags;
import app.common.util.DeviceInfo;
import app.common.UiHelper;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.util.Locale;

import net.dalvetec.SyncClient;

public class LocationSearchView extends SearchContainer {
    public static final int NO_POSITION = 0;
    /**
     * Shared with the adapter, which sends its suggestion requests over it; the constructor sets
     * both of its timeouts to 5000.
     */
    public final SyncClient client = new SyncClient("w2.suggest.example", 4421);
    public SearchTextView textField;
    public ImageView spinner;
    /**
     * Saved locations: the click handler counts them against the limit of 20, and the adapter
     * drops their ids from the suggestions.
     */
    public SparseArray<DBItem> locations;
    public boolean dropDownShown;
    public RotateAnimation spinAnimation;
    public LocationSuggestAdapter adapter;
    public boolean keyboardVisible;

    public LocationSearchView(Context context, UiHelper uiHelper, SparseArray<DBItem> locations, View anchor) {
        super(context, uiHelper);
        client.connectTimeout = 5000;
        client.readTimeout = 5000;
        this.locations = locations;
        // The adapter gets this view so its message handler can drive the spinner and hide the
        // keyboard.
        adapter = new LocationSuggestAdapter(context, android.R.layout.simple_dropdown_item_1line, this, client, locations);
        adapter.setNotifyOnChange(true);
        setId(DeviceInfo.generateViewId());
        
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, uiHelper.dp(10), 0, uiHelper.dp(10));
        setLayoutParams(containerParams);
        
        textField = new SearchTextView(context, this);
        textField.setId(DeviceInfo.generateViewId());
        textField.setBackgroundColor(0);
        textField.setLines(1);
        textField.setTextColor(-1426063361);
        textField.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textField.setHint(R.string.location_autosuggest_hint_new);
        textField.setHintTextColor(872415231);
        textField.setAdapter(adapter);
        // Threshold 0 lets the widget filter on any text. The filter itself ignores queries
        // shorter than two characters, and showDropDownIfNeeded applies the same minimum.
        textField.setThreshold(0);
        // Replaces the input type set above instead of adding to it.
        textField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        
        // On phones this replaces the IME_ACTION_DONE option set above with the no-fullscreen
        // flag.
        if (!AppFlags.isTablet) {
            textField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
        if (AppFlags.isTablet) {
            // On tablets the drop-down spans 80% of the anchor's width and is shifted left by 5%
            // of it; a 1000 px anchor gives an 800 px list at offset -50 px.
            textField.setDropDownWidth(Math.round(((float)anchor.getWidth()) * 0.8f));
            textField.setDropDownHorizontalOffset(Math.round(((float)anchor.getWidth()) * 0.05f) * -1);
        }
        
        textField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus reopens the suggestions when the field already holds enough text.
                if (hasFocus) {
                    showDropDownIfNeeded();
                }
            }
        });
        
        textField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard();
                showDropDownIfNeeded();
            }
        });
        
        textField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationItem selectedItem = (LocationItem)parent.getItemAtPosition(position);
                final String itemId = selectedItem.id;
                
                // An empty id marks the no-results placeholder built by searchLocations, so
                // picking it only clears the field below.
                if (!itemId.equals("")) {
                    boolean shouldProceed = true;
                    
                    // With 20 or more saved locations the pick is refused with a warning; the
                    // dialog's OK button only dismisses it.
                    if (LocationSearchView.this.locations != null && LocationSearchView.this.locations.size() >= 20) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(LocationSearchView.this.getContext());
                        alertBuilder.setTitle(R.string.error);
                        alertBuilder.setMessage(LocationSearchView.this.getContext().getString(R.string.locations_limit_warning, new Object[]{Integer.valueOf(20)}));
                        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertBuilder.show();
                    } else {
                        WeatherActivity2 weatherActivity = LocationSearchView.activityOf(LocationSearchView.this);
                        // parseName fills city and country from the label; the second call returns
                        // at once because city is already set.
                        selectedItem.parseName();
                        String cityName = selectedItem.city;
                        selectedItem.parseName();
                        String countryName = selectedItem.country;
                        
                        // Nothing is sent while the activity reports an update in progress. An
                        // existing locationDialog also suppresses the request, so a second pick
                        // cannot start another one while the non-cancelable dialog is up.
                        if (!weatherActivity.updating) {
                            if (weatherActivity.locationDialog != null) {
                                shouldProceed = false;
                            } else {
                                weatherActivity.locationDialog = new ProgressDialog(weatherActivity, 0);
                                weatherActivity.locationDialog.setMessage(weatherActivity.getString(R.string.updating));
                                weatherActivity.locationDialog.setCancelable(false);
                                weatherActivity.locationDialog.show();
                            }
                            
                            if (shouldProceed) {
                                Bundle bundle = new Bundle();
                                bundle.putString("wuId", itemId);
                                bundle.putString("ciName", cityName);
                                bundle.putString("coName", countryName);
                                weatherActivity.dataChanged = false;
                                // Sends the id and parsed names as message 22; dataChanged is
                                // reset just before.
                                weatherActivity.serviceClient.sendMessage(22, bundle);
                            }
                        }
                        
                        // The query is read now, on the UI thread, so a later filter run cannot
                        // change what is reported. The send runs on its own thread so the UI does
                        // not wait on the client, and any failure is ignored.
                        if (LocationSearchView.this.client != null) {
                            final String query = LocationSearchView.this.adapter.lastQuery;
                            (new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LocationSearchView.this.client.sendRecord((byte)4, Locale.getDefault().getLanguage().toLowerCase(Locale.US), 
                                            query, itemId);
                                    } catch (Exception e) {
                                    }
                                }
                            })).start();
                        }
                    }
                }
                
                // Runs for every pick, including the placeholder and refused ones: the field is
                // cleared, the keyboard hidden (which also disconnects the client) and the
                // drop-down closed.
                textField.setText("");
                hideKeyboard();
                if (textField != null) {
                    textField.dismissDropDown();
                    dropDownShown = false;
                }
            }
        });
        
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only hides the keyboard, and returning true stops the default handling from
                // running.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        
        LayoutParams textFieldParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 40dp right padding leaves room for the spinner, which is aligned to the right edge.
        textField.setPadding(uiHelper.dp(10), uiHelper.dp(10), uiHelper.dp(40), uiHelper.dp(10));
        textField.setLayoutParams(textFieldParams);
        addView(textField);
        
        // One full turn about the image centre every 2000 ms, repeating indefinitely (-1 is
        // Animation.INFINITE), with linear timing so the speed stays even.
        spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(-1);
        spinAnimation.setDuration(2000);
        
        spinner = new ImageView(context);
        spinner.setAdjustViewBounds(true);
        spinner.setScaleType(ImageView.ScaleType.CENTER);
        // Stays hidden until the adapter signals that a lookup has started.
        spinner.setVisibility(View.INVISIBLE);
        
        BitmapDrawable spinnerDrawable = (BitmapDrawable)uiHelper.getDrawable(R.drawable.spinner);
        spinnerDrawable.setAntiAlias(true);
        spinnerDrawable.setFilterBitmap(true);
        UiHelper.applyDrawable(spinner, spinnerDrawable);
        
        LayoutParams spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spinnerParams.setMargins(0, AppFlags.dpToPx(15), uiHelper.dp(10), 0);
        spinner.setLayoutParams(spinnerParams);
        addView(spinner);
        
        // Posted so the keyboard is requested on a later turn of the UI thread's queue, after
        // construction has finished.
        post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
    }

    /**
     * Casts the view's context, so it throws ClassCastException unless the view was created with a
     * WeatherActivity2 context.
     */
    public static WeatherActivity2 activityOf(LocationSearchView searchView) {
        return searchView.getActivity();
    }

    private WeatherActivity2 getActivity() {
        return (WeatherActivity2)getContext();
    }

    /**
     * Besides hiding the soft keyboard, it disconnects the suggestion client. A selection, the
     * Done key and dismissing the adapter's error dialog all pass through here.
     */
    public void hideKeyboard() {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(textField.getWindowToken(), 0);
        keyboardVisible = false;
        client.disconnect();
    }

    /**
     * Forces the keyboard open and moves focus to the field, which lets the focus listener run its
     * drop-down check.
     */
    public void showKeyboard() {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        keyboardVisible = true;
        textField.requestFocus();
    }

    /**
     * Opens the list only for two or more characters, the same minimum the adapter's filter
     * applies.
     */
    public final void showDropDownIfNeeded() {
        if (textField.getText().length() > 1) {
            textField.showDropDown();
            dropDownShown = true;
        }
    }

    /**
     * Hands the new set to the adapter, which refilters the current suggestions at once.
     */
    public void setLocations(SparseArray<DBItem> locations) {
        this.locations = locations;
        adapter.setExcludedItems(locations);
    }

    /**
     * Ignores null text. Otherwise it replaces the field's content and opens the list when the
     * text is at least two characters long.
     */
    public void setSpeech(String text) {
        if (textField != null && text != null) {
            textField.setText(text);
            showDropDownIfNeeded();
        }
    }
}
