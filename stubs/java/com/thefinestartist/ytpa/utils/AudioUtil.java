// Stand-in for the ytpa library (not served): steps the music volume up or down.
package com.thefinestartist.ytpa.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

    public static void adjustMusicVolume(Context context, boolean up, boolean showUi) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (up ? 1 : -1);
        volume = Math.max(0, Math.min(volume, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }
}
