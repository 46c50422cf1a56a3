package app.drawables;

import app.main.graphics.drawable.SwitchDrawable;

// Holds the switch images a control draws with
public class DrawableController {
	public final SwitchDrawable drawable;

	public DrawableController(SwitchDrawable drawable) {
		this.drawable = drawable;
	}
}
