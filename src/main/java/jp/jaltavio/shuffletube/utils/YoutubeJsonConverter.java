/*
 * Parses a video-detail JSON response into a title, a converted duration string and a localized
 * view-count label, which the getters expose. It reads only the first entry of the items array.
 */
package jp.jaltavio.shuffletube.utils;

import android.content.Context;

import java.text.NumberFormat;

import jp.jaltavio.shuffletube.R;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeJsonConverter {
    private static final String TAG = LogHelper.makeLogTag(YoutubeJsonConverter.class);

    private String title;
    private String duration;
    private String viewCount;

    public YoutubeJsonConverter(Context context, String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // An empty items array or any missing key below throws JSONException. Parsing stops at
            // that point, and any field not yet set stays null.
            JSONObject items = (JSONObject) jsonObject.getJSONArray("items").get(0);
            JSONObject snippet = items.getJSONObject("snippet");
            LogHelper.d(TAG, "title: " + snippet.get("title"));
            title = snippet.getString("title");
            JSONObject content = items.getJSONObject("contentDetails");
            LogHelper.d(TAG, "duration: " + content.get("duration"));
            duration = StringConverter.PT_M_S(content.getString("duration")).toString();
            JSONObject statistics = items.getJSONObject("statistics");
            LogHelper.d(TAG, "viewCount: " + statistics.get("viewCount"));
            // This uses the default locale's digit grouping, so 1234567 becomes "1,234,567" in
            // English before it is placed into the video_count string.
            NumberFormat nfNum = NumberFormat.getNumberInstance();
            viewCount = context.getString(R.string.video_count, nfNum.format(statistics.getLong("viewCount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getViewCount() {
        return viewCount;
    }
}
