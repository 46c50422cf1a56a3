/*
 * Switches between weather scenes drawn on a TimerView. setCondition builds a scene, starts it on
 * a worker thread and posts it to the handler. If its type, variant and night flag match the last
 * scene, handleMessage swaps it in directly; otherwise it becomes pending and the active scene is
 * moved to state 2. drawFrame paints the active scene, then the pending one, and promotes the
 * pending scene once the active one reports finished and has no sprites left.
 */
package app.ui.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;

import app.common.MessageHandler;
import app.timer.TimerView;
import app.weather.effects.WeatherSprite;
import app.weather.scene.WeatherScene;

import com.drabevik.weatherservice.db.DBItem;

import java.util.Iterator;

public class WeatherSwitchAnimator extends TimerView implements MessageHandler.HandlerCallback {
    public MessageHandler handler = new MessageHandler(this);
    public WeatherScene pendingAnimation;
    public WeatherScene activeAnimation;
	/**
	 * Last requested type, variant and night flag. They start at 0 and false, so a first scene
	 * with exactly those values is swapped in directly.
	 */
	public int lastType;
	public int lastVariant;
	public boolean lastNight;
	
    public WeatherSwitchAnimator(Context context) {
        super(context);
    }

    @Override
    public void handleMessage(Message msg, int what) {
        WeatherScene scene = (WeatherScene)msg.obj;
        pendingAnimation = scene;
        
        if (lastType == scene.type && lastVariant == scene.variant && lastNight == scene.night) {
            activeAnimation = scene;
            scene.setState(3);
            pendingAnimation = null;
        } else {
        	scene.setState(1);
	        if (activeAnimation != null) {
	            activeAnimation.setState(2);
	        }
	        
	        lastType = scene.type;
	        lastVariant = scene.variant;
	        lastNight = scene.night;
        }
        
        setRunType(2);
    }

	@Override
	public void drawFrame(Canvas canvas, long passedTime, int width, int height) {
        // The pending scene is drawn after the active one, and so over it.
        if (activeAnimation != null) {
            activeAnimation.draw(canvas, passedTime, width, height);
        }
        if (pendingAnimation != null) {
            pendingAnimation.draw(canvas, passedTime, width, height);
        }
        
        // Promotion happens when there is no active scene but a pending one exists, or when both
        // exist and the active one is finished with no sprites; otherwise both keep drawing.
        if (activeAnimation != null || pendingAnimation == null) {
            if (activeAnimation == null || pendingAnimation == null) {
                return;
            }
            boolean hasFinished = false;
            if (activeAnimation.finished) {
                Iterator<WeatherSprite> sprites = activeAnimation.items.iterator();
                // The finished scene is replaced only once it has no sprites left
                if (!sprites.hasNext()) {
                    activeAnimation.finished = false;
                    hasFinished = true;
                }
            }
            if (!hasFinished) {
                return;
            }
        }
        activeAnimation = pendingAnimation;
        pendingAnimation = null;
    }

    public void setCondition(final DBItem data) {
        // The scene is created on the calling thread and only its start call runs on the worker
        // thread. The result returns to the handler as message 0 with the scene as obj.
        final WeatherScene scene = WeatherScene.create(getContext(), data.getCondition(), data.getKind(), data.isDark());
        (new Thread(new Runnable() {
            @Override
            public void run() {
                scene.start();
                handler.sendMessage(Message.obtain(null, 0, scene));
            }
        })).start();
    }
}
