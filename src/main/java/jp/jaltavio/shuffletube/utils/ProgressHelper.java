/*
 * Animates a FabButton's progress on the main looper. startDeterminate resets it to 0 and posts
 * tick, and tick re-posts itself until progress reaches STEPS, then sends the finish broadcast.
 * stop removes whatever tick is still pending.
 */
package jp.jaltavio.shuffletube.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import jp.jaltavio.shuffletube.support.Variables;

import mbanje.kurt.fabbutton.FabButton;

/**
 * The continuous-play countdown: fills the button from 0 to 100 over DURATION_MS, then sends
 * Variables.kProgressFinish locally. stop() ends it without a broadcast.
 */
public class ProgressHelper {
    private static final long DURATION_MS = 5000;
    private static final int STEPS = 100;

    private final FabButton button;
    private final Context context;
    /**
     * Bound to the main looper, so setProgress and the broadcast run on the UI thread whichever
     * thread calls startDeterminate.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int progress;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress++;
            button.setProgress(progress);
            if (progress < STEPS) {
                // DURATION_MS / STEPS is 50 ms, so the 100 ticks take about 5000 ms in all.
                handler.postDelayed(this, DURATION_MS / STEPS);
            } else {
                // Reached once, at progress 100, and no further tick is posted after it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Variables.kProgressFinish));
            }
        }
    };

    public ProgressHelper(FabButton button, Context context) {
        this.button = button;
        this.context = context;
    }

    public void startDeterminate() {
        progress = 0;
        button.setProgress(0f);
        handler.postDelayed(tick, DURATION_MS / STEPS);
    }

    public void stop() {
        // Only pending ticks are removed; the button keeps the progress it had reached.
        handler.removeCallbacks(tick);
    }
}
