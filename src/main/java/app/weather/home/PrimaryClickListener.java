package app.weather.home;

import android.view.View;

public class PrimaryClickListener implements View.OnClickListener {

    public final HomePagerLayout host;

    public PrimaryClickListener(HomePagerLayout host2) {
        this.host = host2;
    }

    @Override
    public void onClick(View v) {
        this.host.previousPage();
    }
}
