/*
 * Dialog button listener whose click, whichever button it is, asks the host's activity to request
 * background location.
 */
package app.forecast.hourly;

import android.content.DialogInterface;

public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final SideMenuView host;

    public DialogConfirmListener(SideMenuView host) {
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.host.getActivity().requestBackgroundLocation();
    }
}
