// Stand-in for the ytpa library (not served): opens a video outside the app.
package com.thefinestartist.ytpa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeApp {

    public static void startVideo(Context context, String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
