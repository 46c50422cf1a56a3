package app.weather.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.graphics.DrawableFactory;
import app.common.util.DeviceInfo;

import app.bitmaps.LoadCallback;
import app.forecast.hourly.SideMenuView;

import com.android.cts.weather.R;

public class ThemeSettingsPage extends SettingsPage
  implements LoadCallback
{
  public String themeLabel = getContext().getString(R.string.change_theme);
  public String[] themeNames;

  public ThemeSettingsPage(SideMenuView paramSideMenuView)
  {
    super(paramSideMenuView);
    if (this.stack != null)
      this.stack.push(this);
  }

  private String[] getNames()
  {
    int[] arrayOfInt = this.host.getPictures();
    if (this.themeNames == null)
    {
      this.themeNames = new String[arrayOfInt.length];
      for (int i = 0; i < arrayOfInt.length; ++i)
        this.themeNames[i] = SideMenuView.getBackgroundFile(arrayOfInt[i]);
    }
    return this.themeNames;
  }

  public static String[] namesOf(ThemeSettingsPage paramThemeSettingsPage)
  {
    return paramThemeSettingsPage.getNames();
  }

  @Override
  public void drawBitmap(Context paramContext, int paramInt, Canvas paramCanvas)
  {
    DrawableFactory.prepareCanvas(paramCanvas);
  }

  @Override
  public void onLoaded(Context paramContext, int paramInt, Bitmap[] paramArrayOfBitmap, Exception paramException)
  {
    ImageView localImageView = (ImageView)this.pageList.getChildAt(paramInt);
    if (localImageView != null)
      localImageView.setImageBitmap(paramArrayOfBitmap[0]);
  }

  @Override
  public void onPageChanged(int paramInt)
  {
    String[] arrayOfString = this.host.getThemesNames();
    int i = paramInt - 1;
    if ((i >= 0) && (i < arrayOfString.length))
      this.subtitleView.setText(arrayOfString[i]);
  }

  @Override
  public void populate()
  {
    if (this.icon != null)
      this.icon.setImageDrawable(this.res.getDrawable(R.drawable.settings_backgrounds));
    String[] arrayOfString = this.host.getThemesNames();
    this.subtitleView.setText(arrayOfString[0]);
    this.titleView.setText(this.themeLabel);
    int[] arrayOfInt = this.host.getPictures();
    for (int i = 0; i < arrayOfInt.length; ++i)
    {
      ImageView localImageView = new ImageView(getContext());
      localImageView.setId(DeviceInfo.generateViewId());
      localImageView.setPadding(this.res.dp(10), 0, 0, 0);
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, this.res.dp(75));
      localImageView.setLayoutParams(localLayoutParams);
      this.pageList.addView(localImageView);
    }
    post(new ThemeLoaderTask(this));
  }

  @Override
  public boolean advance()
  {
    SettingsMenu localSettingsMenu = (SettingsMenu)getParent();
    if (localSettingsMenu != null)
    {
      SettingsPage localSettingsPage = localSettingsMenu.themePage;
      if (localSettingsPage != null)
        localSettingsPage.animateOut(localSettingsMenu);
    }
    return true;
  }

  @Override
  public boolean confirm()
  {
    this.host.getContainer().setBG(this.position - 1);
    String[] arrayOfString = this.host.getThemesNames();
    ((SettingsMenu)getParent()).subtitleView.setText(arrayOfString[(this.position - 1)]);
    this.host.handleBack();
    return true;
  }
}
