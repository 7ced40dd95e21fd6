/*
 * Shows the splash screen while it loads the category list and a first set of videos, then opens
 * MainActivity. After a 600 ms delay it requests categories; every API result comes back as a
 * local broadcast, which is parsed and saved through Document. checkLastTime then chooses between
 * the saved search and the saved or first category and requests videos. When videos arrive they
 * become the current shuffle list and MainActivity is started for a result, with the icon as a
 * shared element. Any failure stops the loading animation and offers a retry dialog, and receivers
 * are registered only between onResume and onPause.
 */
package jp.jaltavio.shuffletube.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.model.Categories;
import jp.jaltavio.shuffletube.model.Category;
import jp.jaltavio.shuffletube.model.Videos;
import jp.jaltavio.shuffletube.network.GetCategoriesApi;
import jp.jaltavio.shuffletube.network.GetVideosApi;
import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.utils.LoadingSplashAnimation;
import jp.jaltavio.shuffletube.utils.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;

import rx.subscriptions.CompositeSubscription;

public class SplashActivity extends Activity {

    /*=============================
        Variables
    =============================*/
    private final String TAG = LogHelper.makeLogTag(SplashActivity.class);

    /**
     * Holds this activity, set in onCreate; each receiver's onReceive has its own context
     * parameter that shadows this field.
     */
    private Context context;
    /**
     * Every API request's subscription is added here so onDestroy can cancel all of them at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Category title or search query of the latest video request, passed to MainActivity as the
     * "keyword" extra.
     */
    private String keyword;

    private LoadingSplashAnimation anim;
    private Videos videos;
    /**
     * Set only by the categories receiver; checkLastTime reads it, so it must be filled before
     * checkLastTime runs.
     */
    private Categories categories;


    /*=============================
        Binding Views
    =============================*/
    @Bind(R.id.img_icon) ImageView iconImage;
    /**
     * These fields are package-visible because the generated ViewBinder assigns them directly;
     * they stay null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.img_logo) ImageView logoImage;
    @Bind(R.id.progress) ProgressWheel progress;


    /*=============================
        Broadcast Receivers
    =============================*/
    private BroadcastReceiver apiGetVideosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.v(TAG, "Broadcast: begin Shuffle");
            // The "response" extra holds the videos JSON; it is saved as the current shuffle list
            // before MainActivity starts.
            videos = new Gson().fromJson(intent.getStringExtra("response"), Videos.class);
            Document.updateCurrentShuffleList(context, videos);
            finishLoadingAnimation();
            startIntent();
        }
    };

    private BroadcastReceiver apiGetCategoriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.v(TAG, "Broadcast: API GET Categories");
            try {
                // The response is a JSON array of category objects. Each element is turned back
                // into a string and parsed with Gson. A malformed array ends in the retry dialog.
                JSONArray root = new JSONArray(intent.getStringExtra("response"));
                int count = root.length();
                // The array has exactly as many slots as the JSON array has elements, filled in
                // order.
                Category[] cats = new Category[count];
                for (int i=0; i<count; i++) {
                    Category c = new Gson().fromJson(root.get(i).toString(), Category.class);
                    LogHelper.d(TAG, "cat: " + c);
                    cats[i] = c;
                }

                categories = new Categories(cats);
                Document.updateCategories(context, categories);
                // With categories stored, checkLastTime decides which videos to request next.
                checkLastTime();
            } catch (JSONException e) {
                e.printStackTrace();
                // The animation stops before the dialog so the progress wheel is hidden behind it.
                finishLoadingAnimation();
                showRetryGetCategoriesDialog();
            }
        }
    };

    private BroadcastReceiver errorGetCategoriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.v(TAG, "Broadcast: API GET Categories");
            finishLoadingAnimation();
            showRetryGetCategoriesDialog();
        }
    };

    private BroadcastReceiver errorGetVideosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.v(TAG, "Broadcast: API GET Categories");
            // Retrying videos goes through checkLastTime, so the choice between saved search and
            // category is made again.
            finishLoadingAnimation();
            showRetryGetVideosDialog();
        }
    };

    private BroadcastReceiver errorGetVideosNoResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.v(TAG, "Broadcast: API GET Categories");
            finishLoadingAnimation();
            // Clearing the saved query and order sends checkLastTime down the category branch
            // instead of repeating a search that returned nothing.
            Document.updateSearchQuery(context, null);
            Document.updateSearchOrder(context, null);
            checkLastTime();
        }
    };


    /*=============================
        Event Listeners
    =============================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws; content transitions
        // are needed for the scene transition in startIntent.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_splah);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        context = this;
        // The animation needs progress and iconImage, so it can only be built after
        // ButterKnife.bind.
        anim = new LoadingSplashAnimation(progress, iconImage);
        Document.initializeAppData(this);

        // A Handler made here posts to the main thread, so the animation and the request start on
        // the UI thread 600 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                beginLoadingAnimation();
                getCategoriesApi();
            }
        }, 600);
    }

    @Override
    protected void onResume() {
        // Receivers are registered on every resume and removed on every pause, so results sent
        // while paused are not handled here.
        initBroadcast();
        super.onResume();
    }

    @Override
    protected void onPause() {
        deleteBroadcast();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Cancels any request still running so its result is not delivered after the activity is
        // gone.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 6 from the started activity finishes the splash as well; any other code
        // leaves it open.
        if (resultCode == 6) {
            finish();
        }
    }



    /*=============================
        Methods
    =============================*/
    private void startIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("keyword", keyword);
        // Request code 2; iconImage is shared under the transition name "shuffle" for the scene
        // transition.
        startActivityForResult(intent, 2,
                ActivityOptions.makeSceneTransitionAnimation((Activity) context, iconImage, "shuffle").toBundle()
        );
    }

    private void initBroadcast() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Each action constant has its own receiver; deleteBroadcast must remove the same five
        // instances.
        lbm.registerReceiver(apiGetVideosReceiver, new IntentFilter(Variables.kApiGetVideos));
        lbm.registerReceiver(apiGetCategoriesReceiver, new IntentFilter(Variables.kApiGetCategories));
        lbm.registerReceiver(errorGetCategoriesReceiver, new IntentFilter(Variables.kErrorGetCategories));
        lbm.registerReceiver(errorGetVideosReceiver, new IntentFilter(Variables.kErrorGetVideos));
        lbm.registerReceiver(errorGetVideosNoResultReceiver, new IntentFilter(Variables.kErrorGetVideosNoResult));
    }

    private void deleteBroadcast() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(apiGetVideosReceiver);
        lbm.unregisterReceiver(apiGetCategoriesReceiver);
        lbm.unregisterReceiver(errorGetCategoriesReceiver);
        lbm.unregisterReceiver(errorGetVideosReceiver);
        lbm.unregisterReceiver(errorGetVideosNoResultReceiver);
    }

    private void getCategoriesApi() {
        LogHelper.i(TAG, "No Cache: GET Categories");
        beginLoadingAnimation();
        // The request's subscription is kept so onDestroy can cancel it.
        subscriptions.add(GetCategoriesApi.request(this));
    }

    private void checkLastTime() {
        // A stored index of 0 means no category was chosen yet, so the first category's id is
        // used; for example, with ids [5, 9] categoryId becomes 5.
        int categoryId = Document.getCurrentCategoryIndex(context);
        if (categoryId == 0) {
            //カテゴリーが未設定
            categoryId = categories.getCategories()[0].getId();
        }
        LogHelper.i(TAG, "Cache: Categories: " + categoryId);

        // A saved search query takes priority over the category and is repeated with its saved
        // order.
        if (Document.getSearchQuery(context) != null) {
            getVideosApiAtSearch(Document.getSearchQuery(context), Document.getSearchOrder(context));
        } else {
            String title = null;
            // Looks up the title for categoryId by scanning every category; if several match, the
            // last one wins.
            for (Category c: categories.getCategories()) {
                if (categoryId == c.getId()) {
                    title = c.getTitle();
                }
            }

            // If no category has the stored id, for example stored 12 with ids [5, 9], the stored
            // categories and index are reset and the list is fetched again.
            if (title == null) {
                Document.resetCategories(context);
                Document.resetCurrentCategoryIndex(context);
                getCategoriesApi();
            } else {
                getVideosApi(categoryId, title);
            }
        }
    }

    /**
     * Requests videos for a category, stores it as the current one and clears the saved search, so
     * a later checkLastTime takes the category branch.
     */
    private void getVideosApi(int id, String query) {
        keyword = query;
        beginLoadingAnimation();
        subscriptions.add(GetVideosApi.request(this, id));
        Document.updateCurrentCategoryIndex(this, id);
        Document.updateSearchQuery(this, null);
        Document.updateSearchOrder(this, null);
    }

    /**
     * Requests videos for a search and saves its query and order, so a later checkLastTime repeats
     * this search.
     */
    private void getVideosApiAtSearch(String query, String order) {
        keyword = query;
        beginLoadingAnimation();
        subscriptions.add(GetVideosApi.request(this, query, order));
        Document.updateSearchQuery(this, query);
        Document.updateSearchOrder(this, order);
    }


    private void beginLoadingAnimation() {
        progress.setVisibility(View.VISIBLE);
        anim.begin();
    }

    private void finishLoadingAnimation() {
        progress.setVisibility(View.GONE);
        anim.finish();
    }



    /**
     * The positive button repeats the categories request; no callback is attached to the negative
     * button, so choosing it starts no request.
     */
    private void showRetryGetCategoriesDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.title_network_error)
                .content(R.string.content_network_error)
                .positiveText(R.string.dialog_positive)
                .negativeText(R.string.dialog_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getCategoriesApi();
                    }
                })
                .show();
    }

    /**
     * The positive button calls checkLastTime, which reuses the categories already loaded rather
     * than fetching them again.
     */
    private void showRetryGetVideosDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.title_network_error)
                .content(R.string.content_network_error)
                .positiveText(R.string.dialog_positive)
                .negativeText(R.string.dialog_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        checkLastTime();
                    }
                })
                .show();
    }
}
