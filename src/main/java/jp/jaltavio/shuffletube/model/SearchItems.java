package jp.jaltavio.shuffletube.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the JSON object whose "search_items" key holds the search history, oldest first.
 * The getter returns the same list.
 */
public class SearchItems {

    @SerializedName("search_items")
    private final List<SearchItem> searchItems;

    public SearchItems(List<SearchItem> searchItems) {
        this.searchItems = searchItems;
    }

    public List<SearchItem> getSearchItems() {
        return searchItems;
    }
}
