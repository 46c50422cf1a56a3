package calendar.scroll;

import android.graphics.PathMeasure;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.forecast.hourly.HourlyPageView;
import ambient.overlay.SunMoonPathView;

/**
 * Snaps to whole hours once scrolling settles after a release, and moves the overlay's point as
 * the view scrolls.
 */
public class HourScrollView extends ScrollView implements View.OnTouchListener {
	
	public SunMoonPathView overlay;
	public HourlyPageView hourlyPage;
	public boolean keyScrolling;
	/** Y scroll of ScrollView. */
	public int scrollY;
	public int oldScrollY;
	/** Set when the touch is released; cleared when a snap starts. */
	public boolean touchReleased = true; // released by default
	public boolean snapEnabled = true;
	public ViewGroup container;
	
	public HourScrollView(HourlyPageView hourlyPage, SunMoonPathView overlay, ViewGroup container) {
		super(hourlyPage.getContext());
		this.hourlyPage = hourlyPage;
		this.overlay = overlay;
		this.container = container;
		setOnTouchListener(this);
	}
	
	/** Indicates that the last scroll step moved at most 3 pixels, i.e. the scroll is about to stop. */
	public final boolean isStopped() {
		return Math.abs(scrollY - oldScrollY) <= 3; // in pixels its the max tolerated move
	}
	
	public void snapToHour(){
		// Both flags are cleared, so the snap's own smooth scroll cannot snap again before the
		// next ACTION_UP.
		if(!snapEnabled || !touchReleased) return;
		snapEnabled = false;
		touchReleased = false;
		// calc scroll destination
		final int to = (int) (scrollY / (float) hourlyPage.getHourHeight() + .5f);
		final int target = hourlyPage.getHourHeight() * to;
		// Starts the scroll after the current scroll callback returns.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, target);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Up/down presses during a step are consumed without scrolling: one hour step per 300 ms.
		if(keyScrolling && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) return handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			keyScrolling = true;
			smoothScrollBy(0, - hourlyPage.getHourHeight());
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			smoothScrollBy(0, hourlyPage.getHourHeight());
			keyScrolling = true;
			break;
		default:
			handled = false;
		}
		if(keyScrolling)
			postDelayed(new ScrollResetTask(this), 300);
		return handled;
	}
	
	@Override
	public void onScrollChanged(int l, int y, int oldl, int oldy) {
		super.onScrollChanged(l, y, oldl, oldy);
		if(overlay != null){
			float maxPathY = (float) (container.getHeight() - hourlyPage.getAllMargins());
			// move the overlay's point along its path in proportion to the scroll
			PathMeasure pathMeasure = overlay.pathMeasure;
			if(pathMeasure != null){
				// With path length 600 and maxPathY 1200, y 300 puts the point at distance 150.
				float distance = overlay.pathOffset = pathMeasure.getLength() * (y / maxPathY);
				overlay.pathMeasure.getPosTan(distance, overlay.currentPos, null);
			}
			overlay.invalidate();
		}
		this.scrollY = y;
		this.oldScrollY = oldy;
		if(isStopped()){
			// Re-arms snapping; the snap still waits for touchReleased.
			snapEnabled = true;
			snapToHour();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchReleased = true;
			if(isStopped())
				snapToHour();
		}
		// Returning false lets ScrollView still handle the touch.
		return false;
	}
	
}
