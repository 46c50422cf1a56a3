/*
 * Shows a two-row On/Off page for notifications, with a dot marking the current choice. populate
 * fills the header from the notifications label and the recommendations description, builds the On
 * and Off rows, and sets the marker from the "use_not" flag in args. confirm moves the dot to the
 * row at position and stores the choice on the host activity. advance animates the menu's
 * notificationsPage out so the SettingsMenu slides back.
 */
package app.weather.settings;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forecast.hourly.SideMenuView;

import com.android.cts.weather.R;

public class NotificationsPage extends SettingsPage
{
  public boolean notifEnabled;
  public TextView notifOffView;
  public TextView notifOnView;

  public NotificationsPage(SideMenuView sideMenu)
  {
    super(sideMenu);
    // stack was set by the SettingsPage constructor from the side menu; if it is null, the page is
    // not pushed.
    if (this.stack != null)
      this.stack.push(this);
  }

  @Override
  public boolean advance()
  {
    // The parent must be a SettingsMenu, or this cast throws.
    SettingsMenu menu = (SettingsMenu)getParent();
    SettingsPage page = menu.notificationsPage;
    if (page != null)
      page.animateOut(menu);
    return true;
  }

  @Override
  public boolean confirm()
  {
    // The rows exist only after populate has run from the posted HeaderBuilder, so an earlier
    // confirm does nothing.
    if ((this.notifOnView != null) && (this.notifOffView != null))
    {
      Drawable dot = this.res.getDrawable(R.drawable.tv_dot);
      // position 1 is the On row and 2 the Off row, matching the order in populate; other values
      // change nothing.
      switch (this.position)
      {
      default:
        break;
      case 1:
        this.notifOnView.setPadding(0, 0, 0, 0);
        this.notifOnView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        this.notifOffView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The row without the dot is padded by the dot's width, so its label stays aligned with
        // the marked row's label.
        this.notifOffView.setPadding(dot.getIntrinsicWidth(), 0, 0, 0);
        this.host.getActivity().setUseNotifications(true);
        break;
      case 2:
        this.notifOnView.setPadding(dot.getIntrinsicWidth(), 0, 0, 0);
        this.notifOnView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.notifOffView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        this.notifOffView.setPadding(0, 0, 0, 0);
        this.host.getActivity().setUseNotifications(false);
      }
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
      this.icon.setImageDrawable(this.res.getDrawable(R.drawable.settings_notifications));
    String notifications = getContext().getString(R.string.notifications);
    // Joining with a newline makes sure the split below finds one. For example, "A" and "B" give
    // subtitle "A" and title "B". If the label itself contains a newline, the split happens at
    // that newline instead.
    String description = notifications + "\n" + getContext().getString(R.string.recommendations_description);
    String firstLine = description.substring(0, description.indexOf("\n"));
    String secondLine = description.substring(1 + description.indexOf("\n"));
    this.subtitleView.setText(firstLine);
    this.titleView.setText(secondLine);
    // This relies on HeaderBuilder having already created pageList and the header views.
    this.notifOnView = new TextView(getContext());
    this.notifOnView.setPadding(this.res.dp(10), 0, 0, 0);
    this.notifOnView.setGravity(Gravity.CENTER_VERTICAL);
    this.notifOnView.setTypeface(this.host.getActivity().getBoldTypeface());
    this.res.setTextSize(this.notifOnView, 20);
    this.notifOnView.setText(getContext().getString(R.string.on));
    this.notifOnView.setTextColor(-921103);
    LinearLayout.LayoutParams onParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.res.dp(75));
    this.notifOnView.setLayoutParams(onParams);
    this.pageList.addView(this.notifOnView);
    this.notifOffView = new TextView(getContext());
    this.notifOffView.setPadding(this.res.dp(10), 0, 0, 0);
    this.notifOffView.setGravity(Gravity.CENTER_VERTICAL);
    this.notifOffView.setTypeface(this.host.getActivity().getBoldTypeface());
    this.res.setTextSize(this.notifOffView, 20);
    this.notifOffView.setText(getContext().getString(R.string.off));
    this.notifOffView.setTextColor(-921103);
    LinearLayout.LayoutParams offParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.res.dp(75));
    this.notifOffView.setLayoutParams(offParams);
    this.pageList.addView(this.notifOffView);
    Drawable dot = this.res.getDrawable(R.drawable.tv_dot);
    // Off is the default when args is null, and getBoolean returns false if the key is absent.
    this.notifEnabled = false;
    if (this.args != null)
      this.notifEnabled = this.args.getBoolean("use_not");
    // The dot marks the current choice, and the other row trades its 10dp padding for the dot's
    // width.
    if (this.notifEnabled)
    {
      this.notifOffView.setPadding(dot.getIntrinsicWidth(), 0, 0, 0);
      this.notifOnView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
      this.notifOnView.setPadding(0, 0, 0, 0);
    }
    else
    {
      this.notifOnView.setPadding(dot.getIntrinsicWidth(), 0, 0, 0);
      this.notifOffView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
      this.notifOffView.setPadding(0, 0, 0, 0);
    }
  }
}
