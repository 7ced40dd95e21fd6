/*
 * Starts the app through AppTest's launch path and checks what MainActivity shows and does:
 * shuffling, play and the countdown, moving through the list as videos end, player recovery, error
 * reporting, the continuous-play setting, the ad, the fullscreen layout, menu links, volume keys,
 * back, and searches. Player state and list position come from the activity's private fields
 * player and index by reflection. Searches are sent as a local kSearchKeywordFixed broadcast.
 */
package jp.jaltavio.shuffletube;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.support.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Null until the player is initialized, so tests that use it wait for it to be non-null first.
     */
    private YouTubePlayer player() {
        return field(main, "player");
    }

    private int index() {
        return field(main, "index");
    }

    @Test
    public void shuffleButtonPutsAnotherVideoFirstEachTime() {
        startApp();
        // Five rounds, so that a shuffle keeping the same first video would be caught in any of
        // them.
        for (int i = 0; i < 5; i++) {
            String first = videos()[0];
            touchUp(main.findViewById(R.id.btn_shuffle));
            assertNotEquals(first, videos()[0]);
            assertEquals(0, index());
            // Each video's info is seen before the next shuffle, so no older answer comes last.
            waitForInfo();
        }
        assertEquals(VIDEOS.get(currentId())[7], text(main, R.id.txt_title));
    }

    @Test
    public void playButtonPlaysCurrentVideo() {
        startApp();
        waitFor("the player", () -> player() != null);
        // The shuffle leaves the player paused; only the play button or the end of the countdown
        // starts it.
        touchUp(main.findViewById(R.id.btn_shuffle));
        assertFalse(player().isPlaying());
        main.findViewById(R.id.btn_play).performClick();
        assertTrue(player().isPlaying());
        assertTrue(visible(main, R.id.wrap_player));
        // Playing swaps the still image and the play button for the player view.
        assertFalse(visible(main, R.id.img_video));
        assertFalse(visible(main, R.id.btn_play));
    }

    @Test
    public void countdownEndsInPlay() {
        startApp();
        waitFor("the player", () -> player() != null);
        touchUp(main.findViewById(R.id.btn_shuffle));
        // The countdown fills over 5000 ms. At 4000 ms playback has not begun, and by 5500 ms the
        // finish broadcast has started it.
        idle(4000);
        assertFalse(player().isPlaying());
        idle(1500);
        assertTrue(player().isPlaying());
        assertTrue(visible(main, R.id.wrap_player));
    }

    @Test
    public void endedVideoMovesToNextAndWrapsAround() {
        startApp();
        // Each ended video is expected to add 5 to the shuffle count. For example, a list of 4
        // adds 20 once the position has wrapped.
        long count = Document.getShuffleCount(app());
        int size = videos().length;
        for (int i = 1; i < size; i++) {
            main.onVideoEnded();
            assertEquals(i, index());
            waitForInfo();
        }
        // The ended video at the last position wraps the position back to 0.
        main.onVideoEnded();
        assertEquals(0, index());
        assertEquals(count + 5 * size, Document.getShuffleCount(app()));
        waitForInfo();
    }

    @Test
    public void serviceDisconnectionBuildsNewPlayerForSameVideo() {
        startApp();
        waitFor("the player", () -> player() != null);
        YouTubePlayer old = player();
        int index = index();
        // This error reason makes the activity build a new player instance. The index must be
        // unchanged, so the same video is loaded again.
        main.onError(YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION);
        waitFor("a new player", () -> player() != null);
        assertNotSame(old, player());
        assertEquals(index, index());
    }

    @Test
    public void initializationFailureShowsDialogOrToast() {
        startApp();
        // SERVICE_MISSING is reported with a dialog, and DEVELOPER_KEY_INVALID with a toast whose
        // text names the reason.
        main.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        main.onInitializationFailure(null, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DEVELOPER_KEY_INVALID"));
    }

    @Test
    public void continuousPlaySettingTogglesAndHolds() {
        startApp();
        waitFor("the player", () -> player() != null);
        // Continuous play starts checked. Selecting the item saves false and hides the countdown
        // button.
        assertTrue(menuItem(R.id.action_continuation_play).isChecked());
        main.onOptionsItemSelected(menuItem(R.id.action_continuation_play));
        assertFalse(Document.getContinuousPlay(app()));
        assertFalse(visible(main, R.id.btn_determinate));
        touchUp(main.findViewById(R.id.btn_shuffle));
        // 6000 ms is past the 5000 ms countdown, so a player still paused shows that no countdown
        // ran.
        idle(6000);
        assertFalse(player().isPlaying());

        // A new activity from the same intent reads the saved setting, so the menu item starts
        // unchecked.
        main = Robolectric.buildActivity(jp.jaltavio.shuffletube.ui.MainActivity.class, mainIntent).setup().get();
        assertFalse(menuItem(R.id.action_continuation_play).isChecked());
    }

    @Test
    public void fiftiethShuffleShowsAdUntilClosed() {
        // With 48 stored before launch, the screen opens with the ad hidden. The button's shuffle
        // then brings the ad up and sets the count back to 0.
        Document.updateShuffleCount(app(), 48);
        startApp();
        assertFalse(visible(main, R.id.wrap_ad_rect));
        touchUp(main.findViewById(R.id.btn_shuffle));
        assertTrue(visible(main, R.id.wrap_ad_rect));
        // The play button is hidden while the ad shows, and closing the ad reverses both.
        assertFalse(visible(main, R.id.btn_play));
        assertEquals(0, Document.getShuffleCount(app()));
        main.findViewById(R.id.btn_ad_close).performClick();
        assertFalse(visible(main, R.id.wrap_ad_rect));
        assertTrue(visible(main, R.id.btn_play));
    }

    @Test
    public void fullscreenAndBackRestoreLayout() {
        startApp();
        waitFor("the player", () -> player() != null);
        View videoSet = main.findViewById(R.id.wrap_video_set);
        int width = videoSet.getWidth();
        // Only the orientation is changed; the copy keeps the rest of the current configuration.
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(land);
        relayout();
        // In landscape the video set is moved into wrap_video_full, the player fills its width,
        // and the orientation is locked to sensor landscape.
        assertSame(main.findViewById(R.id.wrap_video_full), videoSet.getParent());
        assertTrue(visible(main, R.id.wrap_video_full));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.findViewById(R.id.wrap_player).getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());

        // Back from fullscreen returns to portrait instead of finishing. The video set goes back
        // into wrap_video with its old width and a 16:9 player height; for example, width 1080
        // gives 607 after integer division.
        main.onBackPressed();
        relayout();
        assertFalse(main.isFinishing());
        assertSame(main.findViewById(R.id.wrap_video), videoSet.getParent());
        assertFalse(visible(main, R.id.wrap_video_full));
        assertEquals(width, videoSet.getLayoutParams().width);
        assertEquals(width * 9 / 16, main.findViewById(R.id.wrap_player).getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());
        // A shuffle after leaving fullscreen brings the play button back.
        touchUp(main.findViewById(R.id.btn_shuffle));
        assertTrue(visible(main, R.id.btn_play));
    }

    @Test
    public void menuLinksVolumeKeysAndBack() {
        startApp();
        // The contact item starts a mailto SENDTO with the mail title as subject and a body
        // containing the version string. The developer item opens the bstllc string as a view
        // intent.
        main.onOptionsItemSelected(menuItem(R.id.action_contact));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(main.getString(R.string.contact_mail_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.version)));
        main.onOptionsItemSelected(menuItem(R.id.action_developer));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(main.getString(R.string.bstllc), web.getDataString());

        AudioManager audio = (AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The activity handles the volume keys itself, stepping STREAM_MUSIC up by one and back
        // down by one.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Back outside fullscreen finishes with result 6. The splash finishes when it receives
        // that result for the intent it started.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(6, shadowOf(main).getResultCode());
        shadowOf(splash).receiveResult(mainIntent, 6, null);
        assertTrue(splash.isFinishing());
    }

    /** A search after continuous play reached index 3 shows the new list from its start. */
    @Test
    public void searchAfterPlayingOnStartsAtFirstResult() {
        startApp();
        // Three ended videos move the position to 3 before the search runs.
        for (int i = 0; i < 3; i++) {
            main.onVideoEnded();
            waitForInfo();
        }
        // The results arrive in no fixed order, so only the set of ids and the keyword are
        // awaited.
        search("piano", "pianoNight1", "catPiano001");
        assertEquals(0, index());
        assertTrue(Arrays.asList("pianoNight1", "catPiano001").contains(currentId()));
    }

    /** Opening the app again in the same process shows the search it repeats, not the old list. */
    @Test
    public void secondStartShowsTheRepeatedSearch() {
        startApp();
        search("piano", "pianoNight1", "catPiano001");
        main.onBackPressed();
        // As Android does with a finished activity: its receivers go with it.
        mainController.pause().stop().destroy();
        // Document's statics are cleared only before each test, not between these two launches, so
        // the second launch sees what the first one stored.
        startApp();
        assertEquals("piano", text(main, R.id.txt_keyword));
        List<String> shown = Arrays.asList(videos());
        assertEquals(2, shown.size());
        // Two results, pianoNight1 among them; their order is not checked.
        assertTrue(shown.contains("pianoNight1"));
    }

    /**
     * Sends the search with the order viewCount, then waits until the keyword and exactly these
     * ids are shown along with the current video's info.
     */
    private void search(String keyword, String... ids) {
        Intent i = new Intent(Variables.kSearchKeywordFixed);
        i.putExtra("keyword", keyword);
        i.putExtra("order", "viewCount");
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(i);
        waitForResults(keyword, ids);
    }
}
