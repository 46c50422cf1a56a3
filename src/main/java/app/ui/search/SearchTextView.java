/*
 * A search field that handles the back key before the input method: the first press hides the
 * keyboard, the next closes an open suggestion list, and only then does back act as usual.
 */
package app.ui.search;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class SearchTextView extends AutoCompleteTextView {
	public LocationSearchView owner;

	public SearchTextView(Context context, LocationSearchView owner) {
		super(context);
		this.owner = owner;
	}

	@Override
	public boolean onKeyPreIme (int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (owner.keyboardVisible) {
				owner.hideKeyboard();
				return true;
			} else if (owner.dropDownShown) {
				if (owner.textField != null) {
					owner.textField.dismissDropDown();
					owner.dropDownShown = false;
				}
				return true;
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
