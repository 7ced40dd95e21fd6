/*
 * Shows the search screen, built from a keyword, a sort order, categories as JSON and search
 * history as JSON, all read from the launching intent. The user has three ways to choose a search:
 * pressing Enter in the text box, tapping a history row, or tapping a category tile. Each one
 * sends a local broadcast whose action is one of the SEARCH_ keys in Variables, then closes the
 * screen with onBackPressed. The order field is shared: the spinner listener writes it and the
 * Enter handler reads it. The "more" button opens HistoryActivity for a result, and result code 5
 * also closes this screen.
 */
package jp.jaltavio.shuffletube.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.ShuffleTubeApplication;
import jp.jaltavio.shuffletube.model.Categories;
import jp.jaltavio.shuffletube.model.SearchItem;
import jp.jaltavio.shuffletube.model.SearchItems;
import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.utils.LogHelper;
import jp.jaltavio.shuffletube.widget.ExpandedHeightGridView;
import jp.jaltavio.shuffletube.widget.ExpandedHeightListView;
import jp.jaltavio.shuffletube.widget.GridAdapter;
import jp.jaltavio.shuffletube.widget.ListAdapter;

public class SearchActivity extends Activity {
    private static final String TAG = LogHelper.makeLogTag(SearchActivity.class);
    public static final String ORDER_VIEW_COUNT = "viewCount";
    public static final String ORDER_RATING = "rating";
    public static final String ORDER_DATE = "date";
    /**
     * Caps the rows in the inline history list; with 8 entries, 5 are shown and the more button
     * stays visible.
     */
    private static final int HISTORY_SHOW_MAX = 5;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.edit_search) EditText editSearch;
    @Bind(R.id.txt_histoy) TextView historyText;
    @Bind(R.id.list_history) ExpandedHeightListView listHistory;
    @Bind(R.id.grid_default) ExpandedHeightGridView gridDefault;
    @Bind(R.id.spinner_order) Spinner orderSpinner;
    @Bind(R.id.btn_history_more) Button historyMoreButton;

    private Context context;

    private String keyword;
    /**
     * Holds one of the three ORDER_ values once the spinner has reported a selection; until then
     * it holds the raw intent extra.
     */
    private String order;
    private List<SearchItem> searchHistory = new ArrayList<>();
    private Categories categories;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content-transitions feature must be requested before setContentView, or the window
        // rejects the request.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setExitTransition(new Fade());
        getWindow().setStatusBarColor(getResources().getColor(R.color.searchHint));
        setContentView(R.layout.activity_search);
        // Binding comes after setContentView because the views must already exist to be looked up.
        ButterKnife.bind(this);
        context = this;
        Gson gson = new Gson();
        keyword = getIntent().getStringExtra("keyword");
        order = getIntent().getStringExtra("order");
        categories = gson.fromJson(getIntent().getStringExtra("categories"), Categories.class);
        searchHistory = gson.fromJson(getIntent().getStringExtra("searchHistory"), SearchItems.class).getSearchItems();
        // Reverses the received list in place, so index 0 is its last element; the inline list,
        // its click handler and the list sent to HistoryActivity all use this reversed order.
        Collections.reverse(searchHistory);

        // The toolbar must be set as the action bar before getActionBar is called here and in
        // initActionBar, or there is no action bar to configure.
        setActionBar(toolbar);

        getActionBar().setElevation(8);

        initActionBar();
        initGUI();
    }

    protected void onResume() {
        // Sends a screen-view hit named by the log tag every time the screen comes to the front,
        // not only when it is created.
        mTracker = ((ShuffleTubeApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        super.onResume();
    }

    private void showInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so the keyboard hidden is the one that opened for
        // editSearch.
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // The toolbar's up arrow behaves like the back key, and returning true marks the
                // event as handled.
                onBackPressed();
                hideInputMethod();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            // Any child started from here that finishes with code 5 also closes this screen; other
            // result codes leave it open.
            case 5: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }


    private void initActionBar() {
        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with the primary colour.
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ab.setHomeAsUpIndicator(upArrow);

        editSearch.setText(keyword);
        // Puts the cursor after the prefilled keyword; with no keyword there is nothing to place
        // it after.
        if(keyword != null){
            editSearch.setSelection(keyword.length());
        }

        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only key-down is handled, so a single Enter press does not broadcast twice
                // through its down and up events.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER: {
                            // Takes the text as typed at that moment together with whatever order
                            // the spinner last set.
                            keyword = editSearch.getText().toString();
                            Intent i = new Intent(Variables.kSearchKeywordFixed);
                            i.putExtra("keyword", keyword);
                            i.putExtra("order", order);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                            onBackPressed();
                            result = true;
                            break;
                        }
                        default:
                            break;
                    }
                }
                return result;
            }
        });
    }

    private void initGUI() {
        // With no history, the header, the list and the more button are all hidden, and only the
        // categories and the spinner remain.
        if (searchHistory.size() == 0) {
            historyText.setVisibility(View.GONE);
            listHistory.setVisibility(View.GONE);
            historyMoreButton.setVisibility(View.GONE);
        } else {
            // For example, 3 entries give count 3 and hide the button, while 7 entries give count
            // 5 and keep it visible.
            int count = searchHistory.size();
            if (searchHistory.size() <= HISTORY_SHOW_MAX) {
                historyMoreButton.setVisibility(View.GONE);
            } else {
                count = HISTORY_SHOW_MAX;
            }
            SearchItem[] searchItems = new SearchItem[count];
            for (int i = 0; i < count; i++) {
                searchItems[i] = searchHistory.get(i);
            }
            final ListAdapter historyAdapter = new ListAdapter(context, 0, searchItems);
            listHistory.setAdapter(historyAdapter);
            listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent iF = new Intent(Variables.kSearchFromHistory);
                    // The row position indexes searchHistory directly; this is valid because the
                    // adapter holds the first count entries in the same order.
                    iF.putExtra("keyword", searchHistory.get(i).getQuery());
                    iF.putExtra("order", searchHistory.get(i).getOrder());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(iF);
                    onBackPressed();
                }
            });
            historyAdapter.notifyDataSetChanged();
        }

        // The grid adapter and its click handler both read categories.getCategories(), so a tapped
        // position maps to the same category element.
        gridDefault.setAdapter(new GridAdapter(context, 0, categories.getCategories()));
        gridDefault.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridDefault.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                Intent iC = new Intent(Variables.kSearchDefaultSelected);
                iC.putExtra("title", categories.getCategories()[i].getTitle());
                iC.putExtra("id", categories.getCategories()[i].getId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(iC);
                onBackPressed();
            }
        });
        gridDefault.deferNotifyDataSetChanged();

        // The spinner positions must match the switch statements below: 0 is view count, 1 is
        // rating and 2 is date. The order_items array therefore needs at least three entries, in
        // that order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        final CharSequence[] labels = context.getResources().getTextArray(R.array.order_items);
        adapter.add(labels[0].toString());
        adapter.add(labels[1].toString());
        adapter.add(labels[2].toString());
        orderSpinner.setAdapter(adapter);
        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case (0): {
                        order = ORDER_VIEW_COUNT;
                        break;
                    }
                    case (1): {
                        order = ORDER_RATING;
                        break;
                    }
                    case (2): {
                        order = ORDER_DATE;
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Maps the order from the intent back to a spinner position, and any unknown value falls
        // back to position 0. When the spinner reports that selection, the listener above sets
        // order to viewCount.
        switch (order) {
            case(ORDER_VIEW_COUNT): {
                orderSpinner.setSelection(0);
                break;
            }
            case(ORDER_RATING): {
                orderSpinner.setSelection(1);
                break;
            }
            case(ORDER_DATE): {
                orderSpinner.setSelection(2);
                break;
            }
            default: {
                orderSpinner.setSelection(0);
                break;
            }
        }
    }

    /**
     * The click is delivered through the debouncing listener set up in the generated binder.
     */
    @OnClick(R.id.btn_history_more)
    public void onHistoryMoreButtonClick(View view) {
        Intent intent = new Intent(this, HistoryActivity.class);
        // Sends the whole history, already reversed by onCreate, and not just the five rows shown
        // inline.
        intent.putExtra("searchHistory", new Gson().toJson(new SearchItems(searchHistory)));
        // Request code 1 starts the activity for a result, and that result is handled in
        // onActivityResult. The shared-element transition works only if HistoryActivity gives a
        // view the same "title_history" transition name.
        startActivityForResult(intent, 1,
                ActivityOptions.makeSceneTransitionAnimation(this, historyText, "title_history").toBundle());
    }
}
