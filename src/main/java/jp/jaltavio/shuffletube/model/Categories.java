/*
 * Holds the array found under the JSON key "categories", so Gson can read or write a whole
 * category list response as one object.
 */
package jp.jaltavio.shuffletube.model;

import com.google.gson.annotations.SerializedName;

public class Categories {

    @SerializedName("categories")
    private final Category[] categories;

    public Categories(Category[] categories) {
        this.categories = categories;
    }

    public Category[] getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        String result = Categories.class.getSimpleName() + " [";
        // Concatenating an array prints its type and identity hash, not the Category elements.
        result += "categories=" + categories;
        result += "]";
        return result;
    }
}
