package app.weather;

import com.drabevik.swan.WeatherActivity2;

public class ClearFlagTask implements Runnable {
    public final WeatherActivity2 activity;
    public final boolean[] flag;

    /**
     * Creates a new instance.
     *
     * @param weatherActivity2 activity
     * @param f                flag to clear (or not)
     */
    public ClearFlagTask(WeatherActivity2 weatherActivity2, boolean[] f) {
        this.activity = weatherActivity2;
        this.flag = f;
    }


    @Override
    public void run() {
        if (flag[0]) {
            return;
        }

        activity.consentRequested = false;
    }
}
