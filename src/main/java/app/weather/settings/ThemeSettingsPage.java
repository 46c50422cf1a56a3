/*
 * Shows one thumbnail row per host picture and lets the user pick a background theme. populate
 * creates empty ImageView rows and posts a ThemeLoaderTask; onLoaded then puts each result into
 * the row at its index, and drawBitmap supplies a placeholder. Moving the selection shows that
 * theme's name as the subtitle. confirm applies the background at position - 1, copies the name to
 * the menu subtitle and goes back.
 */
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
  /**
   * This initializer runs right after the SettingsPage constructor returns, before the posted
   * populate reads the value.
   */
  public String themeLabel = getContext().getString(R.string.change_theme);
  public String[] themeNames;

  public ThemeSettingsPage(SideMenuView sideMenu)
  {
    super(sideMenu);
    if (this.stack != null)
      this.stack.push(this);
  }

  private String[] getNames()
  {
    int[] pictures = this.host.getPictures();
    // The names are built from the host pictures on the first call and cached for every later
    // call.
    if (this.themeNames == null)
    {
      this.themeNames = new String[pictures.length];
      for (int i = 0; i < pictures.length; ++i)
        this.themeNames[i] = SideMenuView.getBackgroundFile(pictures[i]);
    }
    return this.themeNames;
  }

  /**
   * A static accessor that ThemeLoaderTask uses to reach the private getNames.
   */
  public static String[] namesOf(ThemeSettingsPage page)
  {
    return page.getNames();
  }

  @Override
  public void drawBitmap(Context context, int index, Canvas canvas)
  {
    DrawableFactory.drawPlaceholder(canvas);
  }

  @Override
  public void onLoaded(Context context, int index, Bitmap[] bitmaps, Exception e)
  {
    // index is the row number in pageList, which follows the order of the pictures. getChildAt
    // returns null for an out-of-range index, so such a result is dropped.
    ImageView imageView = (ImageView)this.pageList.getChildAt(index);
    if (imageView != null)
      imageView.setImageBitmap(bitmaps[0]);
  }

  @Override
  public void onPageChanged(int pos)
  {
    String[] names = this.host.getThemesNames();
    // This converts the 1-based position to an array index; an out-of-range value leaves the
    // subtitle unchanged.
    int i = pos - 1;
    if ((i >= 0) && (i < names.length))
      this.subtitleView.setText(names[i]);
  }

  @Override
  public void populate()
  {
    if (this.icon != null)
      this.icon.setImageDrawable(this.res.getDrawable(R.drawable.settings_backgrounds));
    String[] names = this.host.getThemesNames();
    // This needs at least one theme name, and it shows the first because position starts at 1.
    this.subtitleView.setText(names[0]);
    this.titleView.setText(this.themeLabel);
    int[] pictures = this.host.getPictures();
    for (int i = 0; i < pictures.length; ++i)
    {
      ImageView imageView = new ImageView(getContext());
      imageView.setId(DeviceInfo.generateViewId());
      imageView.setPadding(this.res.dp(10), 0, 0, 0);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.res.dp(75));
      imageView.setLayoutParams(params);
      this.pageList.addView(imageView);
    }
    // Loading is posted, so the rows already exist when bitmaps are requested and their results
    // are matched to rows by index.
    post(new ThemeLoaderTask(this));
  }

  @Override
  public boolean advance()
  {
    SettingsMenu menu = (SettingsMenu)getParent();
    if (menu != null)
    {
      SettingsPage page = menu.themePage;
      if (page != null)
        page.animateOut(menu);
    }
    return true;
  }

  @Override
  public boolean confirm()
  {
    // position - 1 turns the 1-based row into a theme index; for example, the second row selects
    // background 1.
    this.host.getContainer().setBG(this.position - 1);
    String[] names = this.host.getThemesNames();
    ((SettingsMenu)getParent()).subtitleView.setText(names[(this.position - 1)]);
    this.host.handleBack();
    return true;
  }
}
