package app.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Both methods receive the index of the path being loaded. onLoaded gets either bitmaps or an
 * error, with the other one null.
 */
public interface LoadCallback {
	//called on the handler's thread with the loaded bitmaps or the error
	void onLoaded (Context ctx, int index, Bitmap[] bmps, Exception error);
	
	//called on the loader thread to draw over a newly created bitmap before it is cached
	void drawBitmap (Context ctx, int index, Canvas c);
}
