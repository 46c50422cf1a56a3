/*
 * Passes focus from a child view to its owning row: when the child gains focus the row requests
 * focus, and losing focus does nothing.
 */
package app.ui.search;

import android.view.View;

public class FocusRequestListener implements View.OnFocusChangeListener {
	public final LocationItemView owner;

	public FocusRequestListener(final LocationItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			owner.requestFocus();
		}
	}
}
