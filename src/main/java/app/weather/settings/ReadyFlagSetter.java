/*
 * A Runnable that sets the given page's ready flag to true when it runs.
 */
package app.weather.settings;

public class ReadyFlagSetter
  implements Runnable
{
  public final SettingsPage page;

  public ReadyFlagSetter(SettingsPage page)
  {
    this.page = page;
  }

  @Override
  public void run()
  {
    this.page.ready = true;
  }
}
