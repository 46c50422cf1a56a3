/*
 * A Runnable that removes a transition's page from its SettingsMenu; Transition posts it once the
 * exit animation has ended.
 */
package app.weather.settings;

public class RemoveViewTask
  implements Runnable
{
  public final Transition transition;

  public RemoveViewTask(Transition transition)
  {
    this.transition = transition;
  }

  @Override
  public void run()
  {
    this.transition.parent.removeView(this.transition.outer);
  }
}
