/*
 * Holds one video record bound to the JSON keys id, title, icon_url, date, duration and
 * view_count; all six fields are final, set only by the constructor, and the getters return them
 * as stored.
 */
package jp.jaltavio.shuffletube.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class History {

    @SerializedName("id")
    private final String id;

    @SerializedName("title")
    private final String title;

    @SerializedName("icon_url")
    private final String iconUrl;

    /**
     * Gson turns this key into a Date; which text format it accepts is decided by the Gson
     * instance doing the parsing, not by this class.
     */
    @SerializedName("date")
    private final Date date;

    /**
     * Duration and view count stay as text, so any number formatting is kept exactly as received.
     */
    @SerializedName("duration")
    private final String duration;

    @SerializedName("view_count")
    private final String viewCount;

    public History(String id, String title, String iconUrl, Date date, String duration, String viewCount) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.date = date;
        this.duration = duration;
        this.viewCount = viewCount;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Date getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getViewCount() {
        return viewCount;
    }

    @Override
    public String toString() {
        String result = History.class.getSimpleName() + " [";
        result += "id=" + id;
        result += ", title=" + title;
        result += ", iconUrl=" + iconUrl;
        result += ", date=" + date;
        result += ", duration=" + duration;
        result += ", viewCount=" + viewCount;
        result += "]";
        return result;
    }
}
