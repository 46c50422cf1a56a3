/*
 * Page that owns a TimerView animator and runs it only while the page is shown. show starts it at
 * once, or 700 ms later through handler message 0 and animatorCallback; hide cancels that pending
 * start and stops the animator. Construction also flags the activity for a data-service bind, and
 * binds right away when the activity is resumed and has a service client.
 */
package app.ui.weather;

import android.os.Message;

import app.common.MessageHandler;
import app.forecast.hourly.PageView;
import app.timer.TimerView;
import app.weather.home.HomePagerLayout;
import app.weather.service.LocationActivity;

public class WeatherAnimatorHolder extends PageView {
    /**
     * Handles the delayed start message; it does nothing if no animator has been attached yet.
     */
    public MessageHandler.HandlerCallback animatorCallback = new MessageHandler.HandlerCallback() {
        @Override
        public void handleMessage(Message msg, int what) {
            if (animator != null) {
                animator.start();
            }
        }
    };
    
    public TimerView animator;
    public MessageHandler handler;
    public boolean initialized;

    public WeatherAnimatorHolder(HomePagerLayout parent) {
        super(parent);
        
        handler = new MessageHandler(animatorCallback);
        
        // The field is false on a new object, so this block runs during construction. initialized
        // is set before the container check, so it stays true even when the container is missing.
        if (!initialized) {
            initialized = true;
            
            HomePagerLayout container = getLayoutContainer();
            if (container == null) {
                return;
            }
            
            LocationActivity activity = container.getActivity();
            activity.serviceBindPending = true;
            if (activity.resumed && activity.serviceClient != null) {
                activity.bindDataService();
            }
        }
    }

    @Override
    public void detachContainer() {
        animatorCallback = null;
        layoutContainer = null;
    }

    @Override
    public TimerView getAnimator() {
        return animator;
    }

    @Override
    public void hide(boolean smooth) {
        // Cancels a delayed start so a hidden page does not begin animating.
        handler.removeMessages(0);
        if (animator != null && animator.started) {
            animator.started = false;
            if (animator.animating) {
                animator.animating = false;
                animator.updateTimer(false);
            }
        }
        shown = false;
    }

    @Override
    public void show(boolean nextPage) {
        shown = true;
        handler.removeMessages(0);
        if (animator != null) {
            // Starts immediately when paging to this page or before initialization; otherwise the
            // start waits 700 ms.
            if (!initialized || nextPage) {
                animator.start();
            } else {
                handler.sendEmptyMessageDelayed(0, 700);
            }
        }
    }

    /**
     * Accepts one animator only, and a second call throws. It makes the animator visible, and
     * starts it at once if the page is already shown, since the earlier show found no animator to
     * start.
     */
    public void setAnimator(TimerView animator) {
        if (this.animator != null) {
            throw new RuntimeException("Animator already set");
        }
        
        this.animator = animator;
        if (!animator.visible) {
            animator.visible = true;
            animator.scheduleRedraw(false);
        }
        if (shown) {
            animator.start();
        }
    }
}
