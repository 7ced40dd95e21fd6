// Stand-in for the YouTube Android Player API (not served; the real one is a client of the YouTube
// app): the base activity that a YouTubePlayerView lives in.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
