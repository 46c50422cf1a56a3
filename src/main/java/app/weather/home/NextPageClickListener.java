/*
 * Click listener that asks the host pager layout to move to its next page.
 */
package app.weather.home;

import android.view.View;

public class NextPageClickListener implements View.OnClickListener {

    public final HomePagerLayout host;

    public NextPageClickListener(HomePagerLayout host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        this.host.nextPage();
    }
}
