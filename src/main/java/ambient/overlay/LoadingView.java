/*
 * Shows a full-screen, semi-transparent overlay with a two-line title and a tinted indeterminate
 * spinner. Both child views are built in a runnable posted from the constructor, so the view's
 * measured height is known by then. That height sets the title's top margin and the spinner's
 * bottom margin. onSizeChanged later recomputes both margins from the new height. The constructor
 * also asks the hosting activity to keep the screen on, which takes effect only in demo builds.
 */
package ambient.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppFlags;
import app.common.UiHelper;
import app.util.AppUtils;
import app.ui.search.SearchContainer;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

public class LoadingView extends SearchContainer {

    /**
     * Passed as the span flags argument to both setSpan calls in the title.
     */
    public static final int DEFAULT_VALUE= 0;
    /**
     * Stays null until the posted runnable runs; onSizeChanged checks for this before touching the
     * layout params.
     */
    public TextView titleView;
    public ProgressBar spinner;

    public LoadingView(Context context, UiHelper resHelper, final Typeface typeface) {
        super(context, resHelper);

        UiHelper.setBackground(this, new ColorDrawable(0x66000000));
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setKeepScreenAwake(true);
        // Deferred with post so getHeight() returns the laid-out height instead of 0 during
        // construction.
        post(new Runnable() {
            @Override
            public void run() {
                final int height= LoadingView.this.getHeight();
                final Typeface fType= typeface;

                String appName= LoadingView.this.getContext().getString(R.string.app_name);
                String str= appName+"\nBrightfold";
                SpannableString spannedText= new SpannableString(str);
                // Both spans start at the newline and run to the end, so only the second line is
                // shrunk to 45% and recoloured; the app name keeps full size and white.
                spannedText.setSpan(new RelativeSizeSpan(0.45f), str.indexOf("\n"), str.length(), DEFAULT_VALUE);
                spannedText.setSpan(new ForegroundColorSpan(-3026988), str.indexOf("\n"), str.length(), DEFAULT_VALUE);
                LoadingView.this.titleView= new TextView(LoadingView.this.getContext());
                LoadingView.this.res.setTextSize(LoadingView.this.titleView, 45);
                LoadingView.this.titleView.setText(spannedText);
                LoadingView.this.titleView.setTextColor(Color.WHITE);
                LoadingView.this.titleView.setGravity(Gravity.CENTER);
                if (fType != null) {
                    LoadingView.this.titleView.setTypeface(fType);
                }


                RelativeLayout.LayoutParams layoutParams = AppUtils.createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, CENTER_HORIZONTAL);
                // The title sits 30% of the way down, e.g. a 1920 px tall view gives a top margin
                // of (int)(1920 * 0.3f) = 576.
                layoutParams.topMargin= (int) (((float) height) * 0.3f);
                LoadingView.this.titleView.setLayoutParams(layoutParams);
                LoadingView.this.addView(LoadingView.this.titleView);
                LoadingView.this.spinner= new ProgressBar(LoadingView.this.getContext());
                // SRC_IN repaints the spinner's opaque pixels in the filter colour while keeping
                // their shape.
                LoadingView.this.spinner.getIndeterminateDrawable().setColorFilter(-4539967, PorterDuff.Mode.SRC_IN);
                RelativeLayout.LayoutParams lParam= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lParam.addRule(ALIGN_PARENT_BOTTOM);
                lParam.addRule(CENTER_HORIZONTAL);
                // The spinner is pinned to the bottom, 10% of the height above it, e.g. 1920 px
                // gives 192.
                lParam.bottomMargin= (int) (((float) height) * 0.1f);
                LoadingView.this.spinner.setLayoutParams(lParam);
                LoadingView.this.addView(LoadingView.this.spinner);
            }
        });

    }

    /**
     * Requires the view's context to be a WeatherActivity2; any other context makes this cast
     * throw ClassCastException.
     */
    private WeatherActivity2 getActivity() {
        return (WeatherActivity2) getContext();
    }

    // Keeps the window's screen on (demo builds only)
    public final void setKeepScreenAwake(boolean set) {
        if (AppFlags.isDemoBuild) {
            if (set) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Skips the update when the size changes before the constructor's runnable has created the
        // children.
        if (titleView != null && spinner != null) {
            // Posted so getHeight() reflects the new size and the layout param changes are applied
            // after the current layout pass.
            post(new Runnable() {
                public void run() {
                    RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
                    if (lpt != null && lps != null) {
                        lpt.topMargin = (int)(((float) getHeight())*0.3f);
                        titleView.setLayoutParams(lpt);
                        lps.bottomMargin = (int)(((float) getHeight()) * 0.1f);
                        spinner.setLayoutParams(lps);
                    }
                }
            });
        }
    }
}
