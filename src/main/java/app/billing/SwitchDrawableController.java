/*
 * Wraps a SwitchDrawable in the DrawableController base and adds no behaviour.
 */
package app.billing;

import app.drawables.DrawableController;
import app.main.graphics.drawable.SwitchDrawable;

public class SwitchDrawableController extends DrawableController {
	
	public SwitchDrawableController (SwitchDrawable dr) {
		super(dr);
	}
}
