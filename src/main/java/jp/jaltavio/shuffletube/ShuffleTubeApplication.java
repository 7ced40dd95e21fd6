package jp.jaltavio.shuffletube;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ShuffleTubeApplication extends Application {

    private Tracker mTracker;

    /**
     * The Analytics tracker configured by R.xml.global_tracker, made on the first call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
