/*
 * Holds one category entry, with each field bound to a JSON key by @SerializedName; the
 * constructor sets every field once and the getters only read them.
 */
package jp.jaltavio.shuffletube.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    private final int id;

    @SerializedName("title")
    private final String title;

    /**
     * Bound to the snake_case key icon_url, so the Java field name can differ from the JSON name.
     */
    @SerializedName("icon_url")
    private final String iconUrl;

    @SerializedName("position")
    private final int position;

    public Category(int id, String title, String iconUrl, int position) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        // Appends each field in declaration order, for example Category [id=3, title=Music,
        // iconUrl=null, position=1].
        String result = Category.class.getSimpleName() + " [";
        result += "id=" + id;
        result += ", title=" + title;
        result += ", iconUrl=" + iconUrl;
        result += ", position=" + position;
        result += "]";
        return result;
    }
}
