package app.weather.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class Transition extends AnimatorListenerAdapter
{
  public final SettingsPage outer;
  public final SettingsMenu parent;

  public Transition(SettingsPage paramSettingsPage, SettingsMenu paramSettingsMenu)
  {
    this.outer = paramSettingsPage;
    this.parent = paramSettingsMenu;
  }

  @Override
  public void onAnimationEnd(Animator paramAnimator)
  {
    super.onAnimationEnd(paramAnimator);
    this.outer.post(new RemoveViewTask(this));
  }
}
