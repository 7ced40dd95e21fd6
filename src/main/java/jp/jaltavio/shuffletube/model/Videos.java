/*
 * Holds video ID strings under the JSON key videos; GetVideosApi fills it from a split response
 * body and sends it on as Gson JSON.
 */
package jp.jaltavio.shuffletube.model;

import com.google.gson.annotations.SerializedName;

public class Videos {

    @SerializedName("videos")
    private final String[] videos;

    public Videos(String[] videos) {
        this.videos = videos;
    }

    public String[] getVideos() {
        return videos;
    }

    @Override
    public String toString() {
        String result = Videos.class.getSimpleName() + " [";
        result += "videos=" + videos;
        result += "]";
        return result;
    }
}
