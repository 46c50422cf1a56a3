/*
 * An animator listener for a page's exit animation. When the set ends, it posts a RemoveViewTask
 * on the page, so the page is removed from its SettingsMenu on a later pass of the message queue
 * rather than inside this callback.
 */
package app.weather.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class Transition extends AnimatorListenerAdapter
{
  public final SettingsPage outer;
  public final SettingsMenu parent;

  public Transition(SettingsPage page, SettingsMenu menu)
  {
    this.outer = page;
    this.parent = menu;
  }

  @Override
  public void onAnimationEnd(Animator animation)
  {
    super.onAnimationEnd(animation);
    this.outer.post(new RemoveViewTask(this));
  }
}
