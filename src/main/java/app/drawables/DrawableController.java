package app.drawables;

import app.main.graphics.drawable.SwitchDrawable;

// Base of the controls made with a switch's images
public class DrawableController {
	public DrawableController(SwitchDrawable drawable) {
	}
}
