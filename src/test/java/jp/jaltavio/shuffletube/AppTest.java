package jp.jaltavio.shuffletube;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.ui.MainActivity;
import jp.jaltavio.shuffletube.ui.SplashActivity;
import stubserver.VideoApiServer;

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

    protected SplashActivity splash;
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
        // Document's caches are static and outlive the preferences of the previous test.
        for (Field f : Document.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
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
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor("the splash to start the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts the app and waits until the main screen shows its first video's info. */
    protected MainActivity startApp() {
        main = Robolectric.buildActivity(MainActivity.class, launchSplash()).setup().get();
        waitForInfo();
        return main;
    }

    protected void waitForInfo() {
        waitFor("the video info", () -> text(main, R.id.txt_duration).length() > 0
                && text(main, R.id.txt_title).equals(VIDEOS.get(currentId())[7]));
    }

    protected String currentId() {
        return Document.getCurrentShuffleList(app()).getVideos()[Document.getCurrentShuffleIndex(app())];
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
