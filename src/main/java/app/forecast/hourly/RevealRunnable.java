/*
 * Plays the entry animation of the host's menuScroll, chosen by platform level: a 200 ms
 * decelerating circular reveal plus a slide in on Lollipop and later, otherwise a 200 ms
 * overshooting scale-up from zero, with the view made visible only when the set starts.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.drabevik.swan.WeatherActivity2;

public class RevealRunnable implements Runnable {
    public final SideMenuView host;
    /**
     * Reveal centre's x coordinate in pixels, also used to derive the end radius.
     */
    public final int size;

    public RevealRunnable(SideMenuView host, int size) {
        this.host = host;
        this.size = size;
    }

    @Override
    public void run() {
        // createCircularReveal exists only from API 21, hence the scale fallback below.
        if (WeatherActivity2.isLollipopOrLater()) {
            // Circular reveal combined with a short slide in
            Animator anim = ViewAnimationUtils.createCircularReveal(
                    host.menuScroll,
                    size,
                    host.res.dp(10),
                    0f,
                    (float)Math.sqrt(2 * Math.pow(size, 2))
            );

            // The end radius is sqrt(2·size²) = size·√2, the diagonal of a size-by-size square;
            // for size 100 the circle grows from 0 to about 141.4.
            AnimatorSet set = new AnimatorSet();

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is switched here so the view stays hidden until the set begins;
                    // menuScroll is checked again because it is read when the animation starts,
                    // not when run was called.
                    if (host.menuScroll != null) {
                        host.menuScroll.setVisibility(View.VISIBLE);
                    }

                    super.onAnimationStart(animation);
                }
            });

            // translationX goes from host.res.dp(20) to 0, sliding the menu into place while the
            // circle grows.
            set.playTogether(
                    ObjectAnimator.ofFloat(
                            host.menuScroll,
                            "translationX",
                            host.res.dp(20), 0
                    ), anim
            );

            set.setDuration(200L);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();

            set.playTogether(
                    ObjectAnimator.ofFloat(
                            host.menuScroll,
                            "scaleX",
                            0, 1
                    ),
                    ObjectAnimator.ofFloat(
                            host.menuScroll,
                            "scaleY",
                            0, 1
                    )
            );

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (host.menuScroll != null) {
                        host.menuScroll.setVisibility(View.VISIBLE);
                    }

                    super.onAnimationStart(animation);
                }
            });

            set.setDuration(200L);
            // Tension 1.5 makes the scale pass slightly beyond 1 before settling.
            set.setInterpolator(new OvershootInterpolator(1.5f));
            set.start();
        }
    }
}
