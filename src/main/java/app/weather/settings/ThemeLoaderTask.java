/*
 * A Runnable posted by ThemeSettingsPage.populate that asks DrawableFactory to load bitmaps at one
 * 100dp by 100dp size. It passes the page's theme file names and uses the page as the
 * LoadCallback.
 */
package app.weather.settings;

import app.graphics.DrawableFactory;

import app.bitmaps.Size;

public class ThemeLoaderTask
  implements Runnable
{
  public final ThemeSettingsPage page;

  public ThemeLoaderTask(ThemeSettingsPage page)
  {
    this.page = page;
  }

  @Override
  public void run()
  {
    DrawableFactory.loadBitmaps(page.getContext(), new Size[] { new Size(page.res.dp(100), page.res.dp(100)) }, ThemeSettingsPage.namesOf(page), page);
  }
}
