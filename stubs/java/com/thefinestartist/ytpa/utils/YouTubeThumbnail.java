// Stand-in for the ytpa library (not served): the thumbnail URL of a video.
package com.thefinestartist.ytpa.utils;

import com.thefinestartist.ytpa.enums.Quality;

public class YouTubeThumbnail {

    public static String getUrlFromVideoId(String videoId, Quality quality) {
        return "https://img.youtube.com/vi/" + videoId + "/" + quality.getFileName();
    }
}
