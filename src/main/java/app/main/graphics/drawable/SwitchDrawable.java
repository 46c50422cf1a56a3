package app.main.graphics.drawable;

import android.graphics.Bitmap;

/** The checked and unchecked images of a switch. */
public class SwitchDrawable {

	public Bitmap checkedImage;
	public Bitmap uncheckedImage;

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}
}
