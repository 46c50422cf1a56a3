package app.billing;

import app.drawables.DrawableController;
import app.drawables.SwitchDrawable;

public class PurchaseBridge extends DrawableController {
	
	public PurchaseBridge (SwitchDrawable dr) {
		super(dr);
	}
}
