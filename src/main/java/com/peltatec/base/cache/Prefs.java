/*
 * Static wrapper over one SharedPreferences file. initWithName opens the file in private mode and
 * keeps the context, and init opens one named free_app. The getters and setters either resolve an
 * int string-resource id to a key through the stored context or take the key string directly. init
 * or initWithName must run before any other call, because every method reads the static fields and
 * they are null until then.
 */
package com.peltatec.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用方法
 * Prefs.init(context) or initWithName(context, "my_prefs")
 */
public class Prefs {
    private static Context context;
    private static SharedPreferences preferences;

    public static void init(Context context) {
        initWithName(context, "free_app");
    }

    public static void initWithName(Context context, String prefName){
        Prefs.context = context;
        Prefs.preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
    
    public static int getInt(int id, int default_value) {
        // The key is the text of string resource id, so the same id maps to the same key.
        return preferences.getInt(context.getString(id), default_value);
    }

    public static void putInt(int id, int value) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored here.
        preferences.edit().putInt(context.getString(id), value).commit();
    }

    @Deprecated
    public static int getIntByKey(String key, int default_value) {
        return preferences.getInt(key, default_value);
    }

    @Deprecated
    public static void putIntByKey(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    // ------------------------------------------------------------------------------
    // String

    public static String getString(int id, String default_value) {
        return preferences.getString(context.getString(id), default_value);
    }

    public static void putString(int id, String value) {
        preferences.edit().putString(context.getString(id), value).commit();
    }

    @Deprecated
    public static String getStringByKey(String key, String default_value) {
        return preferences.getString(key, default_value);
    }

    @Deprecated
    public static void putStringByKey(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    // ------------------------------------------------------------------------------
    // Boolean

    public static boolean getBoolean(int id, boolean default_value) {
        return preferences.getBoolean(context.getString(id), default_value);
    }

    public static void putBoolean(int id, boolean value) {
        preferences.edit().putBoolean(context.getString(id), value).commit();
    }

}
