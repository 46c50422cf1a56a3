/*
 * Asks the overlay's host to hide the overlay when the back arrow is clicked.
 */
package ambient.overlay;

import android.view.View;

public class BackClickListener  implements View.OnClickListener {

	public final AddLocationView owner;
	
	public BackClickListener(AddLocationView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.host.hideOverlay();
	}
}
