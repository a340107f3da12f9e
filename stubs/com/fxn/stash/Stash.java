/*
 * Stand-in for com.fxn.stash.Stash (the "Stash" key-value library), which no registry here serves.
 * A small working replacement written for this app: only the members the app calls. Every value
 * is kept as Gson JSON text in one SharedPreferences file, so objects, lists, maps and plain
 * values survive a restart of the process.
 */
package com.fxn.stash;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class Stash {

    private static final String PREFS_NAME = "stash";
    private static final Gson gson = new Gson();
    private static SharedPreferences prefs;

    private Stash() {
    }

    /** Must run once (Application.onCreate) before any other call. */
    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("Stash.init(context) was not called");
        }
        return prefs;
    }

    /** Stores any value as JSON; a null value removes the key. */
    public static void put(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
            return;
        }
        prefs().edit().putString(key, gson.toJson(value)).apply();
    }

    private static <T> T read(String key, Type type) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The stored object, or null when nothing is stored under key. */
    public static <T> T getObject(String key, Class<T> type) {
        return read(key, type);
    }

    /**
     * The stored list with its elements read as elementType; an empty list (never null) when
     * nothing is stored. The result type follows the caller's target type.
     */
    public static <T> ArrayList<T> getArrayList(String key, Class<?> elementType) {
        ArrayList<T> list = read(key, TypeToken.getParameterized(ArrayList.class, elementType).getType());
        return list != null ? list : new ArrayList<>();
    }

    /** The stored text, or "" when nothing is stored. */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        String value = read(key, String.class);
        return value != null ? value : defaultValue;
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        Integer value = read(key, Integer.class);
        return value != null ? value : defaultValue;
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = read(key, Boolean.class);
        return value != null ? value : defaultValue;
    }

    /** Removes every stored key. */
    public static void clearAll() {
        prefs().edit().clear().apply();
    }
}
