/*
 * Holds an id string and a boolean vis under JSON keys of the same names; both are fixed at
 * construction and read through getters.
 */
package jp.jaltavio.shuffletube.model;

import com.google.gson.annotations.SerializedName;

public class SocialItem {

    @SerializedName("id")
    private final String id;

    @SerializedName("vis")
    private final boolean vis;

    public SocialItem(String id, boolean vis) {
        this.id = id;
        this.vis = vis;
    }

    public String getId() {
        return id;
    }

    /**
     * The boolean getter uses the is prefix, while the JSON key stays vis.
     */
    public boolean isVis() {
        return vis;
    }

    @Override
    public String toString() {
        String result = SocialItem.class.getSimpleName() + " [";
        result += "id=" + id;
        result += ", vis=" + vis;
        result += "]";
        return result;
    }
}
