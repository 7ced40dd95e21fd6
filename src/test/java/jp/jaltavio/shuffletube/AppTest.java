package jp.jaltavio.shuffletube;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.model.Videos;
import jp.jaltavio.shuffletube.ui.MainActivity;
import jp.jaltavio.shuffletube.ui.SplashActivity;
import stubserver.VideoApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android does, against the stub server: the launcher starts SplashActivity, and
 * MainActivity is started from the intent the splash sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Video id to its data file row: V, id, category, duration, views, rating, date, title. */
    protected static final Map<String, String[]> VIDEOS = new HashMap<>();

    protected ActivityController<SplashActivity> splashController;
    protected SplashActivity splash;
    protected Intent mainIntent;
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        VideoApiServer.start();
        for (String line : Files.readAllLines(Paths.get("stubs/videos.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("V")) VIDEOS.put(f[1], f);
        }
    }

    @Before
    public void installApp() throws Exception {
        // As an install would; Robolectric grants no manifest permission by itself.
        shadowOf(app()).grantPermissions(permission.INTERNET, permission.ACCESS_NETWORK_STATE);
        // These statics outlive the application of the previous test (and its receivers).
        clearStatics(Document.class, "categories", "currentShuffleList", "searchHistory", "socialItems");
        clearStatics(LocalBroadcastManager.class, "mInstance");
        // Its re-enabling task was left in the looper of the previous test.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    protected static void clearStatics(Class<?> type, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the splash from the launcher intent and returns the intent it starts next. */
    protected Intent launchSplash() {
        openSplash();
        return waitForMainIntent();
    }

    protected void openSplash() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        splashController = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        splash = splashController.get();
    }

    protected Intent waitForMainIntent() {
        waitFor("the splash to start the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        mainIntent = shadowOf(splash).getNextStartedActivity();
        return mainIntent;
    }

    /** Starts the app and waits until the main screen shows its first video's info. */
    protected MainActivity startApp() {
        Intent intent = launchSplash();
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = mainController.get();
        // The main screen now covers the splash.
        splashController.pause().stop();
        waitForInfo();
        return main;
    }

    protected void waitForInfo() {
        waitFor("the video info", () -> text(main, R.id.txt_duration).length() > 0
                && text(main, R.id.txt_title).equals(VIDEOS.get(currentId())[7]));
    }

    /** Waits until the main screen shows the keyword with exactly these videos, and the current one's info. */
    protected void waitForResults(String keyword, String... ids) {
        waitFor("the results of " + keyword, () -> keyword.equals(text(main, R.id.txt_keyword))
                && new HashSet<>(Arrays.asList(videos())).equals(new HashSet<>(Arrays.asList(ids))));
        waitForInfo();
    }

    /**
     * Runs the action with the stub server down, checks that it ends in the network-error dialog,
     * and presses its retry once the server is back.
     */
    protected static void retryAfterNetworkError(Runnable action) throws Exception {
        VideoApiServer.stop();
        try {
            action.run();
            waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog() != null);
        } finally {
            VideoApiServer.start();
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.title_network_error), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The main screen's current video. */
    protected String currentId() {
        return videos()[(int) field(main, "index")];
    }

    protected String[] videos() {
        return ((Videos) field(main, "videos")).getVideos();
    }

    /** An item of the main menu, as the action bar shows it. */
    protected MenuItem menuItem(int id) {
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    /** A layout pass, as a rotation or a new window size brings. */
    protected void relayout() {
        main.getWindow().getDecorView().requestLayout();
        idle(100);
    }

    protected static void touchUp(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(10);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
