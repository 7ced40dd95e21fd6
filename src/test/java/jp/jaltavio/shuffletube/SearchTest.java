/*
 * Drives the search screen under Robolectric. Each test seeds Document with a history, query,
 * order or category, starts the app and opens SearchActivity through the main screen's search menu
 * item. It then types a keyword or picks an order, a history row or a category cell, and checks
 * what Document stored and which videos the main screen receives. openSearch must follow startApp,
 * since it reads the intent the main activity started and sets the field that enter uses.
 */
package jp.jaltavio.shuffletube;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import jp.jaltavio.shuffletube.data.Document;
import jp.jaltavio.shuffletube.model.SearchItem;
import jp.jaltavio.shuffletube.model.SearchItems;
import jp.jaltavio.shuffletube.ui.HistoryActivity;
import jp.jaltavio.shuffletube.ui.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {
    /**
     * With storeHistory, piano is newest and searched by rating, so the search screen lists piano,
     * owl, dog, cat, jazz and the history screen all seven, down to drum.
     */
    private static final String[] WORDS = {"drum", "guitar", "jazz", "cat", "dog", "owl", "piano"};

    private SearchActivity search;

    /** Stores a history of the given words, oldest first; the newest is searched by rating. */
    private static void storeHistory(String... words) {
        List<SearchItem> items = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            items.add(new SearchItem(words[i], i == words.length - 1 ? "rating" : "viewCount"));
        }
        Document.updateSearchHistory(app(), new SearchItems(items));
    }

    private SearchActivity openSearch() {
        main.onOptionsItemSelected(menuItem(R.id.action_search));
        // The activity is built from the intent the main screen just started, and setup takes it
        // through create, start and resume so its views can be read.
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return search;
    }

    private void enter(String keyword) {
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText(keyword);
        // Only the key-down of Enter is sent, and the search screen must finish on it, or the
        // assert fails at once.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(search.isFinishing());
    }

    private static List<SearchItem> storedHistory() throws Exception {
        // Document's static searchHistory is reset first, so the check reads the history as
        // Document loads it again, not a value left in that field.
        clearStatics(Document.class, "searchHistory");
        return Document.getSearchHistory(app()).getSearchItems();
    }

    @Test
    public void keywordWithOrderSearchesStoresAndJoinsHistory() throws Exception {
        // q0 to q99, with q99 by rating; after searching live the history is still 100 long: q0 is
        // dropped, q1 becomes first and live is last with its order.
        String[] hundred = new String[100];
        for (int i = 0; i < 100; i++) hundred[i] = "q" + i;
        storeHistory(hundred);
        startApp();
        openSearch();
        assertEquals("Music", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
        ((Spinner) search.findViewById(R.id.spinner_order)).setSelection(1);
        // Lets the looper deliver the spinner's selection before the keyword goes in.
        idle(100);
        enter("live");
        waitForResults("live", "jazzLiveTk1", "racingLive1", "pandaLiveC1");
        assertEquals("live", Document.getSearchQuery(app()));
        assertEquals("rating", Document.getSearchOrder(app()));
        List<SearchItem> history = storedHistory();
        assertEquals(100, history.size());
        assertEquals("q1", history.get(0).getQuery());
        assertEquals("live", history.get(99).getQuery());
        assertEquals("rating", history.get(99).getOrder());
    }

    @Test
    public void searchWithoutResultShowsNoResultDialog() {
        startApp();
        openSearch();
        // No title contains this phrase, so the video server answers with its not-found error
        // rather than an empty list.
        enter("no such video");
        // The dialog comes only after the search answer, so the test polls for it.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.title_no_result), dialog.getTitleView().getText().toString());
    }

    @Test
    public void networkErrorOffersRetryOfTheSearch() throws Exception {
        startApp();
        openSearch();
        // The keyword is entered inside retryAfterNetworkError, and after the retry the same
        // search must still deliver its two videos.
        retryAfterNetworkError(() -> enter("piano"));
        waitForResults("piano", "pianoNight1", "catPiano001");
    }

    @Test
    public void historyShowsNewestFiveAndSearchesAgainWithoutAdding() throws Exception {
        storeHistory(WORDS);
        startApp();
        openSearch();
        ListView list = search.findViewById(R.id.list_history);
        // Only the newest five of seven show, newest first: row 0 is piano with its rating label,
        // row 4 is jazz, and the more button shows.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("piano", ((TextView) row.findViewById(R.id.txt_query)).getText().toString());
        assertEquals("[Rating]", ((TextView) row.findViewById(R.id.txt_order)).getText().toString());
        assertEquals("jazz", ((SearchItem) list.getAdapter().getItem(4)).getQuery());
        assertTrue(visible(search, R.id.btn_history_more));
        // Tapping a row searches again with that row's order; the history stays at seven, so a
        // pick from history is not added again.
        list.performItemClick(row, 0, 0);
        assertTrue(search.isFinishing());
        waitForResults("piano", "pianoNight1", "catPiano001");
        assertEquals("rating", Document.getSearchOrder(app()));
        assertEquals(7, storedHistory().size());
    }

    @Test
    public void categoryGridSearchesCategoryAndClearsStoredSearch() {
        Document.updateSearchQuery(app(), "piano");
        startApp();
        openSearch();
        android.widget.GridView grid = search.findViewById(R.id.grid_default);
        // Position 2 is Animals, and tapping it stores category index 3 and clears the stored
        // piano query.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("Animals", ((TextView) cell.findViewById(R.id.txt_title)).getText().toString());
        grid.performItemClick(cell, 2, 2);
        waitForResults("Animals", "catPiano001", "dogSurfing1", "pandaLiveC1", "owlNightFl1");
        assertNull(Document.getSearchQuery(app()));
        assertEquals(3, Document.getCurrentCategoryIndex(app()));
    }

    @Test
    public void categoryNetworkErrorOffersRetry() throws Exception {
        startApp();
        openSearch();
        android.widget.GridView grid = search.findViewById(R.id.grid_default);
        retryAfterNetworkError(() -> grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2));
        waitForResults("Animals", "catPiano001", "dogSurfing1", "pandaLiveC1", "owlNightFl1");
    }

    @Test
    public void historyScreenSearchesPickAndClosesBothScreens() {
        storeHistory(WORDS);
        startApp();
        openSearch();
        // The more button starts HistoryActivity, which lists all seven newest first, so drum is
        // at index 6 and position 1 is owl.
        search.findViewById(R.id.btn_history_more).performClick();
        Intent historyIntent = shadowOf(search).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, historyIntent).setup().get();
        ListView list = history.findViewById(R.id.list_history);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("drum", ((SearchItem) list.getAdapter().getItem(6)).getQuery());
        // The pick goes by position alone, and the history screen finishes with result code 5.
        list.performItemClick(null, 1, 1);
        assertTrue(history.isFinishing());
        assertEquals(5, shadowOf(history).getResultCode());
        // The test hands that result to the search screen, which then finishes and searches owl.
        shadowOf(search).receiveResult(historyIntent, 5, null);
        assertTrue(search.isFinishing());
        waitForResults("owl", "owlNightFl1");
    }

    @Test
    public void spinnerFollowsStoredOrderAndUpGoesBackWithoutSearch() {
        // With exactly five entries the list shows all of them and the more button stays hidden.
        storeHistory("drum", "cat", "dog", "owl", "piano");
        Document.updateSearchQuery(app(), "piano");
        Document.updateSearchOrder(app(), "date");
        startApp();
        openSearch();
        // The stored date order selects position 2.
        assertEquals(2, ((Spinner) search.findViewById(R.id.spinner_order)).getSelectedItemPosition());
        assertFalse(visible(search, R.id.btn_history_more));
        assertEquals(5, ((ListView) search.findViewById(R.id.list_history)).getAdapter().getCount());
        // Up closes the screen without searching, so the main screen keeps the stored piano search
        // and its two videos.
        search.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(search.isFinishing());
        idle(1000);
        assertEquals("piano", text(main, R.id.txt_keyword));
        assertEquals(2, videos().length);
    }

    @Test
    public void unknownOrderShowsFirstLabelAndNoHistoryHidesList() {
        Document.updateSearchOrder(app(), "unknown");
        startApp();
        openSearch();
        // An order the spinner doesn't know falls back to position 0.
        assertEquals(0, ((Spinner) search.findViewById(R.id.spinner_order)).getSelectedItemPosition());
        // With no stored history the list and its header are both hidden.
        assertFalse(visible(search, R.id.list_history));
        assertFalse(visible(search, R.id.txt_histoy));
        // A hand-built adapter shows that a row whose order is unknown gets the view count label.
        jp.jaltavio.shuffletube.widget.ListAdapter adapter = new jp.jaltavio.shuffletube.widget.ListAdapter(
                search, 0, new SearchItem[]{new SearchItem("cat", "unknown")});
        View row = adapter.getView(0, null, null);
        assertEquals("[View count]", ((TextView) row.findViewById(R.id.txt_order)).getText().toString());
    }
}
