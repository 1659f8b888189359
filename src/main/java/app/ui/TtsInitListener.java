/*
 * Handles the text-to-speech engine's init callback for a TimeSpeaker and, on success, sets the
 * speech language. If the data for that language is missing or unsupported, it opens the engine's
 * data installer. It then stops, shuts down and drops the speaker's engine.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import dialog.TimeSpeaker;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

	public final TimeSpeaker speech;
	public final Context context;

	public TtsInitListener(TimeSpeaker speech, Context context) {
		this.speech = speech;
		this.context = context;
	}

	@Override
	public final void onInit(int status) {
	    if (status == TextToSpeech.SUCCESS) {
		TextToSpeech tts = (TextToSpeech) speech.textToSpeech;
		if (tts == null) {
			Log.e("TTS", "Initilization Failed!");
			return;
		}
		String language = Locale.getDefault().getLanguage();
		// Italian and Spanish use the device locale; every other language falls back to US
		// English.
		boolean romance = (language.equals("it") || language.equals("es"));
		int result = tts.setLanguage(romance ? Locale.getDefault() : Locale.US);
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
		    Log.e("TTS", "Language not available");
		    Intent installIntent = new Intent();
		    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		    context.startActivity(installIntent);
	    	TextToSpeech engine = (TextToSpeech) speech.textToSpeech;
	    	if (engine != null) {
	    		engine.stop();
	    		engine.shutdown();
	    		// After shutdown the speaker's reference is set to null, so its engine is no
	    		// longer reachable through textToSpeech.
	    		speech.textToSpeech = null;
	    	}
		}
	    } else {
		Log.e("TTS", "Initilization Failed!");
	    }
	}

}
