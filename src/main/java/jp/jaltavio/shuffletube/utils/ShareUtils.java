/*
 * Shares a YouTube link for a video, with a search query for most targets, through a chosen app or
 * the system's handler for plain text. Each targeted share method first asks PackageManager
 * whether that app's package is installed. If it is, the method launches the app with the text; if
 * not, it opens the store page for that package. Apps are chosen by small integer ids that index
 * sharePackages, which isShareAppInstall, shareAppDl and the send methods all read.
 */
package jp.jaltavio.shuffletube.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import jp.jaltavio.shuffletube.R;

public class ShareUtils {
    private static final String TAG = LogHelper.makeLogTag(ShareUtils.class);

    /**
     * Each id is an index into sharePackages, so the order of the ids and the array must stay in
     * step. An id outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final int GMAIL_ID = 0;
    private static final int LINE_ID = 1;
    private static final int FACEBOOK_ID = 2;
    private static final int TWITTER_ID = 3;
    private static final int GOOGLEPLUS_ID = 4;

    private static final String[] sharePackages = {
            "com.google.android.gm",
            "jp.naver.line.android",
            "com.facebook.katana",
            "com.twitter.android",
            "com.google.android.apps.plus",
    };

    /**
     * The shared text is the short-URL resource, then the video id, one space and the app tag
     * string.
     */
    public static String getYTUrl(Context context, String videoId) {
        return context.getString(R.string.yt_short_url) + videoId + " " + context.getString(R.string.app_tag);
    }

    public static void shareFb(Context context, String query, String videoId) {
        if (isShareAppInstall(context, FACEBOOK_ID)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Setting the package sends the intent straight to that app instead of letting the
            // system pick a handler.
            intent.setPackage(sharePackages[FACEBOOK_ID]);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, query + " " + getYTUrl(context, videoId));
            context.startActivity(intent);
        } else {
            shareAppDl(context, FACEBOOK_ID);
        }
    }

    public static void shareLine(Context context, String query, String videoId) {
        if (isShareAppInstall(context, LINE_ID)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // This app is reached through a URI scheme rather than ACTION_SEND, so the whole text
            // is percent-encoded into the path; the space between query and link becomes %20.
            intent.setData(Uri.parse("line://msg/text/" + Uri.encode(query + " " + getYTUrl(context, videoId))));
            context.startActivity(intent);
        } else {
            shareAppDl(context, LINE_ID);
        }
    }

    public static void shareTw(Context context, String query, String videoId) {
        if (isShareAppInstall(context, TWITTER_ID)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(sharePackages[TWITTER_ID]);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, query + " " + getYTUrl(context, videoId));
            context.startActivity(intent);
        } else {
            shareAppDl(context, TWITTER_ID);
        }
    }

    public static void shareGp(Context context, String query, String videoId) {
        if (isShareAppInstall(context, GOOGLEPLUS_ID)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(sharePackages[GOOGLEPLUS_ID]);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, query + " " + getYTUrl(context, videoId));
            context.startActivity(intent);
        } else {
            shareAppDl(context, GOOGLEPLUS_ID);
        }
    }

    /**
     * No package is set, so the system resolves any activity that accepts plain text, and only the
     * link is sent, without a query.
     */
    public static void shareOther(Context context, String videoId) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getYTUrl(context, videoId));
        context.startActivity(intent);
    }

    public static Boolean isShareAppInstall(Context context, int shareId) {
        Boolean isExist = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Only whether NameNotFoundException is thrown matters here. The returned info is
            // discarded, so a lookup that returns means the package is installed.
            pm.getApplicationInfo(sharePackages[shareId], PackageManager.GET_META_DATA);
            isExist = true;
        } catch (PackageManager.NameNotFoundException e) {
            isExist = false;
        }
        return isExist;
    }

    public static void shareAppDl(Context context, int shareId) {
        Uri uri = Uri.parse("market://details?id=" + sharePackages[shareId]);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
