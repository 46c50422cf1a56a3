/*
 * Shows a two-row On/Off page for automatic location, with a dot marking the current choice.
 * populate builds both rows and sets the starting marker from the "use_auto" flag in args. confirm
 * moves the dot to the row at position, stores the choice on the host activity and tells the
 * container that the setting was switched. advance animates the menu's autoLocationPage out so the
 * SettingsMenu slides back into place.
 */
package app.weather.settings;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forecast.hourly.SideMenuView;

import com.android.cts.weather.R;

public class AutoLocationPage extends SettingsPage
{
  public boolean autoEnabled;
  public TextView autoOffView;
  public TextView autoOnView;

  public AutoLocationPage(SideMenuView sideMenu)
  {
    super(sideMenu);
    // stack was already assigned by the SettingsPage constructor from the side menu, so the page
    // can push itself here; a null stack skips the push.
    if (this.stack != null)
      this.stack.push(this);
  }

  @Override
  public boolean advance()
  {
    // The page must sit directly inside a SettingsMenu, or this cast throws.
    SettingsMenu menu = (SettingsMenu)getParent();
    SettingsPage page = menu.autoLocationPage;
    if (page != null)
      page.animateOut(menu);
    return true;
  }

  @Override
  public boolean confirm()
  {
    // Both rows exist only after populate has run from the posted HeaderBuilder, so a confirm that
    // comes earlier does nothing.
    if ((this.autoOnView != null) && (this.autoOffView != null))
    {
      Drawable dot = this.res.getDrawable(R.drawable.tv_dot);
      // position is 1-based over the pageList rows in the order populate added them: 1 is On and 2
      // is Off. Any other value leaves the marker and the setting unchanged.
      switch (this.position)
      {
      default:
        break;
      case 1:
        this.autoOnView.setPadding(0, 0, 0, 0);
        this.autoOnView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        this.autoOffView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The unmarked row gets left padding equal to the dot's width, so its label lines up with
        // the marked label that has the dot drawn before it.
        this.autoOffView.setPadding(dot.getIntrinsicWidth(), 0, 0, 0);
        this.host.getActivity().setUseAutoLocation(true);
        break;
      case 2:
        this.autoOnView.setPadding(dot.getIntrinsicWidth(), 0, 0, 0);
        this.autoOnView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.autoOffView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        this.autoOffView.setPadding(0, 0, 0, 0);
        this.host.getActivity().setUseAutoLocation(false);
      }
      // This runs for every position, including one that matched no case.
      this.host.getContainer().setAutoLocationSwitched(true);
    }
    return false;
  }

  @Override
  public void onPageChanged(int pos)
  {
  }

  @Override
  public void populate()
  {
    if (this.icon != null)
      this.icon.setImageDrawable(this.res.getDrawable(R.drawable.settings_autolocation));
    String autoLocation = getContext().getString(R.string.auto_location);
    // auto_location must contain a newline. The text before it becomes the subtitle and the text
    // after it the title; with no newline, indexOf gives -1 and substring(0, -1) throws.
    String firstLine = autoLocation.substring(0, autoLocation.indexOf("\n"));
    String secondLine = autoLocation.substring(1 + autoLocation.indexOf("\n"));
    this.subtitleView.setText(firstLine);
    this.titleView.setText(secondLine);
    // subtitleView, titleView and pageList are created by HeaderBuilder before it calls populate,
    // so this method cannot run before them.
    this.autoOnView = new TextView(getContext());
    this.autoOnView.setPadding(this.res.dp(10), 0, 0, 0);
    this.autoOnView.setGravity(Gravity.CENTER_VERTICAL);
    this.autoOnView.setTypeface(this.host.getActivity().getBoldTypeface());
    this.res.setTextSize(this.autoOnView, 20);
    this.autoOnView.setText(getContext().getString(R.string.on));
    this.autoOnView.setTextColor(-921103);
    LinearLayout.LayoutParams onParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.res.dp(75));
    this.autoOnView.setLayoutParams(onParams);
    this.pageList.addView(this.autoOnView);
    this.autoOffView = new TextView(getContext());
    this.autoOffView.setPadding(this.res.dp(10), 0, 0, 0);
    this.autoOffView.setGravity(Gravity.CENTER_VERTICAL);
    this.autoOffView.setTypeface(this.host.getActivity().getBoldTypeface());
    this.res.setTextSize(this.autoOffView, 20);
    this.autoOffView.setText(getContext().getString(R.string.off));
    this.autoOffView.setTextColor(-921103);
    LinearLayout.LayoutParams offParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.res.dp(75));
    this.autoOffView.setLayoutParams(offParams);
    this.pageList.addView(this.autoOffView);
    Drawable dot = this.res.getDrawable(R.drawable.tv_dot);
    // Off is the default when args is missing, and Bundle.getBoolean also returns false for an
    // absent key.
    this.autoEnabled = false;
    if (this.args != null)
      this.autoEnabled = this.args.getBoolean("use_auto");
    // The dot goes on the current choice, and the other row swaps its 10dp padding for the dot's
    // width so both labels align.
    if (this.autoEnabled)
    {
      this.autoOffView.setPadding(dot.getIntrinsicWidth(), 0, 0, 0);
      this.autoOnView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
      this.autoOnView.setPadding(0, 0, 0, 0);
    }
    else
    {
      this.autoOnView.setPadding(dot.getIntrinsicWidth(), 0, 0, 0);
      this.autoOffView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
      this.autoOffView.setPadding(0, 0, 0, 0);
    }
  }
}
