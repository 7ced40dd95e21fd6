/*
 * Fetches the category list over HTTP and hands the raw body to listeners through a local
 * broadcast. request runs the GET on a new thread, then delivers onNext and onCompleted on the
 * main thread. onNext stores the body in the static response field and onCompleted reads it back
 * into the kApiGetCategories intent, so the two must run in that order. The static context and
 * response are shared by every call to request. An IOException instead yields a
 * kErrorGetCategories broadcast.
 */
package jp.jaltavio.shuffletube.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.utils.LogHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetCategoriesApi {

    private static final String TAG = LogHelper.makeLogTag(GetCategoriesApi.class);
    private static Context context;
    private static String response;

    public static Subscription request(Context ctx) {
        // The context is kept statically because the observer callbacks use it later, on the main
        // thread, to reach LocalBroadcastManager.
        context = ctx;
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String locale = Locale.getDefault().toString();
                LogHelper.i(TAG, "Local: " + locale);
                String apiurl;
                // Locale.toString gives language and country, so only an exact ja_JP selects
                // Japanese; a plain ja locale, or ja_JP with a variant, falls back to en.
                if (locale.equals("ja_JP"))
                    apiurl = "http://videoapi.example/api/get_categories_simple?lang=ja";
                else
                    apiurl = "http://videoapi.example/api/get_categories_simple?lang=en";
                Request request = new Request.Builder()
                        .url(apiurl)
                        .get()
                        .build();
                OkHttpClient client = new OkHttpClient();
                // Connecting and reading each wait at most 15 seconds before the call fails with
                // an IOException.
                client.setConnectTimeout(15, TimeUnit.SECONDS);
                client.setReadTimeout(15, TimeUnit.SECONDS);
                try {
                    Response responses = client.newCall(request).execute();
                    // The status code is not checked, so any response body, including an error
                    // page, goes to onNext.
                    String res = responses.body().string();
                    subscriber.onNext(res);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    // onError sends the error broadcast, which offers a retry.
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        LogHelper.d(TAG, "GET Categories: completed");
                        Intent i = new Intent(Variables.kApiGetCategories);
                        i.putExtra("response", response);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.e(TAG, "GET Categories: error => " + e);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Variables.kErrorGetCategories));
                    }

                    @Override
                    public void onNext(String s) {
                        LogHelper.d(TAG, "GET Categories: next: " + s);
                        response = s;
                    }
                });
    }
}
