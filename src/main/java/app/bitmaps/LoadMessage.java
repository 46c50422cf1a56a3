/*
 * Carries one loader result from the loader thread to ResultHandler. The first constructor holds
 * the bitmaps plus the sizes and paths needed to load the next path; the second holds only the
 * exception.
 */
package app.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;

public class LoadMessage {
	public final int index;
	public final Context ctx;
	public final Size[] sizes;
	public final String[] paths;
	public final Bitmap[] bitmaps;
	public final LoadCallback callback;
	public final Exception error;
	
	public LoadMessage (
		int index, Context c, Size[] sizes, String[] paths,
		LoadCallback callback, Exception error, Bitmap[] bitmaps
	) {
		this.index = index;
		this.ctx = c;
		this.sizes = sizes;
		this.paths = paths;
		this.callback = callback;
		this.error = null;
		this.bitmaps = bitmaps;
	}
	public LoadMessage (int index, Context c, LoadCallback callback, Exception error) {
		this.index = index;
		this.ctx = c;
		this.sizes = null;
		this.paths = null;
		this.callback = callback;
		this.error = error;
		this.bitmaps = null;
	}
}
