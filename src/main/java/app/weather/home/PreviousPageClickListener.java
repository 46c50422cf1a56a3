/*
 * Click listener that asks the host pager layout to move back to its previous page.
 */
package app.weather.home;

import android.view.View;

public class PreviousPageClickListener implements View.OnClickListener {

    public final HomePagerLayout host;

    public PreviousPageClickListener(HomePagerLayout host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        this.host.previousPage();
    }
}
