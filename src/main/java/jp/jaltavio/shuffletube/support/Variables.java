/*
 * Holds the string keys used across the app; the three SEARCH_ keys serve as the actions of the
 * local broadcasts that SearchActivity sends when the user picks a search.
 */
package jp.jaltavio.shuffletube.support;

public class Variables {
    public static String kApiGetCategories = "API_GET_CATEGORIES";
    public static String kApiGetVideos = "API_GET_VIDEOS";
    public static String kApiGetInfo = "API_GET_INFO";

    public static String kShareButtonClick = "SHARE_BUTTON_CLICK";
    public static String kProgressFinish = "PROGRESS_FINISH";

    public static String kShareSettingToggle = "SHARE_SETTING_TOGGLE";

    /**
     * Receivers must register for these exact strings, because SearchActivity builds its intents
     * from these fields.
     */
    public static String kSearchKeywordFixed = "SEARCH_KEYWORD_FIXED";
    public static String kSearchFromHistory = "SEARCH_FROM_HISTORY";
    public static String kSearchDefaultSelected = "SEARCH_DEFAULT_SELECTED";

    public static String kErrorGetVideosNoResult = "ERROR_GET_VIDEOS_NO_RESULT";
    public static String kErrorGetVideos = "ERROR_GET_VIDEOS";

    public static String kErrorGetCategories = "ERROR_GET_CATEGORIES";
}
