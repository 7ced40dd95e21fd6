/*
 * Fetches information for one video hash from an API whose URL comes from string resources, and
 * broadcasts the raw body as kApiGetInfo. The URL is formatted on the calling thread, the GET runs
 * on a new thread, and the callbacks run on the main thread. There, onNext stores the body in the
 * static response, which onCompleted then sends. A failure is only logged, and no broadcast is
 * sent.
 */
package jp.jaltavio.shuffletube.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.utils.LogHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetYoutubeInfoApi {

    private static final String TAG = LogHelper.makeLogTag(GetYoutubeInfoApi.class);
    private static Context context;
    private static String response;

    public static Subscription request(Context ctx, final String hash) {
        // context must be set before the getString calls below, and the main-thread callbacks
        // reuse it statically.
        context = ctx;
        // The yt_api_url resource is a format string that takes the hash and then the key, in that
        // order.
        final String uri = context.getString(R.string.yt_api_url, hash, context.getString(R.string.dummy_api_key));
        // Log the request URL with the API key masked
        LogHelper.i(TAG, "uri: " + context.getString(R.string.yt_api_url, hash, "***"));

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Request request = new Request.Builder()
                        .url(uri)
                        .get()
                        .build();
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(15, TimeUnit.SECONDS);
                client.setReadTimeout(15, TimeUnit.SECONDS);
                try {
                    Response responses = client.newCall(request).execute();
                    // The status code is not checked, so the body of an error reply is broadcast
                    // the same way as a success.
                    String res = responses.body().string();
                    subscriber.onNext(res);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        LogHelper.d(TAG, "GET Videos: completed");
                        Intent i = new Intent(Variables.kApiGetInfo);
                        i.putExtra("response", response);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other request classes, no error broadcast follows, so a
                        // listener waiting on kApiGetInfo gets no signal after a failure.
                        LogHelper.e(TAG, "GET Videos: error => " + e);
                    }

                    @Override
                    public void onNext(String s) {
                        LogHelper.d(TAG, "GET Videos Info (Next): Response => " + s);
                        response = s;
                    }
                });
    }
}
