/*
 * View that, when runType is 1 or 2, draws one frame on each onDraw through drawFrame, which
 * subclasses override, passing a time derived from startTime and accumulatedTime. Outside runType
 * 2 with animation, startTime is fixed on the first draw and the time stays frozen. In runType 2
 * while animating, each draw folds the span since startTime into accumulatedTime, passes the
 * current clock minus that offset, and invalidates again for continuous redraw. start and
 * setRunType trigger a redraw only once started and visible.
 */
package app.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class TimerView extends View {
	public boolean visible, started;
	/**
	 * volatile so changes made on another thread are seen by the drawing thread.
	 */
	public volatile boolean lastFlag, animating;
	public long startTime, accumulatedTime;
	public int runType;

	public TimerView(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(runType == 1 || runType == 2){
			updateTimer(true);
			// After a resume, updateTimer has just set startTime to 0, so the current clock is
			// used.
			long now = startTime > 0 ? startTime : System.currentTimeMillis();
			long time = now - accumulatedTime;
			drawFrame(canvas, time, getWidth(), getHeight());
			if(animating && runType == 2) invalidate();
		}
    }
	
	public void drawFrame(Canvas canvas, long time, int width, int height) {}
	
	public void start() {
		if(started) return;
		started = true;
		scheduleRedraw(false);
	}
	
	public final void updateTimer(boolean flag) {
		if(animating && runType == 2) {
			// Resuming: add the paused span to the accumulated offset
			if(startTime > 0){
				long s = System.currentTimeMillis() - startTime;
				accumulatedTime += s;
				startTime = 0;
			}
		} else if(startTime == 0 || (flag && flag != lastFlag)){
			lastFlag = flag;
			startTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * force invalidates even while animating is already true; without force, a redraw already in
	 * progress is left alone.
	 */
	public final void scheduleRedraw(boolean force) {
		if(!started || !visible) return;
		if(!animating || force) {
			animating = true;
			invalidate();
		}
	}
	
	public void setRunType(int type) {
		runType = type;
		scheduleRedraw(true);
	}
}
