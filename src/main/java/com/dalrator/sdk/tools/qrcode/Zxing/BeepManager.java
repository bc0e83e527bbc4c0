package com.dalrator.sdk.tools.qrcode.Zxing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Feedback for a decoded code: a short beep and a vibration, each as the scanner's settings say
 * (R.xml.preferences). There is no beep while the ringer is silenced.
 */
@SuppressWarnings("deprecation")
public class BeepManager {

    static final String KEY_PLAY_BEEP = "preferences_play_beep";
    static final String KEY_VIBRATE = "preferences_vibrate";
    private static final int BEEP_MS = 150;
    private static final long VIBRATE_MS = 200L;

    private final Activity activity;
    private ToneGenerator tone;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /** Reads the settings and the ringer mode; readies the beep when one is to be played. */
    public void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        vibrate = prefs.getBoolean(KEY_VIBRATE, true);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        boolean beep = prefs.getBoolean(KEY_PLAY_BEEP, true)
                && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (!beep) {
            close();
        } else if (tone == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public void playBeepSoundAndVibrate() {
        if (tone != null) {
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        }
        if (vibrate) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_MS);
        }
    }

    /** Frees the beep. */
    public void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
