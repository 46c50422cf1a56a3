package app.billing;

import app.drawables.DrawableController;
import app.main.graphics.drawable.SwitchDrawable;

public class PurchaseBridge extends DrawableController {
	
	public PurchaseBridge (SwitchDrawable dr) {
		super(dr);
	}
}
