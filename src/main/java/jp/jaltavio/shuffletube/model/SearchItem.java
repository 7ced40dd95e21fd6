/*
 * Pairs a search query string with an order string, bound to the JSON keys query and order; they
 * match the two parameters that GetVideosApi sends as q and order.
 */
package jp.jaltavio.shuffletube.model;

import com.google.gson.annotations.SerializedName;

public class SearchItem {

    @SerializedName("query")
    private final String query;

    @SerializedName("order")
    private final String order;

    public SearchItem(String query, String order) {
        this.query = query;
        this.order = order;
    }

    public String getQuery() {
        return query;
    }

    public String getOrder() {
        return order;
    }

    @Override
    public String toString() {
        String result = SearchItem.class.getSimpleName() + " [";
        result += "query=" + query;
        result += ", order=" + order;
        result += "]";
        return result;
    }
}
