/*
 * Stores the app's lasting state in the default SharedPreferences: launch and shuffle counters,
 * categories, the current shuffle list and indexes, search query, order and history, the
 * continuous-play flag and the social share items. Object values are saved as Gson JSON.
 * Categories, the shuffle list, search history and social items are also held in static fields,
 * which getters fill from stored JSON on first read and then return directly. The reset methods
 * remove a key and, for these cached values, clear the field so the next read goes back to
 * storage. updateCurrentSocialItems with an id and getCurrentSocialItemIndex read the social items
 * field directly, so they expect getCurrentSocialItems to have filled it first.
 */
package jp.jaltavio.shuffletube.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.model.Categories;
import jp.jaltavio.shuffletube.model.SearchItems;
import jp.jaltavio.shuffletube.model.SocialItem;
import jp.jaltavio.shuffletube.model.SocialItems;
import jp.jaltavio.shuffletube.model.Videos;
import jp.jaltavio.shuffletube.utils.LogHelper;

public class Document {

    private static final String TAG = LogHelper.makeLogTag(Document.class);

    private static final String ID_LAUNCH_COUNT = "app_lauch_count";
    private static final String ID_SHUFFLE_COUNT = "shuffle_count";
    private static final String ID_SHUFFLE_CATEGORIES = "shuffle_categories";
    private static final String ID_CURRENT_SHUFFLE_LIST = "current_shuffle_list";
    private static final String ID_CURRENT_SHUFFLE_INDEX = "current_shuffle_index";
    private static final String ID_CURRENT_CATEGORY_INDEX = "current_category_index";
    private static final String ID_CURRENT_SEARCH_QUERY = "current_search_query";
    private static final String ID_CURRENT_CONTINUOUS_PLAY = "current_continuous_play";
    private static final String ID_CURRENT_SOCIAL_ITEMS = "current_social_items";
    private static final String ID_CURRENT_SEARCH_ORDER = "current_search_order";
    private static final String ID_SEARCH_HISTOY = "search_history";

    /**
     * The shuffle count must go above this value, so it must reach 50 or more, before
     * updateShuffleCount reports true.
     */
    private static final int AD_MAX_COUNT = 49;

    private static Categories categories = null;
    private static Videos currentShuffleList = null;
    private static SearchItems searchHistory = null;
    private static SocialItems socialItems = null;

    /**
     * Each call adds one to the stored launch count.
     */
    public static void initializeAppData(Context context) {
        updateLaunchCount(context);
    }

    public static void reset(Context context) {
        LogHelper.v(TAG, "------ RESET ------");
    }

    public static void updateLaunchCount(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // On a fresh install getLaunchCount gives 0, so the first call stores 1.
        editor.putLong(ID_LAUNCH_COUNT, getLaunchCount(context) + 1);
        editor.apply();
    }

    public static long getLaunchCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(ID_LAUNCH_COUNT, 0);
    }

    /**
     * Adds to the shuffle count; once it exceeds the limit the count is reset and true is returned.
     */
    public static boolean updateShuffleCount(Context context, int i) {
        boolean rs = false;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // apply() updates the in-memory preferences at once, so the getShuffleCount calls below
        // already see the new sum even before it reaches disk.
        editor.putLong(ID_SHUFFLE_COUNT, getShuffleCount(context) + i);
        editor.apply();
        LogHelper.d(TAG, "Shuffle Count: " + getShuffleCount(context));
        // For example, a stored count of 48 plus 2 gives 50, which is above 49, so the count is
        // set back to 0 and true is returned; 47 plus 2 gives 49 and returns false.
        if (AD_MAX_COUNT < getShuffleCount(context)) {
            // The same editor is reused to write the zero and apply it.
            editor.putLong(ID_SHUFFLE_COUNT, 0);
            editor.apply();
            rs = true;
        }
        return rs;
    }

    public static long getShuffleCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(ID_SHUFFLE_COUNT, 0);
    }

    /**
     * Writes the preference and the cache, so getCategories returns what was written last.
     */
    public static void updateCategories(Context context, Categories cats) {
        // The cache is set before the write, so a following getCategories returns this object
        // without parsing JSON.
        categories = cats;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(ID_SHUFFLE_CATEGORIES, new Gson().toJson(cats));
        editor.apply();
    }

    public static Categories getCategories(Context context) {
        Categories c = null;
        // A cached value takes priority over what is in storage.
        if (categories != null) {
            c = categories;
        } else {
            String json = PreferenceManager.getDefaultSharedPreferences(context).getString(ID_SHUFFLE_CATEGORIES, null);
            // A missing or empty stored string leaves c null, so the caller gets null.
            if (json != null && json.length() != 0) {
                try {
                    // If parsing throws, the exception is dropped and the field stays null. The
                    // call then returns null, and the next call tries to parse again.
                    categories = new Gson().fromJson(json, Categories.class);
                } catch (Exception e) {
                }
                c = categories;
            }
        }
        return c;
    }

    public static void resetCategories(Context context) {
        // Clearing the cache is needed because getCategories would otherwise keep returning the
        // old object after the key is removed.
        categories = null;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(ID_SHUFFLE_CATEGORIES);
        editor.apply();
        LogHelper.d(TAG, "reset: categories...");
    }

    /**
     * Writes the preference and the cache, so getCurrentShuffleList returns what was written last.
     */
    public static void updateCurrentShuffleList(Context context, Videos videos) {
        currentShuffleList = videos;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(ID_CURRENT_SHUFFLE_LIST, new Gson().toJson(videos));
        editor.apply();
    }

    public static Videos getCurrentShuffleList(Context context) {
        Videos c = null;
        if (currentShuffleList != null) {
            c = currentShuffleList;
        } else {
            // Same lazy load as getCategories: cache first, then stored JSON, and null when
            // nothing is stored or parsing fails.
            String json = PreferenceManager.getDefaultSharedPreferences(context).getString(ID_CURRENT_SHUFFLE_LIST, null);
            if (json != null && json.length() != 0) {
                try {
                    currentShuffleList = new Gson().fromJson(json, Videos.class);
                } catch (Exception e) {
                }
                c = currentShuffleList;
            }
        }
        return c;
    }

    public static void resetCurrentShuffleList(Context context) {
        // The cache is cleared along with the key so the next read does not return the old list.
        currentShuffleList = null;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(ID_CURRENT_SHUFFLE_LIST);
        editor.apply();
        LogHelper.d(TAG, "reset: list...");
    }

    public static void updateCurrentShuffleIndex(Context context, int i) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(ID_CURRENT_SHUFFLE_INDEX, i);
        editor.apply();
    }

    public static int getCurrentShuffleIndex(Context context) {
        // Returns 0 when no index has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(ID_CURRENT_SHUFFLE_INDEX, 0);
    }

    public static void resetCurrentShuffleIndex(Context context) {
        categories = null;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(ID_CURRENT_SHUFFLE_INDEX);
        editor.apply();
        LogHelper.d(TAG, "reset: index...");
    }

    public static void updateCurrentCategoryIndex(Context context, int i) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(ID_CURRENT_CATEGORY_INDEX, i);
        editor.apply();
    }

    public static int getCurrentCategoryIndex(Context context) {
        // Returns 0 when no category index has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(ID_CURRENT_CATEGORY_INDEX, 0);
    }

    public static void resetCurrentCategoryIndex(Context context) {
        categories = null;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(ID_CURRENT_CATEGORY_INDEX);
        editor.apply();
        LogHelper.d(TAG, "reset: cat index...");
    }

    public static void updateSearchHistory(Context context, SearchItems history) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The whole history object is serialized and replaces any earlier stored JSON.
        editor.putString(ID_SEARCH_HISTOY, new Gson().toJson(history));
        editor.apply();
    }

    public static SearchItems getSearchHistory(Context context) {
        SearchItems c = null;
        if (searchHistory != null) {
            c = searchHistory;
        } else {
            // Same lazy load as the other cached values; null when nothing is stored or the JSON
            // does not parse.
            String json = PreferenceManager.getDefaultSharedPreferences(context).getString(ID_SEARCH_HISTOY, null);
            if (json != null && json.length() != 0) {
                try {
                    searchHistory = new Gson().fromJson(json, SearchItems.class);
                } catch (Exception e) {
                }
                c = searchHistory;
            }
        }
        return c;
    }

    public static void resetSearchHistory(Context context) {
        // Clearing the cache makes the next getSearchHistory read storage again, which now has no
        // value and so returns null.
        searchHistory = null;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(ID_SEARCH_HISTOY);
        editor.apply();
        LogHelper.d(TAG, "reset: search history...");
    }

    /**
     * Marks the item with the given id as the only visible one (if an id is given) and saves the items.
     */
    public static void updateCurrentSocialItems(Context context, String id) {
        // A null or empty id skips the rebuild and only saves the current items;
        // getCurrentSocialItems calls it this way to store its defaults.
        if (id != null && !id.equals("")) {
            // A new array is built rather than changing the cached items in place. For example,
            // ids [a,b,c] with id="b" give [false,true,false]. An unknown id leaves none visible.
            SocialItem[] items = new SocialItem[socialItems.getSocialItems().length];
            for (int idx = 0; idx < socialItems.getSocialItems().length; idx++) {
                // Ids are compared with equals, so if two items share the given id, both end up
                // visible.
                if (socialItems.getSocialItems()[idx].getId().equals(id)) {
                    items[idx] = new SocialItem(socialItems.getSocialItems()[idx].getId(), true);
                } else {
                    items[idx] = new SocialItem(socialItems.getSocialItems()[idx].getId(), false);
                }
            }
            socialItems = new SocialItems(items);
        }

        // Saving happens in both cases, so the stored JSON always matches the cache after this
        // call.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(ID_CURRENT_SOCIAL_ITEMS, new Gson().toJson(socialItems));
        editor.apply();
    }

    public static SocialItems getCurrentSocialItems(Context context) {
        SocialItems c = null;
        if (socialItems != null) {
            c = socialItems;
        } else {
            // Only reached when nothing is cached yet; stored JSON is used if present, otherwise
            // defaults are built from resources.
            String json = PreferenceManager.getDefaultSharedPreferences(context).getString(ID_CURRENT_SOCIAL_ITEMS, null);
            if (json != null && json.length() != 0) {
                try {
                    socialItems = new Gson().fromJson(json, SocialItems.class);
                } catch (Exception e) {
                }
                c = socialItems;
            } else {
                // Default: only the last share item is visible
                CharSequence[] shareItems = context.getResources().getTextArray(R.array.share_items);
                // Expects share_items to hold at least one entry, because the last index is used
                // below.
                SocialItem[] items = new SocialItem[shareItems.length];
                // The loop stops before the last entry, which is filled in separately. For
                // example, three share items give visibility [false, false, true].
                for (int i = 0; i < shareItems.length - 1; i++) {
                    SocialItem socialItem = new SocialItem(shareItems[i].toString(), false);
                    items[i] = socialItem;
                }
                SocialItem alwaysVis = new SocialItem(shareItems[shareItems.length - 1].toString(), true);
                items[shareItems.length - 1] = alwaysVis;
                socialItems = new SocialItems(items);
                // Passing null saves the new defaults without rebuilding them, so the next launch
                // loads them from JSON.
                updateCurrentSocialItems(context, null);
                c = socialItems;
            }
        }
        return c;
    }

    /**
     * Returns the index of the first visible item, or the item count if none is visible.
     */
    public static int getCurrentSocialItemIndex(Context context) {
        // The item count serves as the not-found result. For example, visibility [false, true,
        // true] gives 1, and three items all false give 3. This reads the cache directly, so
        // getCurrentSocialItems must have filled it first.
        int idx = socialItems.getSocialItems().length;
        for (int i = 0; i < socialItems.getSocialItems().length; i++) {
            if (socialItems.getSocialItems()[i].isVis()) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    public static void resetCurrentSocialItems(Context context) {
        // Clearing the cache means the next getCurrentSocialItems finds neither cache nor JSON and
        // rebuilds the defaults from share_items.
        socialItems = null;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(ID_CURRENT_SOCIAL_ITEMS);
        editor.apply();
    }

    public static void updateContinuousPlay(Context context, boolean b) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(ID_CURRENT_CONTINUOUS_PLAY, b);
        editor.apply();
    }

    public static boolean getContinuousPlay(Context context) {
        // Continuous play counts as on until a value has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ID_CURRENT_CONTINUOUS_PLAY, true);
    }

    public static void updateSearchQuery(Context context, String query) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(ID_CURRENT_SEARCH_QUERY, query);
        editor.apply();
    }

    public static String getSearchQuery(Context context) {
        // Returns null when no query has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ID_CURRENT_SEARCH_QUERY, null);
    }

    public static void updateSearchOrder(Context context, String order) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(ID_CURRENT_SEARCH_ORDER, order);
        editor.apply();
    }

    public static String getSearchOrder(Context context) {
        // Falls back to "viewCount" when no search order has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ID_CURRENT_SEARCH_ORDER, "viewCount");
    }
}
