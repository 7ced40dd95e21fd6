package jp.jaltavio.shuffletube;

import org.junit.Test;

import jp.jaltavio.shuffletube.data.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    /** The README's start: prints what the main screen shows. */
    @Test
    public void startOpensFirstCategoryAndShowsVideoInfo() {
        startApp();
        String[] video = VIDEOS.get(currentId());
        System.out.println("keyword:  " + text(main, R.id.txt_keyword));
        System.out.println("title:    " + text(main, R.id.txt_title));
        System.out.println("duration: " + text(main, R.id.txt_duration));
        System.out.println("views:    " + text(main, R.id.txt_view_count));
        assertEquals("Music", text(main, R.id.txt_keyword));
        assertEquals("1", video[2]);
        assertEquals(1, Document.getCurrentCategoryIndex(app()));
        assertTrue(text(main, R.id.txt_view_count).startsWith(String.format("%,d", Long.parseLong(video[4]))));
    }
}
