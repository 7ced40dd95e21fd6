// Stand-in for the ytpa library (not served): steps the music volume up or down.
package com.thefinestartist.ytpa.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

    public static void adjustMusicVolume(Context context, boolean up, boolean showUi) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }
}
