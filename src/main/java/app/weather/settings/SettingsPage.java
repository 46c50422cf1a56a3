/*
 * Base class for settings pages: a full-size view holding a horizontal pair of panes with weights
 * 0.7 and 1.0. The constructor builds the panes and posts a HeaderBuilder, which adds the header
 * and list views and then calls the subclass's populate. position is a 1-based row index that
 * slideBy moves, reporting each move through onPageChanged. confirm and advance let subclasses act
 * on the selection or leave. animateOut fades the page while sliding the SettingsMenu's views back
 * to zero offset.
 */
package app.weather.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.forecast.hourly.SideMenuView;

import app.common.UiHelper;

import java.util.ArrayList;
import java.util.Stack;

@SuppressLint({"RtlHardcoded"})
public abstract class SettingsPage extends RelativeLayout
{
  public Bundle args;
  public boolean animating;
  public View dividerView;
  public ImageView icon;
  public RelativeLayout leftPane;
  public SideMenuView host;
  public LinearLayout pageList;
  // This is 1-based, with 1 as the first row of pageList; slideBy refuses a step of -1 at 1 and a
  // step of 1 at the last row.
  public int position = 1;
  public boolean ready = true;
  public RelativeLayout rightPane;
  public UiHelper res;
  // Assigned at the end of the constructor; subclasses push themselves onto it after super
  // returns.
  public Stack<SettingsPage> stack;
  public TextView subtitleView;
  public TextView titleView;

  public SettingsPage(SideMenuView sideMenu)
  {
    super(sideMenu.getContext());
    this.host = sideMenu;
    this.res = sideMenu.getRes();
    // Subclasses' populate methods read their saved toggles from this bundle.
    this.args = sideMenu.getContainer().getConfig();
    setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    LinearLayout panes = new LinearLayout(getContext());
    panes.setOrientation(LinearLayout.HORIZONTAL);
    panes.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    addView(panes);
    this.leftPane = new RelativeLayout(getContext());
    LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.7F);
    this.leftPane.setLayoutParams(leftParams);
    panes.addView(this.leftPane);
    this.leftPane.setBackgroundColor(-15723240);
    this.rightPane = new RelativeLayout(getContext());
    LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
    this.rightPane.setLayoutParams(rightParams);
    panes.addView(this.rightPane);
    this.rightPane.setBackgroundColor(-15658735);
    // Posting defers HeaderBuilder until after this constructor and the subclass constructor
    // finish. As a result, populate runs on a fully constructed subclass with its field
    // initializers applied.
    post(new HeaderBuilder(this));
    this.stack = sideMenu.getStack();
  }

  public void animateOut(SettingsMenu menu)
  {
    // Every animator plays together. AnimatorSet.setDuration(400) overrides each child's own
    // duration, so the page's 200ms fade also lasts 400ms.
    ArrayList animators = new ArrayList();
    // The icon, subtitle, title and list each shift 30dp to the right while fading to transparent.
    animators.add(ObjectAnimator.ofFloat(this.icon, "translationX", new float[] { this.res.dp(30) }));
    animators.add(ObjectAnimator.ofFloat(this.icon, "alpha", new float[] { 0.0F }));
    animators.add(ObjectAnimator.ofFloat(this.subtitleView, "translationX", new float[] { this.res.dp(30) }));
    animators.add(ObjectAnimator.ofFloat(this.subtitleView, "alpha", new float[] { 0.0F }));
    animators.add(ObjectAnimator.ofFloat(this.titleView, "translationX", new float[] { this.res.dp(30) }));
    animators.add(ObjectAnimator.ofFloat(this.titleView, "alpha", new float[] { 0.0F }));
    animators.add(ObjectAnimator.ofFloat(this.pageList, "translationX", new float[] { this.res.dp(30) }));
    animators.add(ObjectAnimator.ofFloat(this.pageList, "alpha", new float[] { 0.0F }));
    animators.add(ObjectAnimator.ofFloat(this, "alpha", new float[] { 1.0F, 0.0F }).setDuration(200L));
    // The menu's title, subtitle, icon and list return to translationX 0 from whatever offset they
    // hold.
    animators.add(ObjectAnimator.ofFloat(menu.titleView, "translationX", new float[] { 0.0F }));
    animators.add(ObjectAnimator.ofFloat(menu.subtitleView, "translationX", new float[] { 0.0F }));
    animators.add(ObjectAnimator.ofFloat(menu.icon, "translationX", new float[] { 0.0F }));
    animators.add(ObjectAnimator.ofFloat(menu.pageList, "translationX", new float[] { 0.0F }));
    AnimatorSet set = new AnimatorSet();
    set.setDuration(400L);
    set.playTogether(animators);
    // When the set ends, Transition removes this page from the menu.
    set.addListener(new Transition(this, menu));
    set.start();
  }

  public abstract boolean advance();

  public abstract boolean confirm();

  public abstract void onPageChanged(int pos);

  public abstract void populate();

  // Moves the selection one item up (-1) or down (1), unless already at that end of the list
  public final void slideBy(final int step)
  {
    // A move is refused only when step is -1 at position 1 or step is 1 at the last row; for
    // example, with 2 rows, position 2 and step 1 is refused. Other step values pass, scroll by
    // step rows and leave position unchanged.
    if (((this.position > 1) || (step != -1)) && ((this.position < this.pageList.getChildCount()) || (step != 1)))
    {
      // The divider dips to transparent and back over 250ms while the list scrolls.
      ObjectAnimator fade = ObjectAnimator.ofFloat(this.dividerView, "alpha", new float[] { 1.0F, 0.0F, 1.0F });
      fade.setDuration(250L);
      fade.addListener(new AnimatorListenerAdapter()
      {
        @Override
        public void onAnimationEnd(Animator animation)
        {
          super.onAnimationEnd(animation);
          // position changes only when the fade ends, so onPageChanged gets the new row after the
          // scroll has finished animating.
          if (step == 1)
            SettingsPage.this.position = (1 + SettingsPage.this.position);
          else if (step == -1)
            SettingsPage.this.position = (-1 + SettingsPage.this.position);
          SettingsPage.this.onPageChanged(SettingsPage.this.position);
          SettingsPage.this.animating = false;
        }

        @Override
        public void onAnimationStart(Animator animation)
        {
          super.onAnimationStart(animation);
          // This sets animating and scrolls by one 75dp row per step. The cast needs pageList's
          // parent to be the ScrollView that HeaderBuilder added.
          SettingsPage.this.animating = true;
          ((ScrollView)SettingsPage.this.pageList.getParent()).smoothScrollBy(0, SettingsPage.this.res.dp(75) * step);
        }
      });
      fade.start();
    }
  }
}
