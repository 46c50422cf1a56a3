package app.weather.settings;

import android.graphics.drawable.ColorDrawable;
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

  public HeaderBuilder(SettingsPage paramSettingsPage)
  {
    this.page = paramSettingsPage;
  }

  // Builds the header in the left pane and the scrolling item list in the right pane, then fills the page
  @Override
  public void run()
  {
    RelativeLayout localRelativeLayout1 = page.leftPane;
    page.icon = new ImageView(page.getContext());
    page.icon.setId(782);
    page.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    page.icon.setImageDrawable(page.res.getDrawable(R.mipmap.ic_launcher));
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(page.res.dp(150), page.res.dp(150));
    localLayoutParams1.addRule(11);
    localLayoutParams1.addRule(15);
    localLayoutParams1.rightMargin = page.res.dp(5);
    page.icon.setLayoutParams(localLayoutParams1);
    localRelativeLayout1.addView(page.icon);
    page.titleView = new TextView(page.getContext());
    page.titleView.setGravity(5);
    page.titleView.setId(23234);
    page.titleView.setTextColor(-921103);
    page.titleView.setTypeface(page.host.getActivity().getBoldTypeface());
    page.res.setTextSize(page.titleView, 26);
    page.titleView.setText("Settings");
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams2.addRule(15);
    localLayoutParams2.addRule(0, page.icon.getId());
    localLayoutParams2.rightMargin = page.res.dp(5);
    page.titleView.setLayoutParams(localLayoutParams2);
    localRelativeLayout1.addView(page.titleView);
    page.subtitleView = new TextView(page.getContext());
    page.subtitleView.setGravity(5);
    page.subtitleView.setTextColor(-7828852);
    page.subtitleView.setTypeface(page.host.getActivity().getBoldTypeface());
    page.res.setTextSize(page.subtitleView, 22);
    page.subtitleView.setText("Settings");
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams3.addRule(2, page.titleView.getId());
    localLayoutParams3.addRule(0, page.icon.getId());
    localLayoutParams3.rightMargin = page.res.dp(5);
    localLayoutParams3.topMargin = page.res.dp(10);
    page.subtitleView.setLayoutParams(localLayoutParams3);
    localRelativeLayout1.addView(page.subtitleView);
    RelativeLayout localRelativeLayout2 = page.rightPane;
    page.dividerView = new View(page.getContext());
    UiHelper.setBackground(page.dividerView, new ColorDrawable(-14869219));
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-1, page.res.dp(75));
    localLayoutParams4.addRule(15);
    page.dividerView.setLayoutParams(localLayoutParams4);
    localRelativeLayout2.addView(page.dividerView);
    ScrollView localScrollView = new ScrollView(page.getContext());
    localScrollView.setFocusable(false);
    localScrollView.setVerticalScrollBarEnabled(false);
    localScrollView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    localRelativeLayout2.addView(localScrollView);
    int i = page.getHeight() / 2 - page.res.dp(75) / 2;
    page.pageList = new LinearLayout(page.getContext());
    page.pageList.setOrientation(LinearLayout.VERTICAL);
    page.pageList.setPadding(0, i, 0, i);
    FrameLayout.LayoutParams localLayoutParams5 = new FrameLayout.LayoutParams(-1, -1);
    page.pageList.setLayoutParams(localLayoutParams5);
    localScrollView.addView(page.pageList);
    page.populate();
  }
}
