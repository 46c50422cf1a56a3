/*
 * Clears the hour scroll view's key-scrolling flag when posted and run.
 */
package calendar.scroll;

public class ScrollResetTask implements Runnable {
	public final HourScrollView view;
	public ScrollResetTask(HourScrollView view) {
		this.view = view;
	}
	@Override
	public void run() {
		view.keyScrolling = false;
	}
}
