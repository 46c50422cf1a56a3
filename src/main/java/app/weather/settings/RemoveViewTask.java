package app.weather.settings;

public class RemoveViewTask
  implements Runnable
{
  public final Transition transition;

  public RemoveViewTask(Transition paramTransition)
  {
    this.transition = paramTransition;
  }

  @Override
  public void run()
  {
    this.transition.parent.removeView(this.transition.outer);
  }
}
