/*
 * Looks up the service id for the tapped dialog item in ids and starts a share intent carrying the
 * title and link. Ids 1 to 3 open web share pages, 4 sends mail and 5 opens the SMS composer; any
 * other id does nothing.
 */
package app.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.ArrayList;

// Sends the app's store link through the service picked in the share dialog.
public class ShareClickListener implements DialogInterface.OnClickListener {
	/**
	 * Maps a dialog position to a service id. The position indexes it directly, so its order must
	 * match the dialog's items.
	 */
	public final ArrayList<Integer> ids;
	public final Context context;
	public final String link;
	public final String title;
	public final String tags;

	public ShareClickListener(ArrayList<Integer> ids, Context context, String link, String title, String tags) {
		this.ids = ids;
		this.context = context;
		this.link = link;
		this.title = title;
		this.tags = tags;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		// Any exception, such as an index outside ids, a null argument to the encoder or no
		// activity for the intent, is caught and ignored, so a failed share does nothing.
		try {
			switch (ids.get(which)) {
			case 1:
				// The link is URL-encoded so that its own ? and & characters stay inside the u
				// parameter.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(link, "UTF-8")));
				break;
			case 2:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(title, "UTF-8")
						+ "&url=" + URLEncoder.encode(link, "UTF-8") + "&hashtags=" + URLEncoder.encode(tags, "UTF-8")));
				break;
			case 3:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/share?url=" + URLEncoder.encode(link, "UTF-8")));
				break;
			case 4:
				intent = new Intent(Intent.ACTION_SEND);
				// This MIME type limits the send to apps that handle mail messages.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, title + " " + link);
				break;
			case 5:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.android-dir/mms-sms");
				intent.putExtra("sms_body", title + " " + link);
				break;
			default:
				return;
			}
			// The new-task flag lets the intent start from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
