/*
 * Gson parses the "searchHistory" extra once into a list that backs the ListView and is also read
 * by the click handler. A tap turns the chosen entry into a local broadcast, sets the result and
 * closes the screen.
 */
package jp.jaltavio.shuffletube.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.List;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.model.SearchItem;
import jp.jaltavio.shuffletube.model.SearchItems;
import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.widget.ListAdapter;

/**
 * The whole search history from the "searchHistory" extra (JSON), in the order sent. A picked
 * entry goes out as kSearchFromHistory, and result code 5 closes the search screen too.
 */
public class HistoryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The final list is captured by the click listener. The adapter's array is copied from
        // this list in the same order, so a clicked position i names the same entry here.
        final List<SearchItem> searchHistory = new Gson().fromJson(
                getIntent().getStringExtra("searchHistory"), SearchItems.class).getSearchItems();

        ListView list = (ListView) findViewById(R.id.list_history);
        list.setAdapter(new ListAdapter(this, 0, searchHistory.toArray(new SearchItem[0])));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The broadcast goes through LocalBroadcastManager, so only receivers registered
                // with it inside this app process get it. The entry's query and order travel under
                // the keys "keyword" and "order".
                Intent iF = new Intent(Variables.kSearchFromHistory);
                iF.putExtra("keyword", searchHistory.get(i).getQuery());
                iF.putExtra("order", searchHistory.get(i).getOrder());
                LocalBroadcastManager.getInstance(HistoryActivity.this).sendBroadcast(iF);
                // The result is set before finish() so that the caller receives code 5 when this
                // activity closes.
                setResult(5);
                finish();
            }
        });
    }
}
