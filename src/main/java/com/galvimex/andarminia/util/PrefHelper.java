/*
 * Keeps two sets of identifiers in the default shared preferences as JSON strings: numeric ids
 * taken from news models under VIEWED, and string external ids taken from match-day items under
 * SOCIAL. Each add method does a read-modify-write: it loads and parses the whole stored set, adds
 * the new ids, then serializes and writes the full set back. A key that was never written loads as
 * an empty set, so callers never need to initialize storage first.
 */
package com.galvimex.andarminia.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.sportfive.model.news.NewsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PrefHelper {

    /**
     * Preference keys for the two JSON arrays; renaming either one leaves previously stored data
     * unreachable.
     */
    public static final String VIEWED = "VIEWED";
    public static final String SOCIAL = "SOCIAL";

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private PrefHelper() {
    }

    public static void storeViewed(Context context, Set<Long> set) {
        // Serializes the whole set, e.g. {3, 7} becomes "[3,7]"; apply updates the in-memory
        // preferences at once and writes to disk in the background, so a following load sees the
        // new value.
        String json = new Gson().toJson(set);

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(VIEWED, json)
                .apply();
    }

    public static HashSet<Long> loadViewed(Context context) {
        // A missing key yields null here, which skips parsing and returns a new empty set.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(VIEWED, null);
        if (json != null) {
            // The anonymous TypeToken subclass captures HashSet<Long>, so Gson builds Long
            // elements instead of its default numeric type.
            Type type = new TypeToken<HashSet<Long>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
        return new HashSet<>();
    }

    /**
     * Add single model to the storage
     *
     * @param context activity
     * @param model   model object, should have filled id
     */
    public static void addViewed(Context context, NewsModel model) {
        HashSet<Long> viewedIds = loadViewed(context);
        // loadViewed returns whatever Gson produced, which can be null, so an empty set is
        // substituted before adding.
        if (viewedIds == null) viewedIds = new HashSet<>();
        // Set semantics make a repeated id a no-op, though the set is still rewritten.
        viewedIds.add(model.getId());
        storeViewed(context, viewedIds);
    }

    /**
     * Add several models to the storage
     *
     * @param context activity
     * @param models  models objects, should have filed ids
     */
    public static void addViewed(Context context, ArrayList<NewsModel> models) {
        HashSet<Long> viewedIds = loadViewed(context);
        if (viewedIds == null) viewedIds = new HashSet<>();
        // A null or empty list skips the write entirely.
        if (models != null && models.size() > 0) {
            for (NewsModel model : models) {
                viewedIds.add(model.getId());
            }
            storeViewed(context, viewedIds);
        }
    }

    public static void storeSocial(Context context, Set<String> set) {
        String json = new Gson().toJson(set);

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(SOCIAL, json)
                .apply();
    }

    public static HashSet<String> loadSocial(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(SOCIAL, null);
        if (json != null) {
            Type type = new TypeToken<HashSet<String>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
        return new HashSet<>();
    }

    public static void addSocial(Context context, ArrayList<MatchDayItem> items) {
        HashSet<String> socialIds = loadSocial(context);
        if (socialIds == null) socialIds = new HashSet<>();
        // An empty list still rewrites the unchanged set.
        for (MatchDayItem item : items) {
            socialIds.add(item.externalId);
        }
        storeSocial(context, socialIds);
    }
}
