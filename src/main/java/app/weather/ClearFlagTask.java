package app.weather;

import com.drabevik.swan.WeatherActivity2;

public class ClearFlagTask implements Runnable {
    public final WeatherActivity2 activity;
    /**
     * Only element 0 is read.
     */
    public final boolean[] flag;

    /**
     * Creates a new instance.
     *
     * @param activity         activity
     * @param handled          set once the consent answer has been handled
     */
    public ClearFlagTask(WeatherActivity2 activity, boolean[] handled) {
        this.activity = activity;
        this.flag = handled;
    }


    @Override
    public void run() {
        // Does nothing once the consent answer has been handled; otherwise it clears
        // consentRequested without an answer.
        if (flag[0]) {
            return;
        }

        activity.consentRequested = false;
    }
}
