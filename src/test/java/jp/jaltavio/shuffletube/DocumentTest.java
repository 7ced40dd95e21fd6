/*
 * Exercises Document's stored values inside the running app: the shuffle counter and its ad
 * threshold, cached reads following later writes, resets clearing cached values, and the index of
 * the chosen share item. Because it extends AppTest, each test starts with Document's static
 * caches cleared.
 */
package jp.jaltavio.shuffletube;

import org.junit.Test;

import java.util.Collections;

import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.model.Categories;
import jp.jaltavio.shuffletube.model.Category;
import jp.jaltavio.shuffletube.model.SearchItem;
import jp.jaltavio.shuffletube.model.SearchItems;
import jp.jaltavio.shuffletube.model.Videos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DocumentTest extends AppTest {

    @Test
    public void shuffleCountShowsAdPastFortyNineAndDropsExcess() {
        // 49 stays below the threshold. One more makes 50, which returns true and sets the count
        // back to 0.
        assertFalse(Document.updateShuffleCount(app(), 49));
        assertTrue(Document.updateShuffleCount(app(), 1));
        assertEquals(0, Document.getShuffleCount(app()));
        Document.updateShuffleCount(app(), 48);
        // 48 plus 5 is 53, which is past the threshold. The count goes to 0 rather than keeping
        // the 3 over.
        assertTrue(Document.updateShuffleCount(app(), 5));
        assertEquals(0, Document.getShuffleCount(app()));
    }

    @Test
    public void readsGiveWhatWasWrittenLast() {
        Document.updateCurrentShuffleList(app(), new Videos(new String[]{"a"}));
        // The read between the two writes fills any cache, so the final assert shows that a later
        // write replaces what was cached.
        Document.getCurrentShuffleList(app());
        Document.updateCurrentShuffleList(app(), new Videos(new String[]{"b"}));
        assertArrayEquals(new String[]{"b"}, Document.getCurrentShuffleList(app()).getVideos());

        Document.updateCategories(app(), new Categories(new Category[]{new Category(1, "a", null, 1)}));
        Document.getCategories(app());
        Document.updateCategories(app(), new Categories(new Category[]{new Category(2, "b", null, 1)}));
        assertEquals(2, Document.getCategories(app()).getCategories()[0].getId());
    }

    @Test
    public void resetsDropCachedListAndHistory() {
        Document.updateCurrentShuffleList(app(), new Videos(new String[]{"a"}));
        Document.getCurrentShuffleList(app());
        // A read has just cached the list, so the reset has to clear that cached copy for the null
        // to come back.
        Document.resetCurrentShuffleList(app());
        assertNull(Document.getCurrentShuffleList(app()));

        Document.updateSearchHistory(app(), new SearchItems(Collections.singletonList(new SearchItem("a", "date"))));
        Document.getSearchHistory(app());
        Document.resetSearchHistory(app());
        assertNull(Document.getSearchHistory(app()));
    }

    @Test
    public void shareChoiceIndexDefaultsToLastAndIsCountWhenNoneVisible() {
        Document.getCurrentSocialItems(app());
        // With no choice stored, the index is 4, the last item. "Twitter" gives 1, and an unknown
        // name gives 5, which is the item count.
        assertEquals(4, Document.getCurrentSocialItemIndex(app()));
        Document.updateCurrentSocialItems(app(), "Twitter");
        assertEquals(1, Document.getCurrentSocialItemIndex(app()));
        Document.updateCurrentSocialItems(app(), "unknown");
        assertEquals(5, Document.getCurrentSocialItemIndex(app()));
    }
}
