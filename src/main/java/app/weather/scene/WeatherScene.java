/*
 * Base scene that owns an ordered list of WeatherSprite layers and shows it either animated or as
 * a cached still bitmap. create maps a numeric weather type to a subclass, falling back to
 * GenericScene. For animation, start() fills the list once through initItems, and draw() is called
 * each frame with a timestamp; setState resets the clock. For a still image, renderBitmap runs
 * prepare() once, draws each item's static form on a 320x245 dp canvas, scales it to the requested
 * height and caches it under a key built from type, variant, night flag and size.
 */
package app.weather.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.util.AppUtils;
import app.common.AppFlags;
import app.common.UiHelper;

import com.drabevik.swan.WeatherActivity2;

import java.util.ArrayList;
import java.util.Iterator;

import weather.effect.Effect;
import app.weather.effects.WeatherSprite;

public class WeatherScene extends Effect {
	/**
	 * finished is set by setState(2); started guards initItems in start(); initialized guards
	 * prepare() in renderBitmap.
	 */
	public boolean finished, started, initialized;
	public boolean night;
	/**
	 * type and variant both go into the bitmap cache key. Subclasses choose layers from variant,
	 * e.g. variant 3 picks the dark cloud in the rain and ice scenes.
	 */
	public int type, variant;

	/**
	 * Items are drawn in list order, so later entries paint over earlier ones; draw() removes an
	 * item once its drawFrame returns false.
	 */
	public ArrayList<WeatherSprite> items = new ArrayList<WeatherSprite>();

	public WeatherScene(Context ctx, int t, int v, boolean n){
		super(ctx);

		type = t;
		variant = v;
		night = n;
	}

	/**
	 * Type 1 and any type not listed fall to GenericScene. Scenes whose constructors take no
	 * variant or night ignore the passed values, e.g. create(ctx, 10, 3, true) yields an
	 * OvercastScene with variant 1 and night false.
	 */
	public static WeatherScene create(Context ctx, int type, int variant, boolean night){
		switch(type){
			case 2:{
				return new ClearSkyScene(ctx, variant, night);
			}case 3:{
				return new LightRainScene(ctx, variant);
			}case 4:{
				return new HazeScene(ctx, variant, night);
			}case 5:{
				return new SnowShowerScene(ctx, variant, night);
			}case 6:{
				return new IceScene(ctx, variant);
			}
			case 13:{
				return new HeavyRainScene(ctx, variant);
			}case 14:{
				return new SnowfallScene(ctx, variant);
			}case 15:{
				return new HeavySnowScene(ctx, variant);
			}case 16:{
				return new ThunderCloudScene(ctx, variant);
			}case 17:{
				return new ThunderIceScene(ctx, variant);
			}case 18:{
				return new ThunderRainScene(ctx, variant);
			}case 19:{
				return new ThunderSnowScene(ctx, variant);
			}
			case 7:{
				return new HeavyIceScene(ctx, variant);
			}case 8:{
				return new FogScene(ctx, variant, night);
			}case 9:{
				return new MostlyCloudyScene(ctx, variant, night);
			}case 10:{
				return new OvercastScene(ctx);
			}case 11:{
				return new PartlyCloudyScene(ctx, variant, night);
			}
			case 12:{
				return new RainShowerScene(ctx, variant);
			}
			case 20:{
				return new BugScene(ctx);
			}case 21:{
				return new ConnectionScene(ctx);
			}case 22:{
				return new RadarScene(ctx);
			}case 23:{
				return new LocationErrorScene(ctx);
			}
			default:{
				return new GenericScene(ctx);
			}
		}
	}

	/**
	 * Hook for subclasses to build the list used by the static render; renderBitmap runs it at
	 * most once per scene.
	 */
	public void prepare(){}

	/**
	 * Only the first call runs initItems. initItems appends to whatever items already holds, so a
	 * list filled by prepare() is not emptied here.
	 */
	public void start(){
		if(started){
			return;
		}

		started = true;

		initItems();
	}

	public boolean draw(Canvas canvas, long time, int w, int h){
		// A zero startTime marks a fresh clock; it is set on the first frame and again after
		// setState, so elapsed restarts from 0.
		if(startTime == 0){
			startTime = time;
		}

		elapsed = time - startTime;
		Iterator<WeatherSprite> iterator = items.iterator();

		while(iterator.hasNext()){
			WeatherSprite item = iterator.next();


			// In state 3, the initial state from Effect, an item is drawn only from its
			// startOffset until its fadeOffset, or indefinitely if fadeOffset is 0. For example,
			// startOffset 500 and duration 4000 at elapsed 5000 give drawTime (5000 - 500) % 4000
			// = 500.
			if(state == 3){
				if(elapsed >= item.startOffset && (item.fadeOffset == 0 || elapsed <= item.fadeOffset)){
					long drawTime = elapsed - item.startOffset;
					// A zero duration leaves drawTime growing without wrapping and avoids a modulo
					// by zero.
					if(item.duration != 0){
						drawTime = drawTime % item.duration;
					}

					item.elapsed = drawTime;

					if(!item.drawFrame(canvas, time, w, h)){
						iterator.remove();
					}
				}
			}else{
				// Other states draw every item regardless of offsets. When elapsed is below
				// startOffset, drawTime is negative, and Java's % keeps the sign: (200 - 500) %
				// 4000 = -300.
				long drawTime = elapsed - item.startOffset;
				if(item.duration != 0){
					drawTime = drawTime % item.duration;
				}

				item.elapsed = drawTime;

				if(!item.drawFrame(canvas, time, w, h)){
					iterator.remove();
				}
			}

		}

		// True while any item remains, so a caller can stop drawing once every layer has finished.
		return items.size() > 0;
	}

	/**
	 * Still-image counterpart of draw(): each item paints its static form with no timing, in list
	 * order.
	 */
	public boolean drawItems(Canvas canvas){
		for (WeatherSprite item:items) {
			item.drawStatic(canvas);
		}

		return true;
	}

	/**
	 * Items receive the new state before the scene stores it. startTime is zeroed so the next
	 * draw() measures elapsed from 0, and state 2 marks the scene finished.
	 */
	public void setState(int state){
		for (WeatherSprite item:items) {
			item.setState(state);
		}

		this.state = state;
		startTime = 0;

		if(state == 2){
			finished = true;
		}
	}

	/**
	 * Hook for subclasses to add the animated layers, reached once through start().
	 */
	public void initItems(){}

	public final Bitmap renderBitmap(int w, int h){
		int width;
		int height;
		float ratio;

		// The key uses w and h as passed, before h is converted to pixels, so each requested size
		// has its own cached bitmap.
		StringBuilder builder = AppUtils.newBuilder("con_i_").append(type).append("_").append(variant);
		String tag =  builder.append("_").append(night ? "1" : "0").append("_").append(w).append("_").append(h).append("_v8").toString();
		Bitmap cached = UiHelper.loadBitmap(context, tag);
		if(cached == null){
			// Both branches give a 320x245 dp base canvas in pixels and convert only h; w is used
			// solely in the cache key. In the first branch, adding 0.5 before the cast rounds h to
			// the nearest pixel.
			if(context instanceof WeatherActivity2){
				UiHelper uiHelper = ((WeatherActivity2)context).uiHelper;
				width = uiHelper.dp(320);
				height = uiHelper.dp(245);
				h = (int) (h * uiHelper.density + 0.5f);
			}else{
				width = AppFlags.dpToPx(320);
				height = AppFlags.dpToPx(245);
				h = AppFlags.dpToPx(h);
			}

			// prepare() runs once per scene, even when several sizes are rendered; later renders
			// reuse the list it built.
			if(!initialized){
				initialized = true;
				prepare();
			}

			Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas fullCanvas = new Canvas(full);

			drawItems(fullCanvas);

			// At density 2 the full bitmap is 640x490; h = 60 dp becomes 120 px, so ratio =
			// 120/490 ≈ 0.245 and the width is ceil(640 × 0.245) = 157 px, keeping the aspect
			// ratio.
			ratio = ((float) h / full.getHeight());

			cached = Bitmap.createBitmap((int) Math.ceil(full.getWidth() * ratio), h, Bitmap.Config.ARGB_8888);
			Canvas ratioCanvas = new Canvas(cached);
			Matrix matrix = new Matrix();

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setAlpha(255);
			paint.setFilterBitmap(true);

			matrix.postScale(ratio, ratio);
			ratioCanvas.drawBitmap(full, matrix, paint);

			// The scaled bitmap is stored under the tag, so the next call with the same key loads
			// it and skips drawing.
			UiHelper.saveBitmap(context, cached, tag, true);
		}

		return cached;
	}
}
