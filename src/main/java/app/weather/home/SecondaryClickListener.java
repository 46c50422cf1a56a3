package app.weather.home;

import android.view.View;

public class SecondaryClickListener implements View.OnClickListener {

    public final HomePagerLayout host;

    public SecondaryClickListener(HomePagerLayout host2) {
        this.host = host2;
    }

    @Override
    public void onClick(View v) {
        this.host.nextPage();
    }
}
