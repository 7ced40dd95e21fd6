/*
 * Checks what launch shows and stores: the first category on a fresh start, Japanese titles under
 * a ja locale, a stored search repeated in its order, fallbacks when that search finds nothing or
 * the stored category is gone, a retry after a network error, and the duration text.
 * launchSplash's result carries the keyword the main screen will show.
 */
package jp.jaltavio.shuffletube;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.utils.StringConverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    /** The README's start: prints what the main screen shows. */
    @Test
    public void startOpensFirstCategoryAndShowsVideoInfo() {
        startApp();
        // Index 2 of the row is the category, 3 the ISO duration and 4 the view count, as the
        // asserts use them.
        String[] video = VIDEOS.get(currentId());
        ImageView thumb = main.findViewById(R.id.img_video);
        waitFor("the thumbnail", () -> thumb.getDrawable() != null);
        System.out.println("keyword:  " + text(main, R.id.txt_keyword));
        System.out.println("title:    " + text(main, R.id.txt_title));
        System.out.println("duration: " + text(main, R.id.txt_duration));
        System.out.println("views:    " + text(main, R.id.txt_view_count));
        System.out.println("share:    " + main.getResources().getResourceEntryName(shownShareButton()));
        assertEquals("Music", text(main, R.id.txt_keyword));
        assertEquals("1", video[2]);
        assertEquals(1, Document.getCurrentCategoryIndex(app()));
        assertEquals(StringConverter.PT_M_S(video[3]), text(main, R.id.txt_duration));
        // A view count of 1234567, for instance, shows as 1,234,567 views in an English locale.
        assertEquals(String.format("%,d views", Long.parseLong(video[4])), text(main, R.id.txt_view_count));
        // img.youtube.com can't be reached here, so Glide shows the error image.
        Drawable novideo = main.getResources().getDrawable(R.drawable.novideo);
        // Drawables lack useful equality, so a matching intrinsic width shows the novideo image is
        // in place.
        assertEquals(novideo.getIntrinsicWidth(), thumb.getDrawable().getIntrinsicWidth());
        assertEquals(R.id.btn_share, shownShareButton());
    }

    /**
     * Returns the first visible share button, or 0 if none shows.
     */
    private int shownShareButton() {
        for (int id : new int[]{R.id.btn_fb, R.id.btn_tw, R.id.btn_line, R.id.btn_gp, R.id.btn_share}) {
            if (visible(main, id)) return id;
        }
        return 0;
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void japaneseLocaleGetsJapaneseTitles() {
        assertEquals("音楽", launchSplash().getStringExtra("keyword"));
    }

    @Test
    public void storedSearchIsRepeatedInItsOrder() {
        Document.updateSearchQuery(app(), "piano");
        Document.updateSearchOrder(app(), "date");
        assertEquals("piano", launchSplash().getStringExtra("keyword"));
        // The date order puts pianoNight1 ahead of catPiano001.
        assertArrayEquals(new String[]{"pianoNight1", "catPiano001"}, Document.getCurrentShuffleList(app()).getVideos());
    }

    @Test
    public void storedSearchWithoutResultFallsBackToStoredCategory() {
        Document.updateCurrentCategoryIndex(app(), 3);
        Document.updateSearchQuery(app(), "no such video");
        // The stored query finds nothing, so launch uses stored category 3, Animals, and forgets
        // the query.
        assertEquals("Animals", launchSplash().getStringExtra("keyword"));
        assertNull(Document.getSearchQuery(app()));
    }

    @Test
    public void storedCategoryNoLongerServedTakesFirstCategory() {
        Document.updateCurrentCategoryIndex(app(), 99);
        // Index 99 names no served category, so the first is used and 1 is stored back.
        assertEquals("Music", launchSplash().getStringExtra("keyword"));
        assertEquals(1, Document.getCurrentCategoryIndex(app()));
    }

    @Test
    public void unreachableServerShowsRetryDialog() throws Exception {
        retryAfterNetworkError(this::openSplash);
        assertEquals("Music", waitForMainIntent().getStringExtra("keyword"));
    }

    @Test
    public void durationsBecomeClockText() {
        // Hours show only when present, and then minutes take two digits (1:02:03); seconds always
        // take two, and absent parts count as zero, so PT3H gives 3:00:00.
        assertEquals("4:13", StringConverter.PT_M_S("PT4M13S"));
        assertEquals("1:02:03", StringConverter.PT_M_S("PT1H2M3S"));
        assertEquals("3:00:00", StringConverter.PT_M_S("PT3H"));
        assertEquals("0:45", StringConverter.PT_M_S("PT45S"));
        assertEquals("2:00", StringConverter.PT_M_S("PT2M"));
    }
}
