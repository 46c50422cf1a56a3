/*
 * Launches free-form speech recognition in the default locale through the host activity's
 * startActivityForResult with request code 100, showing the prompt string from resources.
 */
package ambient.overlay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.android.cts.weather.R;

import java.util.Locale;

public class SpeechClickListener  implements View.OnClickListener {

	public final AddLocationView owner;
	
	public SpeechClickListener(AddLocationView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int speechRequestCode = 100;
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		// The extra carries the package name of AddLocationView's package.
		intent.putExtra("calling_package", AddLocationView.class.getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, owner.getContext().getString(R.string.speech_input_instruction));
		// The constructor's check for a recognizer happened earlier, so the launch still catches
		// the case where no activity handles the intent and shows a short not-supported toast
		// instead.
		try {

		    owner.host.getActivity().startActivityForResult(intent, speechRequestCode);
		} catch (ActivityNotFoundException e) {
		    Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
		    e.printStackTrace();
		}
				
	}
}
