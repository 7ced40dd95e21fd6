/*
 * Fetches a list of video IDs, either by category id or by search query and order, and republishes
 * it as Videos JSON in a local broadcast. Both request overloads run the GET on a new thread and
 * route the main-thread callbacks to shared helpers. onApiNext stores the body in the static
 * response, onApiCompleted parses it, and onApiError picks the failure broadcast. Since response
 * and context are static, completion reads whatever the last onNext wrote, and broadcasts use the
 * context from the latest request call.
 */
package jp.jaltavio.shuffletube.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import jp.jaltavio.shuffletube.model.Videos;
import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.utils.LogHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetVideosApi {

    private static final String TAG = LogHelper.makeLogTag(GetVideosApi.class);
    private static Context context;
    private static String response;
    // Rx turns a null error into completion, so a non-200 status is told by this marker.
    private static final Throwable NO_RESULT = new Throwable("no result");

    /**
     * Turns a JSON array of strings into an ID array by deleting quotes and brackets and splitting
     * on commas. For example, ["a1","b2"] becomes [a1,b2], then a1,b2, then {a1, b2}, and is sent
     * as {"videos":["a1","b2"]} in the kApiGetVideos broadcast. An empty array [] leaves "", which
     * split turns into one empty string.
     */
    private static void onApiCompleted() {
        LogHelper.i(TAG, "GET Videos: completed");
        // Strip the JSON array syntax and split into a plain list of video IDs
        response = response.replaceAll("\"", "");
        response = response.replaceAll("\\[", "");
        response = response.replaceAll("\\]", "");
        // Limit 0 drops trailing empty strings, so a trailing comma adds no entry.
        String[] v = response.split(",", 0);
        Videos videos = new Videos(v);
        Intent i = new Intent(Variables.kApiGetVideos);
        i.putExtra("response", new Gson().toJson(videos));
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    private static void onApiError(Throwable e) {
        LogHelper.e(TAG, "GET Videos: error => " + e);
        // NO_RESULT marks a non-200 status and gives the no-result broadcast. Any other throwable
        // counts as a failure.
        if (e == NO_RESULT)
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Variables.kErrorGetVideosNoResult));
        else
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Variables.kErrorGetVideos));
    }

    /**
     * Each onNext is followed by onCompleted within the same request, and completion parses
     * whatever this field holds at that moment.
     */
    private static void onApiNext(String s) {
        LogHelper.i(TAG, "GET Videos: next: " + s);
        response = s;
    }

    // URL-encodes a query parameter value; null stays null
    private static String encode(String s) {
        // A null argument returns null, which string concatenation in the search URL then writes
        // as the text null.
        if (s == null)
            return null;
        try {
            // URLEncoder uses form encoding, so "cat videos" becomes cat+videos and & becomes %26.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Requests the video IDs of one category; id is appended to the path as decimal text, so 12
     * gives /api/get_videos/12.
     */
    public static Subscription request(Context ctx, int id) {
        context = ctx;
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String apiurl = "http://videoapi.example/api/get_videos/" + String.valueOf(id);
                Request request = new Request.Builder()
                        .url(apiurl)
                        .get()
                        .build();
                OkHttpClient client = new OkHttpClient();
                // Each call builds its own OkHttpClient with 15-second connect and read timeouts.
                client.setConnectTimeout(15, TimeUnit.SECONDS);
                client.setReadTimeout(15, TimeUnit.SECONDS);
                try {
                    Response responses = client.newCall(request).execute();
                    String res = responses.body().string();
                    // The body is read before the status check. A non-200 status is signalled with
                    // NO_RESULT rather than an exception.
                    if (responses.code() != 200)
                        subscriber.onError(NO_RESULT);
                    else {
                        // The order matters because onApiCompleted parses what onApiNext stored.
                        subscriber.onNext(res);
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    // A network failure reaches onApiError as a non-null throwable.
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        onApiCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onApiError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        onApiNext(s);
                    }
                });
    }

    /**
     * Searches by query and sort order. Both are URL-encoded, so spaces and & in a query cannot
     * split the parameters, and the status check and callbacks are the same as for the category
     * request.
     */
    public static Subscription request(Context ctx, String q, String order) {
        context = ctx;
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // For q "cat videos" and order "date", the URL ends with
                // get_search?q=cat+videos&order=date.
                String apiurl = "http://videoapi.example/api/get_search?q=" + encode(q) + "&order=" + encode(order);
                Request request = new Request.Builder()
                        .url(apiurl)
                        .get()
                        .build();
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(15, TimeUnit.SECONDS);
                client.setReadTimeout(15, TimeUnit.SECONDS);
                try {
                    Response responses = client.newCall(request).execute();
                    String res = responses.body().string();
                    // Same status rule as the category request: any code other than 200, such as
                    // 404, yields the no-result broadcast.
                    if (responses.code() != 200)
                        subscriber.onError(NO_RESULT);
                    else {
                        subscriber.onNext(res);
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    // An IOException, including a timeout, yields the general kErrorGetVideos
                    // broadcast.
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        onApiCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onApiError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        onApiNext(s);
                    }
                });

    }
}
