/*
 * Wraps the SocialItem array found under the JSON key social_items, so Gson can read or write the
 * whole list as one object.
 */
package jp.jaltavio.shuffletube.model;

import com.google.gson.annotations.SerializedName;

public class SocialItems {

    @SerializedName("social_items")
    private final SocialItem[] socialItems;

    public SocialItems(SocialItem[] socialItems) {
        this.socialItems = socialItems;
    }

    public SocialItem[] getSocialItems() {
        return socialItems;
    }

    @Override
    public String toString() {
        String result = SocialItems.class.getSimpleName() + " [";
        // Array concatenation shows the type and identity hash, not the items.
        result += "socialItems=" + socialItems;
        result += "]";
        return result;
    }
}
