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
  public int position = 1;
  public boolean ready = true;
  public RelativeLayout rightPane;
  public UiHelper res;
  public Stack<SettingsPage> stack;
  public TextView subtitleView;
  public TextView titleView;

  public SettingsPage(SideMenuView paramSideMenuView)
  {
    super(paramSideMenuView.getContext());
    this.host = paramSideMenuView;
    this.res = paramSideMenuView.getRes();
    this.args = paramSideMenuView.getContainer().getConfig();
    setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    LinearLayout localLinearLayout = new LinearLayout(getContext());
    localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
    localLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    addView(localLinearLayout);
    this.leftPane = new RelativeLayout(getContext());
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1, 0.7F);
    this.leftPane.setLayoutParams(localLayoutParams1);
    localLinearLayout.addView(this.leftPane);
    this.leftPane.setBackgroundColor(-15723240);
    this.rightPane = new RelativeLayout(getContext());
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -1, 1.0F);
    this.rightPane.setLayoutParams(localLayoutParams2);
    localLinearLayout.addView(this.rightPane);
    this.rightPane.setBackgroundColor(-15658735);
    post(new HeaderBuilder(this));
    this.stack = paramSideMenuView.getStack();
  }

  public void animateOut(SettingsMenu paramSettingsMenu)
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(ObjectAnimator.ofFloat(this.icon, "translationX", new float[] { this.res.dp(30) }));
    localArrayList.add(ObjectAnimator.ofFloat(this.icon, "alpha", new float[] { 0.0F }));
    localArrayList.add(ObjectAnimator.ofFloat(this.subtitleView, "translationX", new float[] { this.res.dp(30) }));
    localArrayList.add(ObjectAnimator.ofFloat(this.subtitleView, "alpha", new float[] { 0.0F }));
    localArrayList.add(ObjectAnimator.ofFloat(this.titleView, "translationX", new float[] { this.res.dp(30) }));
    localArrayList.add(ObjectAnimator.ofFloat(this.titleView, "alpha", new float[] { 0.0F }));
    localArrayList.add(ObjectAnimator.ofFloat(this.pageList, "translationX", new float[] { this.res.dp(30) }));
    localArrayList.add(ObjectAnimator.ofFloat(this.pageList, "alpha", new float[] { 0.0F }));
    localArrayList.add(ObjectAnimator.ofFloat(this, "alpha", new float[] { 1.0F, 0.0F }).setDuration(200L));
    localArrayList.add(ObjectAnimator.ofFloat(paramSettingsMenu.titleView, "translationX", new float[] { 0.0F }));
    localArrayList.add(ObjectAnimator.ofFloat(paramSettingsMenu.subtitleView, "translationX", new float[] { 0.0F }));
    localArrayList.add(ObjectAnimator.ofFloat(paramSettingsMenu.icon, "translationX", new float[] { 0.0F }));
    localArrayList.add(ObjectAnimator.ofFloat(paramSettingsMenu.pageList, "translationX", new float[] { 0.0F }));
    AnimatorSet localAnimatorSet = new AnimatorSet();
    localAnimatorSet.setDuration(400L);
    localAnimatorSet.playTogether(localArrayList);
    localAnimatorSet.addListener(new Transition(this, paramSettingsMenu));
    localAnimatorSet.start();
  }

  public abstract boolean advance();

  public abstract boolean confirm();

  public abstract void onPageChanged(int paramInt);

  public abstract void populate();

  // Moves the selection one item up (-1) or down (1), unless already at that end of the list
  public final void slideBy(final int paramInt)
  {
    if (((this.position > 1) || (paramInt != -1)) && ((this.position < this.pageList.getChildCount()) || (paramInt != 1)))
    {
      ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this.dividerView, "alpha", new float[] { 1.0F, 0.0F, 1.0F });
      localObjectAnimator.setDuration(250L);
      localObjectAnimator.addListener(new AnimatorListenerAdapter()
      {
        @Override
        public void onAnimationEnd(Animator paramAnimator)
        {
          super.onAnimationEnd(paramAnimator);
          if (paramInt == 1)
            SettingsPage.this.position = (1 + SettingsPage.this.position);
          else if (paramInt == -1)
            SettingsPage.this.position = (-1 + SettingsPage.this.position);
          SettingsPage.this.onPageChanged(SettingsPage.this.position);
          SettingsPage.this.animating = false;
        }

        @Override
        public void onAnimationStart(Animator paramAnimator)
        {
          super.onAnimationStart(paramAnimator);
          SettingsPage.this.animating = true;
          ((ScrollView)SettingsPage.this.pageList.getParent()).smoothScrollBy(0, SettingsPage.this.res.dp(75) * paramInt);
        }
      });
      localObjectAnimator.start();
    }
  }
}
