/*
 * Base for scenes: holds the context, the startTime and elapsed clock, and a state that starts at
 * 3.
 */
package weather.effect;

import android.content.Context;

public class Effect {
	public Context context;
	public long startTime, elapsed;
	public int state = 3;

	public Effect(Context ctx){
		context = ctx;
	}

}
