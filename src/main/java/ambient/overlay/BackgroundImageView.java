/*
 * Full-screen image view for the picker's background; each size change posts a reload of the
 * selected background, so the image is fetched at the view's new dimensions.
 */
package ambient.overlay;

import android.content.Context;
import android.widget.ImageView;

public class BackgroundImageView extends ImageView{
	public final BackgroundPicker owner;

	public BackgroundImageView(BackgroundPicker host, Context context) {
		super(context);
		this.owner = host;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		post(new Runnable() {
			@Override
			public void run() {
				owner.loadBackground(owner.selectedIndex);
			}
		});
	}
	

	
}
