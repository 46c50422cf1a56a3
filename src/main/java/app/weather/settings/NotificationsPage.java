package app.weather.settings;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forecast.hourly.SideMenuView;

import com.android.cts.weather.R;

public class NotificationsPage extends SettingsPage
{
  public boolean notifEnabled;
  public TextView notifOffView;
  public TextView notifOnView;

  public NotificationsPage(SideMenuView paramSideMenuView)
  {
    super(paramSideMenuView);
    if (this.stack != null)
      this.stack.push(this);
  }

  @Override
  public boolean advance()
  {
    SettingsMenu localSettingsMenu = (SettingsMenu)getParent();
    SettingsPage localSettingsPage = localSettingsMenu.notificationsPage;
    if (localSettingsPage != null)
      localSettingsPage.animateOut(localSettingsMenu);
    return true;
  }

  @Override
  public boolean confirm()
  {
    if ((this.notifOnView != null) && (this.notifOffView != null))
    {
      Drawable localDrawable = this.res.getDrawable(R.drawable.tv_dot);
      switch (this.position)
      {
      default:
        break;
      case 1:
        this.notifOnView.setPadding(0, 0, 0, 0);
        this.notifOnView.setCompoundDrawablesWithIntrinsicBounds(localDrawable, null, null, null);
        this.notifOffView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.notifOffView.setPadding(localDrawable.getIntrinsicWidth(), 0, 0, 0);
        this.host.getActivity().setUseNotifications(true);
        break;
      case 2:
        this.notifOnView.setPadding(localDrawable.getIntrinsicWidth(), 0, 0, 0);
        this.notifOnView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.notifOffView.setCompoundDrawablesWithIntrinsicBounds(localDrawable, null, null, null);
        this.notifOffView.setPadding(0, 0, 0, 0);
        this.host.getActivity().setUseNotifications(false);
      }
    }
    return false;
  }

  @Override
  public void onPageChanged(int paramInt)
  {
  }

  @Override
  public void populate()
  {
    if (this.icon != null)
      this.icon.setImageDrawable(this.res.getDrawable(R.drawable.settings_notifications));
    String str1 = getContext().getString(R.string.notifications);
    String str2 = str1 + "\n" + getContext().getString(R.string.recommendations_description);
    String str3 = str2.substring(0, str2.indexOf("\n"));
    String str4 = str2.substring(1 + str2.indexOf("\n"));
    this.subtitleView.setText(str3);
    this.titleView.setText(str4);
    this.notifOnView = new TextView(getContext());
    this.notifOnView.setPadding(this.res.dp(10), 0, 0, 0);
    this.notifOnView.setGravity(16);
    this.notifOnView.setTypeface(this.host.getActivity().getBoldTypeface());
    this.res.setTextSize(this.notifOnView, 20);
    this.notifOnView.setText(getContext().getString(R.string.on));
    this.notifOnView.setTextColor(-921103);
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, this.res.dp(75));
    this.notifOnView.setLayoutParams(localLayoutParams1);
    this.pageList.addView(this.notifOnView);
    this.notifOffView = new TextView(getContext());
    this.notifOffView.setPadding(this.res.dp(10), 0, 0, 0);
    this.notifOffView.setGravity(16);
    this.notifOffView.setTypeface(this.host.getActivity().getBoldTypeface());
    this.res.setTextSize(this.notifOffView, 20);
    this.notifOffView.setText(getContext().getString(R.string.off));
    this.notifOffView.setTextColor(-921103);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, this.res.dp(75));
    this.notifOffView.setLayoutParams(localLayoutParams2);
    this.pageList.addView(this.notifOffView);
    Drawable localDrawable = this.res.getDrawable(R.drawable.tv_dot);
    this.notifEnabled = false;
    if (this.args != null)
      this.notifEnabled = this.args.getBoolean("use_not");
    if (this.notifEnabled)
    {
      this.notifOffView.setPadding(localDrawable.getIntrinsicWidth(), 0, 0, 0);
      this.notifOnView.setCompoundDrawablesWithIntrinsicBounds(localDrawable, null, null, null);
      this.notifOnView.setPadding(0, 0, 0, 0);
    }
    else
    {
      this.notifOnView.setPadding(localDrawable.getIntrinsicWidth(), 0, 0, 0);
      this.notifOffView.setCompoundDrawablesWithIntrinsicBounds(localDrawable, null, null, null);
      this.notifOffView.setPadding(0, 0, 0, 0);
    }
  }
}
