package app.weather.settings;

public class ReadyFlagSetter
  implements Runnable
{
  public final SettingsPage page;

  public ReadyFlagSetter(SettingsPage paramSettingsPage)
  {
    this.page = paramSettingsPage;
  }

  @Override
  public void run()
  {
    this.page.ready = true;
  }
}
