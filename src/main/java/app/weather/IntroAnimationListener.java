/*
 * Hands off from the splash to the weather pager. At start it shrinks the splash title. At end it
 * removes the splash from the layout, shows the pager and plays an entrance on the first page that
 * is a CurrentWeatherCard or DualPagePanel. It then marks the splash hidden and drops the
 * activity's reference to it.
 */
package app.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import app.forecast.hourly.CurrentWeatherCard;
import app.forecast.hourly.DualPagePanel;
import app.forecast.hourly.PageView;
import ambient.overlay.LoadingView;

import com.drabevik.swan.WeatherActivity2;

public class IntroAnimationListener extends AnimatorListenerAdapter {
    public final WeatherActivity2 activity;
    public final RelativeLayout layout;

    /**
     * Creates a new instance.
     *
     * @param owner the activity
     * @param layout the layout
     */
    public IntroAnimationListener(WeatherActivity2 owner, RelativeLayout layout) {
        this.activity = owner;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if (layout != null && activity.splashView != null) {
            layout.removeView(activity.splashView);
        }

        if (activity.weatherPager != null) {
            activity.weatherPager.setVisibility(View.VISIBLE);

            if (activity.weatherPager.pages != null) {
                PageView page = null;

                // The first matching page in list order wins; if no page matches, no entrance
                // animation plays.
                for (PageView view : activity.weatherPager.pages) {
                    if (view instanceof CurrentWeatherCard) {
                        page = view;
                        break;
                    } else if (view instanceof DualPagePanel) {
                        page = view;
                        break;
                    }
                }

                if (page instanceof CurrentWeatherCard) {
                    ((CurrentWeatherCard) page).playEntranceAnimation();

                } else if (page instanceof DualPagePanel) {
                    DualPagePanel panel = ((DualPagePanel) page);
                    if (panel.summaryPage != null) {
                        panel.summaryPage.playEntranceAnimation();
                    }

                    if (panel.detailPage != null) {
                        // The detail page fades from alpha 0.3 to 1 and returns translationY to 0
                        // over 500 ms; overshoot tension 1.5 makes it spring slightly past its
                        // rest position.
                        AnimatorSet s = new AnimatorSet();
                        s.setDuration(500);
                        s.setInterpolator(new OvershootInterpolator(1.5f));
                        s.playTogether(
                                ObjectAnimator.ofFloat(panel.detailPage, "alpha", 0.3f, 1f),
                                ObjectAnimator.ofFloat(panel.detailPage, "translationY", 0f)
                        );
                        s.start();
                    }
                }
            }
        }

        // Runs even when the pager is missing; screen-awake is released before the reference is
        // cleared.
        activity.splashHidden = true;
        if (activity.splashView != null) {
            activity.splashView.setKeepScreenAwake(false);
        }
        activity.splashView = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        LoadingView splash = activity.splashView;

        // shrinks the splash title away
        AnimatorSet s = new AnimatorSet();
        s.setDuration(350);
        // Each animator has a single value, so it scales from the title's current size down to 0
        // over 350 ms.
        s.playTogether(
                ObjectAnimator.ofFloat(splash.titleView, "scaleX", 0f),
                ObjectAnimator.ofFloat(splash.titleView, "scaleY", 0f)
        );
        s.start();
    }
}
