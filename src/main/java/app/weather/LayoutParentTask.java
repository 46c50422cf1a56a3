package app.weather;

import android.widget.RelativeLayout;

import com.drabevik.swan.WeatherActivity2;

public class LayoutParentTask implements Runnable {
    public final WeatherActivity2 activity;

    /**
     * Creates a new instance for the given activity.
     *
     * @param owner parent activity
     */
    public LayoutParentTask(WeatherActivity2 owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        // The splash may already be gone when this runs. Its parent must be a RelativeLayout or
        // the cast throws.
        if (activity.splashView != null) {
            WeatherActivity2.fadeOutSplash(activity, (RelativeLayout) activity.splashView.getParent());
        }
    }
}
