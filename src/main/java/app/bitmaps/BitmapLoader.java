/*
 * Produces one bitmap per requested size for the asset at paths[index]. A cached bitmap is reused
 * when found. Otherwise the asset is decoded with subsampling and density scaling, center-cropped
 * to size, drawn on by the callback, and saved to the cache. The full array is posted to the
 * handler with what 2, and any exception is posted with what 1.
 */
package app.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import app.common.UiHelper;
import app.graphics.DrawableFactory;

import java.io.InputStream;

public final class BitmapLoader implements Runnable {
	public final int index;
	public final Context ctx;
	public final Size[] sizes;
	public final String[] paths;
	public final Handler handler;
	public final LoadCallback callback;
	
	
	public BitmapLoader (
		int index, Context c, Size[] sizes, String[] paths,
		LoadCallback callback, Handler handler
	) {
		this.index = index;
		this.ctx = c;
		this.sizes = sizes;
		this.paths = paths;
		this.callback = callback;
		this.handler = handler;
	}
	
	
	@Override
	public void run() {
		final int i = index;
		Context c = ctx;
		Size[] sz = sizes;
		String[] ph = paths;
		LoadCallback cb = callback;
		Handler h = handler;
		Bitmap[] bmps;
		
		InputStream stream = null;
		
		try {
			final int count = sz.length;
			bmps = new Bitmap[count];
			
			String path = ph[i];
			
			// Runs until ir reaches count, then posts the bitmaps and breaks; an empty sizes array
			// posts an empty array at once without opening the asset.
			for (int tmp, ir = 0, actualWidth = -1, actualHeight = -1;; ir++) {
				if (ir < count) {
					// A cached bitmap is used as is, so the callback does not draw on it again.
					if ((bmps[ir] = UiHelper.loadBitmap(
						c, DrawableFactory.cacheKey(path, sz[ir])
					)) == null) {
						Size s = sz[ir];
						
						if (stream == null) {//the asset is opened once for all sizes
							// Only the first uncached size runs this bounds pass; until then
							// actualWidth and actualHeight stay -1.
							stream = c.getAssets().open(path);
						
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inJustDecodeBounds = true;//get only from-file width and height
							BitmapFactory.decodeStream(stream, null, opt);
							actualWidth = opt.outWidth;
							actualHeight = opt.outHeight;
						}
						
						Bitmap b;
						
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferQualityOverSpeed = true;
						opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
						opt.inMutable = true;
						// Rewinds the stream consumed by the bounds pass or by the previous size's
						// decode.
						stream.reset();
						
						int dw = actualWidth - s.width;
						int dh = actualHeight - s.height;
						
						if (dw == 0 && dh == 0) {
							b = BitmapFactory.decodeStream(stream, null, opt);
						} else {
							opt.inScaled = true;
							// With inDensity at 100, inTargetDensity below acts as the scale
							// factor in percent, rounded up.
							opt.inDensity = 100;
							
							int scaledWidth = actualWidth;
							int scaledHeight = actualHeight;
							boolean w_or_h;//true: scale by height, false: scale by width
							boolean keepScale = false;
							
							if (dw > 0 && dh > 0) {
								//decrease img size to speed up work and reduce memory
								float implicitDensity;
								
								// Uses the axis with the smaller ratio so the decode still covers
								// both requested sides. Example: 1000x800 to 300x300 gives ratios
								// 3.33 and 2.67, so height is used with 2.67.
								if (actualWidth / (float)s.width < actualHeight / (float)s.height) {
									w_or_h = false;
									implicitDensity = actualWidth / (float)s.width;
								} else {
									w_or_h = true;
									implicitDensity = actualHeight / (float)s.height;
								}
								// A ratio up to 2 gives no subsampling, below 4 gives 2, below 8
								// gives 4, and below 16 gives 8.
								float sampleSize = 8;
								if (implicitDensity > 2) {
									if (implicitDensity < 4) {
										sampleSize = 2;
									} else if (implicitDensity < 8) {
										sampleSize = 4;
									} else if (!(implicitDensity < 16)) {
										sampleSize = 0;
									}
								} else {
									sampleSize = 0;
								}
								if (sampleSize > 0) {
									opt.inSampleSize = (int)sampleSize;
									// In the example, sample size 2 leaves 500x400, and a target
									// density of ceil(300/400*100)=75 decodes to 375x300.
									scaledHeight = (int)(actualHeight / sampleSize);
									scaledWidth = (int)(actualWidth / sampleSize);
								}
							} else if (dw < 0 && dh < 0) {
								// When both sides are too small, scales by the axis needing the
								// larger enlargement, so both sides cover the request.
								w_or_h = s.width / (float)actualWidth <= s.height / (float)actualHeight;
							} else if (dw > 0 && dh < 0) {
								w_or_h = true;
							} else if (dw < 0 && dh > 0) {
								w_or_h = false;
							} else if ((dw == 0 && dh > 0) || (dw > 0 && dh == 0)) {
								// When one side matches and the other is larger, decodes unscaled
								// and relies on the crop.
								w_or_h = false;
								keepScale = true;
							} else {
								w_or_h = dw == 0;
							}
							
							if (keepScale) {
								opt.inScaled = false;
							} else if (w_or_h) {
								opt.inTargetDensity = (int)Math.ceil(s.height/(float)scaledHeight * 100);
							} else {
								opt.inTargetDensity = (int)Math.ceil(s.width/(float)scaledWidth * 100);
							}
							
							b = BitmapFactory.decodeStream(stream, null, opt);
							
							if (b.getWidth() == s.width && b.getHeight() == s.height) {
								// Clears the density that the scaled decode set, so the bitmap is
								// not rescaled by density when drawn.
								b.setDensity(0);
							} else if (s.width <= b.getWidth() && s.height <= b.getHeight()) {
								//crop the center of the decoded bitmap to the requested size
								Bitmap b2 = Bitmap.createBitmap(s.width, s.height, Bitmap.Config.ARGB_8888);
								// In the example, 375-300 leaves 75, so the source rect spans
								// 37..337 across and 0..300 down.
								Canvas c2 = new Canvas(b2);
								Rect dr = new Rect();
								tmp = b.getWidth() - s.width;
								dr.left = tmp > 0 ? (tmp/2) : 0;
								dr.right = dr.left + s.width;
								tmp = b.getHeight() - s.height;
								dr.top = tmp > 0 ? (tmp/2) : 0;
								dr.bottom = dr.top + s.height;
								
								Paint p = new Paint();
								p.setAntiAlias(true);
								p.setFilterBitmap(true);
								
								c2.drawBitmap(b, dr, new Rect(0, 0, s.width, s.height), p);
								
								b.recycle();
								b = b2;
							} else {
								// A decode smaller than requested on any side ends here, and the
								// catch below reports it with what 1.
								throw new RuntimeException(
									"Bitmap \"" + path + "\" size missmatch after scale. Requested: "
									+ s.width + "x" + s.height + ". Actual: "
									+ b.getWidth() + "x" + b.getHeight()
									+ ". Original: " + actualWidth + "x" + actualHeight
								);
							}
						}
						
						// The callback draws before caching, so the saved copy includes its
						// drawing.
						callback.drawBitmap(c, i, new Canvas(b));
						
						UiHelper.saveBitmap(c, b, DrawableFactory.cacheKey(path, s), true);

						bmps[ir] = b;
					}
					continue;
				}
				// what 2 marks success; ResultHandler reads sizes and paths from this message to
				// start the next path.
				Message m = Message.obtain(null, 2, new LoadMessage(
					i, c, sz, ph, cb, null, bmps
				));
				h.sendMessage(m);
				break;
			}
		} catch (Exception e) {
			h.sendMessage(Message.obtain(
				null, 1, new LoadMessage(i, c, cb, e)
			));
		} finally {
			// Closed whether the load succeeded or failed.
			if (stream != null) {
				try {
					stream.close();
				} catch(Exception e) {
					//ignored
				}
			}
		}
	}
}
