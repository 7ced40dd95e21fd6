/*
 * Main screen that takes a list of video ids, puts it in random order and shows one video at a
 * time with its thumbnail, title, duration, view count and an embedded YouTube player. Startup
 * binds the views and registers local-broadcast receivers, then shuffles after a short delay.
 * Network requests for categories, videos and video info run as subscriptions and report back
 * through those receivers, which update state and call shuffle, setInfo, checkLastTime or an error
 * dialog. shuffle, next, prev and refresh set index and then go through shuffleCommon, which
 * resets the player area, loads the thumbnail and info, restarts the auto-play countdown and loads
 * the video, creating the player on first use. Fullscreen changes move videoSetWrap between
 * videoWrap and videoFullWrap inside one-shot layout listeners, and the shared state (videos,
 * index, player, full, continuousPlayFlg) is saved through Document.
 */
package jp.jaltavio.shuffletube.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.thefinestartist.ytpa.enums.Orientation;
import com.thefinestartist.ytpa.enums.Quality;
import com.thefinestartist.ytpa.utils.AudioUtil;
import com.thefinestartist.ytpa.utils.YouTubeApp;
import com.thefinestartist.ytpa.utils.YouTubeThumbnail;

import java.util.ArrayList;
import java.util.List;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.ShuffleTubeApplication;
import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.model.Categories;
import jp.jaltavio.shuffletube.model.Category;
import jp.jaltavio.shuffletube.model.PlayerViewSize;
import jp.jaltavio.shuffletube.model.SearchItem;
import jp.jaltavio.shuffletube.model.SearchItems;
import jp.jaltavio.shuffletube.model.SocialItems;
import jp.jaltavio.shuffletube.model.Videos;
import jp.jaltavio.shuffletube.model.ViewSize;
import jp.jaltavio.shuffletube.network.GetCategoriesApi;
import jp.jaltavio.shuffletube.network.GetVideosApi;
import jp.jaltavio.shuffletube.network.GetYoutubeInfoApi;
import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.ui.button.ShuffleButton;
import jp.jaltavio.shuffletube.ui.layout.SquareLayout;
import jp.jaltavio.shuffletube.utils.LoadingVideosAnimation;
import jp.jaltavio.shuffletube.utils.LogHelper;
import jp.jaltavio.shuffletube.utils.ProgressHelper;
import jp.jaltavio.shuffletube.utils.ShareUtils;
import jp.jaltavio.shuffletube.utils.ShuffleUtils;
import jp.jaltavio.shuffletube.utils.YoutubeJsonConverter;

import mbanje.kurt.fabbutton.FabButton;

import org.json.JSONArray;
import org.json.JSONException;

import rx.subscriptions.CompositeSubscription;

public class MainActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener,
        YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.PlayerStateChangeListener,
        YouTubePlayer.PlaybackEventListener {

    /**
     * Intent extra keys read by initialize: EXTRA_ORIENTATION holds a serialized Orientation and
     * EXTRA_PLAYER_STYLE a YouTubePlayer.PlayerStyle. Either one may be absent, in which case a
     * default is used.
     */
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_PLAYER_STYLE = "player_style";
    /**
     * Manifest meta-data key whose string value initialize reads as the API key for the player
     * view.
     */
    private static final String META_DATA_NAME
            = "com.thefinestartist.ytpa.YouTubePlayerActivity.ApiKey";
    /**
     * Request code for the recovery dialog shown when player initialization fails in a way the
     * user can fix; onActivityResult matches it to retry.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * Sensor portrait lets the screen follow the device between both portrait directions; below
     * API level 9 only fixed portrait is used. The lint suppression covers the reference to the
     * newer constant.
     */
    @SuppressLint("InlinedApi")
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < 9 ?
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    @SuppressLint("InlinedApi")
    private static final int LANDSCAPE_ORIENTATION = Build.VERSION.SDK_INT < 9 ?
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /**
     * Log tag, also sent as the screen name with each analytics screen view in onResume.
     */
    private final String TAG = LogHelper.makeLogTag(MainActivity.class);

    @Bind(R.id.img_video)
    ImageView thumb;
    @Bind(R.id.btn_play)
    Button playButton;
    @Bind(R.id.txt_duration)
    TextView durationText;
    @Bind(R.id.txt_view_count)
    TextView viewCountText;
    @Bind(R.id.txt_title)
    TextView titleText;
    @Bind(R.id.btn_determinate)
    FabButton progressButton;
    @Bind(R.id.wrap)
    LinearLayout wrap;
    @Bind(R.id.wrap_share)
    RelativeLayout shareWrap;
    @Bind(R.id.wrap_video)
    SquareLayout videoWrap;
    @Bind(R.id.wrap_video_set)
    RelativeLayout videoSetWrap;
    @Bind(R.id.wrap_video_full)
    RelativeLayout videoFullWrap;
    @Bind(R.id.wrap_player)
    RelativeLayout playerWrap;
    @Bind(R.id.btn_shuffle)
    ShuffleButton shuffleButton;
    @Bind(R.id.progress)
    ProgressWheel progress;
    @Bind(R.id.wrap_ad_rect)
    RelativeLayout adRectWrap;
    @Bind(R.id.view_ad_rect)
    AdView adRectView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.txt_keyword)
    TextView keywordText;

    /**
     * Same object as this, set in onCreate; each receiver's onReceive shadows it with its own
     * context parameter.
     */
    private Context context;
    /**
     * Current auto-play countdown. It stays null until continuous play first starts one, and
     * shuffleCommon stops it and replaces it for each video.
     */
    private ProgressHelper helper;
    private LoadingVideosAnimation anim;
    /**
     * Layout measurements built on the first standard layout pass and reapplied every time the
     * standard layout comes back from fullscreen.
     */
    private ViewSize vs_videoWrap;
    private ViewSize vs_videoSetWrap;
    private PlayerViewSize pvs_playerWrap;

    /**
     * Created lazily in load and added to playerWrap.
     */
    private YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess; onError sets it back to null on a service disconnection
     * so that the next load builds a new player view.
     */
    private YouTubePlayer player;
    private String googleApiKey;
    private YouTubePlayer.PlayerStyle playerStyle;
    private boolean showAudioUi;
    private boolean handleError;
    private Orientation orientation;
    /**
     * First video id of the previous order, so that a reshuffle never starts on the same video
     * while more than one video is available.
     */
    private String prevId;

    /**
     * Cap on searchHistory; once an add pushes the size past it, the oldest entry is dropped.
     */
    private final int MAX_HISTORY_SIZE = 100;

    /**
     * Holds the subscription of every API request; onDestroy unsubscribes them all at once when
     * the activity ends.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Videos videos;
    private Categories categories;
    /**
     * Oldest entry first; every confirmed search is appended, including repeats.
     */
    private List<SearchItem> searchHistory = new ArrayList<>();
    /**
     * Mirrors the player's fullscreen state as reported to onFullscreen; shuffleCommon and
     * onBackPressed branch on it.
     */
    private boolean full = false;

    private String keyword;
    /**
     * Position in videos.getVideos() of the current video; next and prev wrap it so it stays
     * inside the array.
     */
    private int index = 0;

    /**
     * Loaded from Document. When true, each new video starts a countdown whose finish broadcast
     * calls play, and an ended video moves on to the next one.
     */
    private boolean continuousPlayFlg = true;
    /**
     * Set to true each time load creates a new player; play then checks once more 300 ms after the
     * first play call.
     */
    private boolean firstFlg = true;

    private Tracker mTracker;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView; the search screen is opened
        // with a shared-element transition on keywordText.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(R.layout.activity_main);
        // Fills every @Bind field through the generated binder, so it must run before any view
        // field is used, starting with toolbar on the next line.
        ButterKnife.bind(this);

        setActionBar(toolbar);
        // The title is left empty because keywordText shows the current category or query.
        getActionBar().setTitle("");

        context = this;
        anim = new LoadingVideosAnimation(progress, shuffleButton);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API)
                .build();

        // Doc
        continuousPlayFlg = Document.getContinuousPlay(this);
        // A null result means no history was saved, and the list stays empty.
        if (null != Document.getSearchHistory(this)) {
            searchHistory = Document.getSearchHistory(this).getSearchItems();
        }

        // Receivers are registered before any request is sent, so no response broadcast can arrive
        // unheard.
        initBroadcast();
        initAd();
        initGUI();
        initShareSetting();
        setStandardGUI();
        categories = Document.getCategories(this);
        // With no saved list, videos stays null and the delayed shuffle does nothing.
        videos = Document.getCurrentShuffleList(this);
        setKeyword(getIntent().getStringExtra("keyword"));

        // The first shuffle runs on the main thread 600 ms after onCreate instead of inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shuffle();
            }
        }, 600);

    }

    @Override
    protected void onResume() {

        // A screen view hit is sent every time the activity comes to the foreground, not just on
        // creation.
        mTracker = ((ShuffleTubeApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();

    }

    @Override
    protected void onDestroy() {

        // Everything registered or subscribed during the activity's life is released before
        // super.onDestroy.
        deleteBroadcast();
        subscriptions.unsubscribe();
        super.onDestroy();


    }

    /**
     * Broadcast
     */

    private BroadcastReceiver apiGetVideosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: begin Shuffle");
            // The response extra holds the video list as JSON and replaces the current list.
            // Without it, the list already held is shuffled again.
            if (null != intent.getStringExtra("response")) {
                Gson gson = new Gson();
                videos = gson.fromJson(intent.getStringExtra("response"), Videos.class);
                finishLoadingAnimation();
                shuffle();
            } else {
                shuffle();
            }
        }

    };

    private BroadcastReceiver apiGetInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: API GET Info");
            // The response holds the info JSON for the video at the current index, as requested by
            // getInfoApi.
            setInfo(intent.getStringExtra("response"));

        }
    };

    private BroadcastReceiver apiGetCategoriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: API GET Categories");

            try {
                // Each element is parsed into its own Category. Malformed JSON keeps the old
                // categories and ends in the retry dialog.
                JSONArray root = new JSONArray(intent.getStringExtra("response"));
                int count = root.length();
                Category[] cats = new Category[count];
                for (int i = 0; i < count; i++) {
                    // Each array element's toString gives that element's JSON text, which Gson
                    // maps to a Category.
                    Category c = new Gson().fromJson(root.get(i).toString(), Category.class);
                    LogHelper.d(TAG, "cat: " + c);
                    cats[i] = c;
                }

                categories = new Categories(cats);
                Document.updateCategories(context, categories);
                // With the categories saved, checkLastTime chooses the category or the search to
                // load.
                checkLastTime();

            } catch (JSONException e) {
                e.printStackTrace();
                finishLoadingAnimation();
                showRetryGetVideosDialog();
            }

        }
    };

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: Share");
            // The id is the view id of the tapped share button; a missing extra gives 0, which
            // matches no case in share.
            share(intent.getIntExtra("id", 0));

        }
    };

    private BroadcastReceiver progressFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: ProgressFinish");
            // The auto-play countdown has ended, so the current video starts as if the play button
            // had been pressed.
            play();

        }
    };

    private BroadcastReceiver shareSettingToggleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: shareSettingToggle");
            // The id is a share item id; shareSetting shows only that item's button and saves the
            // choice.
            shareSetting(intent.getStringExtra("id"), intent.getBooleanExtra("check", false));

        }
    };

    private BroadcastReceiver searchKeywordFixedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: searchKeywordFixed");
            String query = intent.getStringExtra("keyword");
            String order = intent.getStringExtra("order");

            // Example: with 100 entries, this add makes 101, and the removal of index 0 brings the
            // list back to 100.
            searchHistory.add(new SearchItem(query, order));
            if (MAX_HISTORY_SIZE < searchHistory.size()) {
                searchHistory.remove(0);
            }
            // The whole list is saved after each change, so history survives a restart.
            Document.updateSearchHistory(context, new SearchItems(searchHistory));

            getVideosApiAtSearch(query, order);

        }
    };

    private BroadcastReceiver searchFromHistoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: searchFromHistory");
            String query = intent.getStringExtra("keyword");
            String order = intent.getStringExtra("order");

            // A search started from history runs again without adding a new history entry.
            getVideosApiAtSearch(query, order);

        }
    };

    private BroadcastReceiver searchDefaultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: searchDefault");
            // Clearing the stored query and order makes checkLastTime load a category rather than
            // repeat the last search.
            Document.updateSearchQuery(context, null);
            Document.updateSearchOrder(context, null);
            getVideosApi(intent.getIntExtra("id", 0), intent.getStringExtra("title"));

        }
    };

    private BroadcastReceiver errorGetCategoriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: API GET Categories");
            // Each error receiver ends the loading animation before showing its dialog; the retry
            // dialog reruns checkLastTime.
            finishLoadingAnimation();
            showRetryGetVideosDialog();

        }
    };

    private BroadcastReceiver errorGetVideosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: API GET Categories");
            finishLoadingAnimation();
            showRetryGetVideosDialog();

        }
    };

    private BroadcastReceiver errorGetVideosNoResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogHelper.v(TAG, "Broadcast: API GET Categories");
            finishLoadingAnimation();
            // The no-result dialog has only an OK button and does not retry.
            showNoResultDialog();

        }
    };

    private void initBroadcast() {

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Each receiver listens to exactly one action name from Variables; deleteBroadcast must
        // unregister this same set.
        lbm.registerReceiver(apiGetVideosReceiver, new IntentFilter(Variables.kApiGetVideos));
        lbm.registerReceiver(apiGetInfoReceiver, new IntentFilter(Variables.kApiGetInfo));
        lbm.registerReceiver(apiGetCategoriesReceiver, new IntentFilter(Variables.kApiGetCategories));
        lbm.registerReceiver(shareReceiver, new IntentFilter(Variables.kShareButtonClick));
        lbm.registerReceiver(progressFinishReceiver, new IntentFilter(Variables.kProgressFinish));
        lbm.registerReceiver(shareSettingToggleReceiver, new IntentFilter(Variables.kShareSettingToggle));
        lbm.registerReceiver(searchKeywordFixedReceiver, new IntentFilter(Variables.kSearchKeywordFixed));
        lbm.registerReceiver(searchFromHistoryReceiver, new IntentFilter(Variables.kSearchFromHistory));
        lbm.registerReceiver(searchDefaultReceiver, new IntentFilter(Variables.kSearchDefaultSelected));
        lbm.registerReceiver(errorGetCategoriesReceiver, new IntentFilter(Variables.kErrorGetCategories));
        lbm.registerReceiver(errorGetVideosReceiver, new IntentFilter(Variables.kErrorGetVideos));
        lbm.registerReceiver(errorGetVideosNoResultReceiver, new IntentFilter(Variables.kErrorGetVideosNoResult));
    }

    private void deleteBroadcast() {

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(apiGetVideosReceiver);
        lbm.unregisterReceiver(apiGetInfoReceiver);
        lbm.unregisterReceiver(apiGetCategoriesReceiver);
        lbm.unregisterReceiver(shareReceiver);
        lbm.unregisterReceiver(progressFinishReceiver);
        lbm.unregisterReceiver(shareSettingToggleReceiver);
        lbm.unregisterReceiver(searchKeywordFixedReceiver);
        lbm.unregisterReceiver(searchFromHistoryReceiver);
        lbm.unregisterReceiver(searchDefaultReceiver);
        lbm.unregisterReceiver(errorGetCategoriesReceiver);
        lbm.unregisterReceiver(errorGetVideosReceiver);
        lbm.unregisterReceiver(errorGetVideosNoResultReceiver);

    }

    /**
     * GUI
     */

    private void initGUI() {

        // INVISIBLE rather than GONE keeps playerWrap in the layout while it is hidden.
        playerWrap.setVisibility(View.INVISIBLE);

    }

    private void initAd() {

        // Requests from the emulator and from the listed test devices receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("61879149214497EEABBEA7BF5B4729E8")
                .addTestDevice("81227BDFC8747BBF5AE68B4E1FEC140F")
                .addTestDevice("FAF9D01278F2D5C82951257AECEE9305")
                .build();
        adRectView.loadAd(adRequest);

    }

    private void initShareSetting() {

        // A null result means no share choice has been saved yet.
        SocialItems items = Document.getCurrentSocialItems(context);
        // Index i of the saved social items maps to buttonIds[i], so this order must match the
        // item order.
        int[] buttonIds = new int[5];
        buttonIds[0] = R.id.btn_fb;
        buttonIds[1] = R.id.btn_tw;
        buttonIds[2] = R.id.btn_line;
        buttonIds[3] = R.id.btn_gp;
        buttonIds[4] = R.id.btn_share;

        if (null != items) {
            for (int i = 0; i < items.getSocialItems().length; i++) {
                // Only the first item marked visible has its button shown; the loop stops there,
                // and the other buttons keep the visibility set in the layout.
                if (items.getSocialItems()[i].isVis()) {
                    ButterKnife.findById(this, buttonIds[i]).setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            // Without saved items, the generic share button is shown.
            ButterKnife.findById(this, R.id.btn_share).setVisibility(View.VISIBLE);
        }

    }

    private void setKeyword(String newKeyword) {

        keyword = newKeyword;
        // The keyword is also passed to the search screen when it is opened from the menu.
        keywordText.setText(keyword);

    }

    private void setStandardGUI() {

        // The standard layout uses the primary color for the status bar; fullscreen switches it to
        // black.
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        wrap.setVisibility(View.VISIBLE);
        // Sizes can only be read after layout, so the work waits for the next global layout pass
        // and then removes its own listener. Each call to setStandardGUI adds a new one-shot
        // listener.
        shareWrap.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {

                        // 2回目以降: videoSetWrapをvideoWrapに戻す
                        if (null != vs_videoWrap) {
                            // A view can have only one parent, so videoSetWrap is detached from
                            // the fullscreen wrap before being added back to videoWrap.
                            ViewGroup parent = (ViewGroup) videoSetWrap.getParent();
                            if (null != parent) {
                                parent.removeView(videoSetWrap);
                            }
                            videoWrap.addView(videoSetWrap);
                            videoFullWrap.setVisibility(View.GONE);
                        }

                        // Init ViewSize
                        if (null == vs_videoWrap) {
                            // These objects are built only on the first pass, while the views are
                            // in the standard layout; later passes reuse the same instances.
                            vs_videoWrap = new ViewSize(videoWrap);
                        }
                        if (null == vs_videoSetWrap) {
                            vs_videoSetWrap = new ViewSize(videoSetWrap);
                        }
                        if (null == pvs_playerWrap) {
                            pvs_playerWrap = new PlayerViewSize(videoWrap, videoSetWrap);
                        }

                        // Set ViewSize
                        vs_videoWrap.setSize(videoWrap);
                        vs_videoSetWrap.setSize(videoSetWrap);
                        pvs_playerWrap.setSize(playerWrap);

                        shareWrap.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        LogHelper.d(TAG, "-----------------------------");
                        LogHelper.d(TAG, "=== 縦: VeideoWrap");
                        LogHelper.d(TAG, "Width: " + videoWrap.getWidth());
                        LogHelper.d(TAG, "Height: " + videoWrap.getHeight());
                        LogHelper.d(TAG, "X: " + videoWrap.getX());
                        LogHelper.d(TAG, "Y: " + videoWrap.getY());
                        LogHelper.d(TAG, "=== 縦: VideoSetWrap");
                        LogHelper.d(TAG, "Width: " + videoSetWrap.getWidth());
                        LogHelper.d(TAG, "Height: " + videoSetWrap.getHeight());
                        LogHelper.d(TAG, "X: " + videoSetWrap.getX());
                        LogHelper.d(TAG, "Y: " + videoSetWrap.getY());

                    }
                }
        );

    }

    private void setFullScreanGUI() {

        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        // Runs once after the next layout pass: it moves videoSetWrap into the fullscreen wrap and
        // makes it and playerWrap fill their parents from the origin.
        playerWrap.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {

                        // addView on a view that still has a parent would throw, so videoSetWrap
                        // is detached first.
                        ViewGroup parent = (ViewGroup) videoSetWrap.getParent();
                        if (null != parent) {
                            parent.removeView(videoSetWrap);
                        }

                        videoFullWrap.addView(videoSetWrap);
                        videoFullWrap.setVisibility(View.VISIBLE);
                        videoSetWrap.setLayoutParams(
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT
                                )
                        );
                        videoSetWrap.setY(0);
                        videoSetWrap.setX(0);

                        playerWrap.setLayoutParams(
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT
                                )
                        );
                        playerWrap.setY(0);
                        playerWrap.setX(0);

                        playerWrap.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        LogHelper.d(TAG, "-----------------------------");
                        LogHelper.d(TAG, "=== 横: VideoWrap");
                        LogHelper.d(TAG, "Width: " + videoWrap.getWidth());
                        LogHelper.d(TAG, "Height: " + videoWrap.getHeight());
                        LogHelper.d(TAG, "X: " + videoWrap.getX());
                        LogHelper.d(TAG, "Y: " + videoWrap.getY());
                        LogHelper.d(TAG, "=== 横: VideoSetWrap");
                        LogHelper.d(TAG, "Width: " + videoSetWrap.getWidth());
                        LogHelper.d(TAG, "Height: " + videoSetWrap.getHeight());
                        LogHelper.d(TAG, "X: " + videoSetWrap.getX());
                        LogHelper.d(TAG, "Y: " + videoSetWrap.getY());
                    }
                }
        );

    }

    private void shareSetting(String id, boolean check) {

        // Positions in the share_items array line up with the five buttons in buttonIds.
        CharSequence ids[] = context.getResources().getTextArray(R.array.share_items);
        int[] buttonIds = new int[ids.length];
        buttonIds[0] = R.id.btn_fb;
        buttonIds[1] = R.id.btn_tw;
        buttonIds[2] = R.id.btn_line;
        buttonIds[3] = R.id.btn_gp;
        buttonIds[4] = R.id.btn_share;

        // Exactly the button whose share item equals id is shown and all the others are hidden, so
        // only one share button is visible at a time.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(id)) {
                ButterKnife.findById(this, buttonIds[i]).setVisibility(View.VISIBLE);
            } else {
                ButterKnife.findById(this, buttonIds[i]).setVisibility(View.GONE);
            }
        }

        // The choice is saved so that initShareSetting shows the same button on the next start.
        Document.updateCurrentSocialItems(context, id);

    }

    private void showRetryGetVideosDialog() {

        new MaterialDialog.Builder(this)
                .title(R.string.title_network_error)
                .content(R.string.content_network_error)
                .positiveText(R.string.dialog_positive)
                .negativeText(R.string.dialog_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The retry button reruns checkLastTime, which requests the stored search,
                        // the stored category or the category list again; the negative button only
                        // closes the dialog.
                        checkLastTime();
                    }
                })
                .show();

    }

    private void showNoResultDialog() {

        new MaterialDialog.Builder(this)
                .title(R.string.title_no_result)
                .positiveText(R.string.dialog_ok)
                .show();

    }

    @OnClick(R.id.btn_play)
    public void onPlayButtonClick() {

        // Through play, a manual start also stops the auto-play countdown.
        play();

    }

    @OnClick(R.id.btn_ad_close)
    public void onAdCloseButtonClick() {

        // This undoes what shuffle did when it showed the rectangle ad.
        adRectWrap.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

    }

    /**
     * API Get
     */

    private void getCategoriesApi() {

        LogHelper.i(TAG, "No Cache: GET Categories");
        beginLoadingAnimation();
        // The subscription is kept so that onDestroy can cancel it; the result comes back through
        // the categories receivers.
        subscriptions.add(GetCategoriesApi.request(this));

    }


    /**
     * A stored search query takes priority. Otherwise the stored category id is used, with 0
     * meaning none, which falls back to the first category. Example: stored id 0 and categories
     * with ids 7 and 12 give categoryId 7, and its title goes to getVideosApi. If the id matches
     * no category, the cache is reset and the categories are fetched again, and the receiver then
     * calls back here.
     */
    private void checkLastTime() {

        // Category
        int categoryId = Document.getCurrentCategoryIndex(context);
        if (categoryId == 0) {
            // This needs categories to be loaded with at least one entry.
            categoryId = categories.getCategories()[0].getId();
        }
        LogHelper.i(TAG, "Cache: Categories: " + categoryId);

        // 検索実行の場合
        if (null != Document.getSearchQuery(context)) {
            getVideosApiAtSearch(Document.getSearchQuery(context), Document.getSearchOrder(context));
        } else {
            String title = null;
            // The loop does not break, so if two categories share an id, the last title wins.
            for (Category c : categories.getCategories()) {
                if (categoryId == c.getId()) {
                    title = c.getTitle();
                }
            }

            if (title == null) {
                Document.resetCategories(context);
                Document.resetCurrentCategoryIndex(context);
                getCategoriesApi();
            } else {
                getVideosApi(categoryId, title);
            }
        }

    }

    private void getVideosApi(int id, String title) {

        // The category title becomes the visible keyword.
        setKeyword(title);
        beginLoadingAnimation();
        subscriptions.add(GetVideosApi.request(this, id));
        // The category id is stored and the search is cleared, so the next checkLastTime reloads
        // this category.
        Document.updateCurrentCategoryIndex(this, id);
        Document.updateSearchQuery(this, null);
        Document.updateSearchOrder(this, null);

    }

    private void getVideosApiAtSearch(String q, String order) {

        setKeyword(q);
        beginLoadingAnimation();
        subscriptions.add(GetVideosApi.request(this, q, order));
        // The query and order are stored, so the next checkLastTime repeats this search.
        Document.updateSearchQuery(this, q);
        Document.updateSearchOrder(this, order);

    }

    private void getInfoApi() {

        // Asks for info on the video at the current index; the reply reaches setInfo through
        // apiGetInfoReceiver.
        subscriptions.add(GetYoutubeInfoApi.request(this, videos.getVideos()[index]));

    }

    /**
     * Animation
     */

    private void beginLoadingAnimation() {

        // While loading, the shuffle button shows the btn_shuffle_no image and the progress wheel
        // appears; finishLoadingAnimation puts btn_shuffle back.
        shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_shuffle_no));
        progress.setVisibility(View.VISIBLE);
        anim.begin();

    }

    private void finishLoadingAnimation() {

        shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_shuffle));
        anim.finish();

    }

    /**
     * YouTube Common
     */

    private void shuffle() {

        if (null != videos) {

            // ShuffleUtils.random reorders the array it is given, which is why the first element
            // is read after the call.
            if (prevId == null) {
                ShuffleUtils.random(videos.getVideos());
                prevId = videos.getVideos()[0];
            } else {
                // Example: with the order a, b, c, the loop repeats until the new first element is
                // b or c.
                prevId = videos.getVideos()[0];
                // A single video can never change places
                do {
                    ShuffleUtils.random(videos.getVideos());
                } while (videos.getVideos().length > 1 && prevId.equals(videos.getVideos()[0]));
            }
            // The new order starts at its first video.
            index = 0;

            shuffleCommon();

            // Called with 1 here and with 5 from onVideoEnded; a true result shows the rectangle
            // ad in place of the play button that shuffleCommon showed.
            if (Document.updateShuffleCount(this, 1)) {
                LogHelper.d(TAG, "Ad: Rectangle: Show");
                adRectWrap.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }


        }

    }

    private void next() {

        if (null != videos) {

            // The index wraps forward: with three videos, index 2 moves to 0.
            index = videos.getVideos().length <= index + 1 ? 0 : index + 1;

            LogHelper.d(TAG, "next: " + index);
            shuffleCommon();

        }

    }

    private void prev() {

        if (null != videos) {

            // The index wraps backward: with three videos, index 0 moves to 2.
            index = index - 1 < 0 ? videos.getVideos().length - 1 : index - 1;

            LogHelper.d(TAG, "prev: " + index);
            shuffleCommon();

        }

    }

    private void refresh() {

        // Reloads the video at the same index, for example after onError drops the player.
        if (null != videos) {
            shuffleCommon();
        }

    }

    private void shuffleCommon() {

        // The index is saved before anything else, so the current position is stored even if a
        // later step fails.
        Document.updateCurrentShuffleIndex(context, index);
        if (null != player) {
            // Pausing stops the old video while the next one is set up.
            player.pause();
        }

        // In the standard layout, the player is hidden behind the thumbnail and the play button;
        // in fullscreen, the full wrap stays visible.
        if (!full) {
            full = false;
            playerWrap.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);

        } else {
            playerWrap.setVisibility(View.GONE);
            videoFullWrap.setVisibility(View.VISIBLE);
        }

        setThumb();
        getInfoApi();
        // Stopping the previous helper keeps only one countdown running at a time.
        if (null != helper) {
            helper.stop();
        }
        if (continuousPlayFlg) {
            // The progress resets to zero before a new helper starts counting for this video.
            progressButton.setProgress(0f);
            helper = new ProgressHelper(progressButton, this);
            helper.startDeterminate();
        }
        // Loading comes last, after the thumbnail, the info request and the countdown are in place
        // for the new index.
        load();

    }

    private void share(int id) {

        if (null != videos) {
            LogHelper.v(TAG, "Share id: " + id);

            // The share button that was tapped selects the target; the first four get the shown
            // title and the video id, the generic share gets only the id, and any other id does
            // nothing.
            switch (id) {
                case R.id.btn_fb:
                    LogHelper.d(TAG, "Share: Facebook");
                    ShareUtils.shareFb(context, titleText.getText().toString(), videos.getVideos()[index]);
                    break;
                case R.id.btn_tw:
                    LogHelper.d(TAG, "Share: Twitter");
                    ShareUtils.shareTw(context, titleText.getText().toString(), videos.getVideos()[index]);
                    break;
                case R.id.btn_line:
                    LogHelper.d(TAG, "Share: Line");
                    ShareUtils.shareLine(context, titleText.getText().toString(), videos.getVideos()[index]);
                    break;
                case R.id.btn_gp:
                    LogHelper.d(TAG, "Share: Google+");
                    ShareUtils.shareGp(context, titleText.getText().toString(), videos.getVideos()[index]);
                    break;
                case R.id.btn_share:
                    LogHelper.d(TAG, "Share: Other");
                    ShareUtils.shareOther(context, videos.getVideos()[index]);
                    break;
            }
        }
    }


    /**
     * YouTube Set
     */

    private void setInfo(String json) {

        // The converter parses the info JSON, and the title, duration and view count text come
        // from it as it formats them.
        YoutubeJsonConverter yc = new YoutubeJsonConverter(this, json);
        titleText.setText(yc.getTitle());
        durationText.setText(yc.getDuration());
        viewCountText.setText(yc.getViewCount());

    }

    private void setThumb() {

        // The thumbnail URL is built from the video id at high quality and scaled to 360 by 360;
        // the novideo drawable is shown if it fails.
        Glide.with(this)
                .load(YouTubeThumbnail.getUrlFromVideoId(videos.getVideos()[index], Quality.HIGH))
                .error(R.drawable.novideo)
                .override(360, 360)
                .into(thumb);

        thumb.setVisibility(View.VISIBLE);

    }

    /**
     * YouTube Facade
     */

    private void load() {

        if (null != videos) {

            // On first use, initialize must run before the view's initialize, since it sets
            // googleApiKey. Initialization is asynchronous, and onInitializationSuccess loads the
            // video at the current index.
            if (null == player) {
                firstFlg = true;
                initialize();
                playerView = new YouTubePlayerView(this);
                playerView.initialize(googleApiKey, MainActivity.this);
                playerWrap.addView(playerView, new FrameLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

            } else {
                // onLoaded pauses the video right after it loads, so it waits for play.
                player.loadVideo(videos.getVideos()[index]);
            }

        }

    }

    private void play() {

        // Playing stops the countdown and replaces the thumbnail and play button with the player.
        if (null != helper) {
            helper.stop();
        }

        progressButton.setProgress(0f);
        playerWrap.setVisibility(View.VISIBLE);
        thumb.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        if (null != player && !player.isPlaying()) {

            player.play();

            // For a newly created player, a second check runs 300 ms later and calls play again if
            // the video still is not playing; firstFlg is cleared only when that retry happens.
            if (firstFlg) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!player.isPlaying()) {
                            firstFlg = false;
                            player.play();
                        }
                    }
                }, 300);
            }
        }

    }

    /*
     * Youtube Player Activity Facade
     */

    private void initialize() {

        try {
            // The API key comes from the manifest meta-data under META_DATA_NAME; a missing key
            // stops the app with an explicit NullPointerException.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            googleApiKey = ai.metaData.getString(META_DATA_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (googleApiKey == null) {
            throw new NullPointerException(
                    "Google API key must not be null. Set your api key as meta data in AndroidManifest.xml file.");
        }

        // The player style and orientation come from intent extras, with DEFAULT and AUTO when
        // absent.
        playerStyle = (YouTubePlayer.PlayerStyle) getIntent().getSerializableExtra(EXTRA_PLAYER_STYLE);
        if (playerStyle == null) {
            playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;
        }

        orientation = (Orientation) getIntent().getSerializableExtra(EXTRA_ORIENTATION);
        if (orientation == null) {
            orientation = Orientation.AUTO;
        }

        // showAudioUi is passed to AudioUtil by onKeyDown when the volume keys are pressed.
        showAudioUi = true;

        handleError = false;

    }

    @Override
    public void onInitializationSuccess(
            YouTubePlayer.Provider provider,
            YouTubePlayer youTubePlayer,
            boolean wasRestored
    ) {

        player = youTubePlayer;
        // The activity itself receives the player's fullscreen, state-change and playback
        // callbacks.
        player.setOnFullscreenListener(this);
        player.setPlayerStateChangeListener(this);
        player.setPlaybackEventListener(this);

        // The player controls orientation and system UI, goes fullscreen whenever the device is in
        // landscape, and leaves the layout change to onFullscreen because of the custom-layout
        // flag.
        player.setFullscreenControlFlags(
                YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION
                        | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI
                        | YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT
                        | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE
        );

        switch (playerStyle) {
            case CHROMELESS:
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                break;
            case MINIMAL:
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                break;
            default:
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }

        // When the player restored its own state, the video is not loaded again.
        if (!wasRestored) {
            player.loadVideo(videos.getVideos()[index]);
        }
    }

    @Override
    public void onInitializationFailure(
            YouTubePlayer.Provider provider,
            YouTubeInitializationResult errorReason
    ) {

        // A recoverable error shows the library's dialog, and its result returns to
        // onActivityResult; any other error shows the reason in a long toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(
                    "There was an error initializing the YouTubePlayer (%1$s)",
                    errorReason.toString()
            );
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Initialization is retried for this request code whatever the resultCode is.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            playerView.initialize(googleApiKey, MainActivity.this);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Rotating the device turns the player's fullscreen on or off, and the player reports the
        // change through onFullscreen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (null != player) {
                player.setFullscreen(true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (null != player) {
                player.setFullscreen(false);
            }
        }

    }

    /**
     * YouTubePlayer.OnFullscreenListener
     */

    @Override
    public void onFullscreen(boolean fullScreen) {

        // full is updated first, so shuffleCommon and onBackPressed see the new state. Without a
        // player, the standard layout is used.
        full = fullScreen;
        if (fullScreen && null != player) {
            setRequestedOrientation(LANDSCAPE_ORIENTATION);
            setFullScreanGUI();
        } else {
            setRequestedOrientation(PORTRAIT_ORIENTATION);
            setStandardGUI();
        }

    }

    /**
     * YouTubePlayer.PlayerStateChangeListener
     */

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {

        LogHelper.e(TAG, "onError: " + reason.name());
        // After a service disconnection, the player is dropped, so refresh goes through load and
        // builds a new player at the same index.
        if (YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION.equals(reason)) {
            player = null;
            refresh();
        } else if (YouTubePlayer.ErrorReason.INTERNAL_ERROR.equals(reason)) {
        }

        // handleError is set in initialize; the video opens in the external app only when it is
        // true.
        if (handleError && YouTubePlayer.ErrorReason.NOT_PLAYABLE.equals(reason)) {
            YouTubeApp.startVideo(this, videos.getVideos()[index]);
        }

    }

    @Override
    public void onAdStarted() {
        LogHelper.v(TAG, "Youtube: onAdStarted");
    }

    @Override
    public void onLoaded(String videoId) {
        LogHelper.v(TAG, "Youtube: onLoaded");
        // Pausing here keeps every loaded video still until play is called by the button or the
        // countdown.
        player.pause();
    }

    @Override
    public void onLoading() {
        LogHelper.v(TAG, "Youtube: onLoading");
    }

    @Override
    public void onVideoEnded() {
        LogHelper.v(TAG, "Youtube: onVideoEnded");
        if (continuousPlayFlg) {
            // A finished video adds 5 to the shuffle count; the result is ignored here, so the
            // rectangle ad is shown only from shuffle.
            Document.updateShuffleCount(this, 5);
            next();
        }
    }

    @Override
    public void onVideoStarted() {
        LogHelper.v(TAG, "Youtube: onVideoStarted");
    }

    /**
     * YouTubePlayer.PlaybackEventListener
     */

    @Override
    public void onPlaying() {
        LogHelper.v(TAG, "Youtube: onPlaying");
    }

    @Override
    public void onPaused() {
        LogHelper.v(TAG, "Youtube: onPaused");
    }

    @Override
    public void onStopped() {
        LogHelper.v(TAG, "Youtube: onStopped");
    }

    @Override
    public void onBuffering(boolean buffering) {
        LogHelper.v(TAG, "Youtube: onBuffering");
    }

    @Override
    public void onSeekTo(int millis) {
        LogHelper.v(TAG, "Youtube: onSeekTo");
    }

    /*
     * System Default Facade
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        boolean handled = true;
        // The volume keys change the music stream through AudioUtil and return true, which skips
        // the default handling; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioUtil.adjustMusicVolume(getApplicationContext(), true, showAudioUi);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioUtil.adjustMusicVolume(getApplicationContext(), false, showAudioUi);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;

    }

    @Override
    public void onBackPressed() {

        // In fullscreen, back returns to the standard layout instead of leaving; otherwise the
        // activity finishes with result code 6.
        if (full) {
            onFullscreen(false);
        } else {
            setResult(6);
            finish();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_continuation_play);
        // The checkbox shows the saved continuous-play setting.
        item.setChecked(continuousPlayFlg);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {

            // The current keyword, stored order, categories and history go to the search screen as
            // extras, with the last two as JSON; keywordText is the shared element named keyword.
            Gson gson = new Gson();
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("keyword", keyword);
            intent.putExtra("order", Document.getSearchOrder(this));
            intent.putExtra("categories", gson.toJson(categories));
            intent.putExtra("searchHistory", gson.toJson(new SearchItems(searchHistory)));
            startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                            this, keywordText, "keyword"
                    ).toBundle());
            // The search item returns the superclass result, while the other handled items return
            // true.
            return super.onOptionsItemSelected(item);

        } else if (id == R.id.action_share) {
            // The share dialog preselects the saved item. A selection broadcasts the item's id to
            // shareSettingToggleReceiver, which updates the buttons and saves the choice.
            new MaterialDialog.Builder(this)
                    .title(R.string.action_share)
                    .items(R.array.share_items)
                    .itemsCallbackSingleChoice(
                            Document.getCurrentSocialItemIndex(this),
                            new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    Intent i = new Intent(Variables.kShareSettingToggle);
                                    i.putExtra("id", Document.getCurrentSocialItems(context).getSocialItems()[which].getId());
                                    i.putExtra("check", true);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                                    return true;
                                }
                            }
                    )
                    .positiveText(R.string.done)
                    .show();

        } else if (id == R.id.action_continuation_play) {

            // The check mark is flipped here by hand, and its new state becomes the setting, which
            // is saved and also shows or hides the progress button.
            item.setChecked(!item.isChecked());
            continuousPlayFlg = item.isChecked();
            Document.updateContinuousPlay(context, continuousPlayFlg);
            if (!continuousPlayFlg) {
                progressButton.setVisibility(View.GONE);
            } else {
                progressButton.setVisibility(View.VISIBLE);
                progressButton.setProgress(0f);
            }

        } else if (id == R.id.action_contact) {

            // Opens a mail composer addressed to the URI from resources, with a body of two blank
            // lines followed by the version string.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(getString(R.string.contact_mailaddress)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_mail_title));
            intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + getString(R.string.version));
            startActivity(intent);

        } else if (id == R.id.action_developer) {

            // Opens the link stored in the bstllc string resource.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.bstllc))));

        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

}
