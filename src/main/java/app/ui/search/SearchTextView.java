package app.ui.search;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class SearchTextView extends AutoCompleteTextView {
	public LocationSearchView state;

	public SearchTextView(Context context, LocationSearchView owner) {
		super(context);
		this.state = owner;
	}

	@Override
	public boolean onKeyPreIme (int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (state.keyboardVisible) {
				state.hideKeyboard();
				return true;
			} else if (state.dropDownShown) {
				if (state.textField != null) {
					state.textField.dismissDropDown();
					state.dropDownShown = false;
				}
				return true;
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
