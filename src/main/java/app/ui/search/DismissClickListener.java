/*
 * Dismisses whichever dialog it is attached to when any of its buttons is pressed.
 */
package app.ui.search;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

	public DismissClickListener(LocationBarView locationBarView) {}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
