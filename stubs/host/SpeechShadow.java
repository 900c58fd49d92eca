// Stand-in for the text-to-speech engine's language: Robolectric's TextToSpeech stand-in has no
// engine behind getLanguage(), which answers null. This one answers the language last set, else
// the default one. The engine's other part, init and utterances done, is played by the run or test
// through the listeners that the app set.
package host;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

@Implements(TextToSpeech.class)
public class SpeechShadow extends ShadowTextToSpeech {
	@Implementation
	protected Locale getLanguage() {
		// Never null, unlike the real engine, which gives null while not connected.
		return getCurrentLanguage() != null ? getCurrentLanguage() : Locale.getDefault();
	}
}
