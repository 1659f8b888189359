/*
 * Speaks lap and total times, given in hundredths, through one shared instance. speakTimes picks
 * the text by ttsMode and formats each time with AppUtils.formatTime, swapping colons for spaces.
 * It queues with QUEUE_FLUSH, so any speech still pending is dropped and only the newest time is
 * heard. Nothing is spoken while textToSpeech is null or ttsMode is 0, so the engine field must be
 * set from outside first.
 */
package dialog;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import app.util.AppUtils;

/**
 * Speaks lap and total times: Main creates the engine on resume when ttsMode is set and shuts
 * it down on pause.
 */
public final class TimeSpeaker {
    public static TimeSpeaker instance;
    /** 0 silent, 1 lap time, 2 total time, 3 both. */
    public int ttsMode;
    public TextToSpeech textToSpeech;

    public static synchronized TimeSpeaker getInstance() {
        if (instance == null) {
            instance = new TimeSpeaker();
        }
        return instance;
    }

    /** Speaks the lap and/or the total time (hundredths) as ttsMode asks. */
    public final void speakTimes(Context context, long lap, long total) {
        if (textToSpeech == null || ttsMode == 0) {
            return;
        }
        String text;
        switch (ttsMode) {
            case 1:
                text = speakable(lap);
                break;
            case 2:
                text = speakable(total);
                break;
            // Any value other than 1 and 2, including values above 3, speaks both times, lap
            // first.
            default:
                text = speakable(lap) + ". " + speakable(total);
                break;
        }
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "chrono");
    }

    private static String speakable(long time) {
        return AppUtils.formatTime(time, false, false).replace(':', ' ');
    }
}
