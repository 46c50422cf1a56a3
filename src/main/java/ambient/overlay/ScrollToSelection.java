/*
 * When the selector's right edge, its translationX plus 100dp, lies past the picker's width,
 * scrolls the strip so the selector starts at the left.
 */
package ambient.overlay;

import android.widget.HorizontalScrollView;

public class ScrollToSelection implements Runnable {
	
	public final HorizontalScrollView scrollView;
	public final BackgroundPicker owner;

	public ScrollToSelection(BackgroundPicker host, HorizontalScrollView view) {
		this.owner = host;
		this.scrollView = view;
	}

	@Override
	public void run() {
		if(owner.selector.getTranslationX()+owner.helper.dp(100)>owner.getWidth()){
			scrollView.scrollTo((int)owner.selector.getTranslationX(), 0);
		}
	}

}
