/*
 * Click listener that dismisses the AlertDialog it was built with, whichever view was clicked.
 */
package app.weather.home;

import android.app.AlertDialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogDismissListener(HomePagerLayout host, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg1) {
        this.dialog.dismiss();
    }
}
