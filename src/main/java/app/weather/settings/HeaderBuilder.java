/*
 * Runs as a task posted from the SettingsPage constructor, so it fills in the page's views after
 * construction has finished. In the left pane it pins an icon to the right edge, puts the title to
 * its left and the subtitle above the title. In the right pane a 75dp band is centred behind a
 * full-size ScrollView that holds the vertical pageList. populate is called last because
 * subclasses write into these views.
 */
package app.weather.settings;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.UiHelper;

import com.android.cts.weather.R;

public class HeaderBuilder
  implements Runnable
{
  public final SettingsPage page;

  public HeaderBuilder(SettingsPage page)
  {
    this.page = page;
  }

  // Builds the header in the left pane and the scrolling item list in the right pane, then fills the page
  @Override
  public void run()
  {
    RelativeLayout leftPane = page.leftPane;
    page.icon = new ImageView(page.getContext());
    // Fixed ids let the title and subtitle use LEFT_OF and ABOVE rules against the icon and the
    // title.
    page.icon.setId(782);
    page.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    page.icon.setImageDrawable(page.res.getDrawable(R.mipmap.ic_launcher));
    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(page.res.dp(150), page.res.dp(150));
    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
    iconParams.rightMargin = page.res.dp(5);
    page.icon.setLayoutParams(iconParams);
    leftPane.addView(page.icon);
    page.titleView = new TextView(page.getContext());
    page.titleView.setGravity(Gravity.RIGHT);
    page.titleView.setId(23234);
    page.titleView.setTextColor(-921103);
    page.titleView.setTypeface(page.host.getActivity().getBoldTypeface());
    page.res.setTextSize(page.titleView, 26);
    page.titleView.setText("Settings");
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
    titleParams.addRule(RelativeLayout.LEFT_OF, page.icon.getId());
    titleParams.rightMargin = page.res.dp(5);
    page.titleView.setLayoutParams(titleParams);
    leftPane.addView(page.titleView);
    page.subtitleView = new TextView(page.getContext());
    page.subtitleView.setGravity(Gravity.RIGHT);
    page.subtitleView.setTextColor(-7828852);
    page.subtitleView.setTypeface(page.host.getActivity().getBoldTypeface());
    page.res.setTextSize(page.subtitleView, 22);
    page.subtitleView.setText("Settings");
    RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The title is vertically centred and the subtitle is anchored above it, so the two stack over
    // the middle of the pane.
    subtitleParams.addRule(RelativeLayout.ABOVE, page.titleView.getId());
    subtitleParams.addRule(RelativeLayout.LEFT_OF, page.icon.getId());
    subtitleParams.rightMargin = page.res.dp(5);
    subtitleParams.topMargin = page.res.dp(10);
    page.subtitleView.setLayoutParams(subtitleParams);
    leftPane.addView(page.subtitleView);
    RelativeLayout rightPane = page.rightPane;
    page.dividerView = new View(page.getContext());
    UiHelper.setBackground(page.dividerView, new ColorDrawable(-14869219));
    // The band is one 75dp row tall and vertically centred, so it sits behind whichever row has
    // been scrolled to the middle. slideBy fades it while it scrolls by that same 75dp.
    RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, page.res.dp(75));
    dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
    page.dividerView.setLayoutParams(dividerParams);
    rightPane.addView(page.dividerView);
    ScrollView scrollView = new ScrollView(page.getContext());
    // There is no focus and no scrollbar, and slideBy moves the list through smoothScrollBy.
    scrollView.setFocusable(false);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    rightPane.addView(scrollView);
    // Padding of half the page height minus half a row lets the first and last rows both reach the
    // centred band. For example, a 720px page with 75dp = 150px gives 360 - 75 = 285px at top and
    // bottom. A page that has not been laid out reports a height of 0.
    int listPadding = page.getHeight() / 2 - page.res.dp(75) / 2;
    page.pageList = new LinearLayout(page.getContext());
    page.pageList.setOrientation(LinearLayout.VERTICAL);
    page.pageList.setPadding(0, listPadding, 0, listPadding);
    FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    page.pageList.setLayoutParams(listParams);
    scrollView.addView(page.pageList);
    // This comes last because each page's populate sets text on titleView and subtitleView and
    // adds its rows to pageList.
    page.populate();
  }
}
