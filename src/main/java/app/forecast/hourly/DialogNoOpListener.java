/*
 * Dialog button listener whose click does nothing, so pressing the button has no effect beyond the
 * dialog's own handling.
 */
package app.forecast.hourly;

import android.content.DialogInterface;

public class DialogNoOpListener implements DialogInterface.OnClickListener {
    public DialogNoOpListener(SideMenuView host) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
