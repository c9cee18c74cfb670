/*
 * Stores string settings and a list of favourite ids in preferences. The favourites are kept as a
 * single JSON array string under FAV. Every change reloads the whole list, edits it in memory and
 * writes it back. Reads parse the stored string afresh each time, with no cached copy.
 */
package it.selrefen.android.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.selrefen.android.SelrefenApplication;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * All values live in the default shared preferences of the application context from
 * SelrefenApplication.get().
 */
public class PrefUtils {

    private static final String TAG = PrefUtils.class.getSimpleName();

    private static final Gson gson = new Gson();

    /**
     * Gson needs this runtime type to rebuild a LinkedList of strings, since generic type
     * arguments are erased at compile time.
     */
    private static final Type STRING_LIST_TYPE = new TypeToken<LinkedList<String>>() {
    }.getType();

    /**
     * commit writes before returning, while the Asynch variant uses apply, which returns at once
     * and writes in the background.
     */
    public static void saveIntoPrefsSynch(final String prefName, final String value) {
        saveIntoPrefs(prefName, value).commit();
    }

    public static void saveIntoPrefsAsynch(final String prefName, final String value) {
        saveIntoPrefs(prefName, value).apply();
    }

    /**
     * Returns an editor holding one pending change; nothing is stored until the caller commits or
     * applies it.
     */
    private static SharedPreferences.Editor saveIntoPrefs(final String prefName, final String value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SelrefenApplication.get());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefName, value);
        return editor;
    }

    public static String getStringPreference(final String prefName) {
        return getStringPreference(prefName, null);
    }

    public static String getStringPreference(final String prefName, final String defaultValue) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SelrefenApplication.get());
        return prefs.getString(prefName, defaultValue);
    }

    private static final String FAV = "FAV";

    /**
     * Returns false only for a null or empty id; otherwise it returns true, even when removal
     * finds nothing to remove.
     */
    public static boolean changeFavourites(final String uuid, final boolean add) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SelrefenApplication.get());
        final SharedPreferences.Editor editor = prefs.edit();
        final LinkedList<String> fav = loadFavourites();
        if (add) {
            // Duplicates are not checked: adding an id twice stores two copies, and one removal
            // deletes only the first copy.
            fav.add(uuid);
        } else {
            fav.remove(uuid);
        }

        Log.d(TAG, "Current favourites size is " + fav.size());

        // The whole list is serialised again, for example as ["a","b"], replacing the previous
        // value under FAV.
        editor.putString(FAV, gson.toJson(fav, STRING_LIST_TYPE));
        editor.apply();
        return true;
    }

    /**
     * False for a null or empty id without reading preferences; otherwise a full load and linear
     * search.
     */
    public static boolean areItemFavorided(final String uuid) {
        return !TextUtils.isEmpty(uuid) &&
                loadFavourites().contains(uuid);
    }

    public static LinkedList<String> loadFavourites() {
        final String fav = PreferenceManager.getDefaultSharedPreferences(SelrefenApplication.get()).getString(FAV, null);
        final LinkedList<String> result = parseFavourites(fav);
        Log.d(TAG, "Current favourites size is " + result.size());
        return result;

    }

    /**
     * A missing or empty string, or JSON that Gson throws on, yields a new empty list rather than
     * an error.
     */
    private static LinkedList<String> parseFavourites(final String fav) {
        LinkedList<String> result;
        if (TextUtils.isEmpty(fav)) {
            result = new LinkedList<>();
        } else {
            try {
                result = gson.fromJson(fav, STRING_LIST_TYPE);
            } catch (final Exception e){
                // Unparseable data: start with the empty results
                result = new LinkedList<>();
            }
        }
        return result;
    }
}
