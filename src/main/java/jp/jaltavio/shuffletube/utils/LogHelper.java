/*
 * Builds log tags by prefixing the class name with st_, and passes each level straight to
 * android.util.Log.
 */
package jp.jaltavio.shuffletube.utils;

import android.util.Log;

/**
 * Log tags built from the class name, and thin wrappers around android.util.Log.
 */
public class LogHelper {
    private static final String LOG_PREFIX = "st_";
    /**
     * Android log tags are limited to 23 characters. For example, st_ plus a 22-letter class name
     * is 25 characters, which is cut to its first 23.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
