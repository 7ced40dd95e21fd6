/*
 * Tests the main screen's share buttons, the setting that chooses which one shows, the push
 * notification path and the analytics screen names. A button is pressed with touchUp and the
 * intent it starts is read from the main activity's shadow; install registers a package with
 * Robolectric's package manager so a share can target that app. The setting is an index into the
 * choices in BUTTONS order: the tests tie 1 to btn_tw, 2 to btn_line, 3 to btn_gp and 4 to
 * btn_share.
 */
package jp.jaltavio.shuffletube;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jp.jaltavio.shuffletube.adapter.ButtonItemAdapter;
import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.ui.MainActivity;
import jp.jaltavio.shuffletube.ui.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    private static final int[] BUTTONS = {R.id.btn_fb, R.id.btn_tw, R.id.btn_line, R.id.btn_gp, R.id.btn_share};

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private Intent share(int button) {
        touchUp(main.findViewById(button));
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertOnlyVisible(int button) {
        // Only the given button may be visible.
        for (int id : BUTTONS) assertEquals(id == button, visible(main, id));
    }

    @Test
    public void shareButtonsShareCurrentVideoOrOpenStorePage() {
        startApp();
        // The plain share sends just this link with its hashtag; btn_fb puts the title and a space
        // before it.
        String url = "https://youtu.be/" + currentId() + " #ShuffleTube";
        String title = text(main, R.id.txt_title);

        Intent other = share(R.id.btn_share);
        assertEquals(Intent.ACTION_SEND, other.getAction());
        // No package is set, so any app that takes ACTION_SEND can answer.
        assertNull(other.getPackage());
        assertEquals(url, other.getStringExtra(Intent.EXTRA_TEXT));

        // While com.facebook.katana is not installed, the button opens its store page instead of
        // sharing.
        assertEquals("market://details?id=com.facebook.katana", share(R.id.btn_fb).getDataString());
        install("com.facebook.katana");
        Intent fb = share(R.id.btn_fb);
        assertEquals(Intent.ACTION_SEND, fb.getAction());
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(title + " " + url, fb.getStringExtra(Intent.EXTRA_TEXT));

        install("jp.naver.line.android");
        Intent line = share(R.id.btn_line);
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("line://msg/text/" + Uri.encode(title + " " + url), line.getDataString());
    }

    @Test
    public void shareSettingShowsOnlyChosenButtonAndHolds() throws Exception {
        startApp();
        assertOnlyVisible(R.id.btn_share);
        main.onOptionsItemSelected(menuItem(R.id.action_share));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog starts on index 4, btn_share, the default.
        assertEquals(4, dialog.getSelectedIndex());
        dialog.setSelectedIndex(2);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(10);
        assertOnlyVisible(R.id.btn_line);

        // Clearing the static socialItems and building a fresh MainActivity shows that index 2 was
        // stored, not only held in memory.
        clearStatics(Document.class, "socialItems");
        main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertOnlyVisible(R.id.btn_line);
        assertEquals(2, Document.getCurrentSocialItemIndex(main));
    }

    @Test
    public void unreadableStoredShareChoiceShowsShareButton() {
        // A stored [] gives no usable choice, so btn_share shows; commit writes it before the app
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("current_social_items", "[]").commit();
        startApp();
        assertOnlyVisible(R.id.btn_share);
    }

    @Test
    public void checkableRowsSendShareSettingToggle() {
        startApp();
        ButtonItemAdapter adapter = new ButtonItemAdapter(main, Document.getCurrentSocialItems(main));
        ListView parent = new ListView(main);
        View row = adapter.getView(1, null, parent);
        CheckBox box = row.findViewById(R.id.btn);
        assertFalse(box.isChecked());
        // Clicking the row, not its box, checks the box and leaves btn_tw as the only visible
        // button.
        row.performClick();
        idle(10);
        assertTrue(box.isChecked());
        assertOnlyVisible(R.id.btn_tw);

        CheckBox gp = adapter.getView(3, null, parent).findViewById(R.id.btn);
        // Clicking the box itself works too, here for row 3 and btn_gp.
        gp.performClick();
        idle(10);
        assertTrue(gp.isChecked());
        assertOnlyVisible(R.id.btn_gp);
    }

    @Test
    public void pushPostsNotificationWhoseTapStartsMainScreenWithItsExtras() throws Exception {
        app().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"new videos\"}"));
        idle(10);
        // The push starts no activity; it only posts one notification.
        assertNull(shadowOf(app()).getNextStartedActivity());
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        // Sending its content intent starts MainActivity as a new task carrying the same payload.
        posted.get(0).contentIntent.send();
        idle(10);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("{\"alert\":\"new videos\"}", started.getStringExtra("com.parse.Data"));
    }

    @Test
    public void screensSendScreenHitsNamedAfterTheirTags() {
        startApp();
        Tracker tracker = ((ShuffleTubeApplication) app()).getDefaultTracker();
        // Each screen sets the tracker's &cd to st_ followed by its class name.
        assertEquals("st_MainActivity", tracker.get("&cd"));
        main.onOptionsItemSelected(menuItem(R.id.action_search));
        Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The application hands out one tracker, so the search screen overwrites the main screen's
        // name on it.
        assertSame(tracker, ((ShuffleTubeApplication) app()).getDefaultTracker());
        assertEquals("st_SearchActivity", tracker.get("&cd"));
    }
}
