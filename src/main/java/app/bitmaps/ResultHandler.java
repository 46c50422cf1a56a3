/*
 * Passes each loader result to its callback on the handler's looper. After a success it starts the
 * loader for the next path, so paths load one at a time and an error ends the chain.
 */
package app.bitmaps;

import android.os.Handler;
import android.os.Message;

import app.graphics.DrawableFactory;

public final class ResultHandler extends Handler {

	 @Override
	 public void handleMessage(Message msg) {
		LoadMessage l = (LoadMessage)msg.obj;
		
		switch (msg.what) {
			case 1:// on error
				l.callback.onLoaded(l.ctx, l.index, null, l.error);
				break;
			case 2: {// on success
				l.callback.onLoaded(l.ctx, l.index, l.bitmaps, null);
				
				final int i = l.index;
				//continue with the next path, if any
				if (i < l.paths.length - 1) {
					DrawableFactory.loadBitmaps(i + 1, l.ctx, l.sizes, l.paths, l.callback, this);
				}
				break;
			}
		}
	 }
}
