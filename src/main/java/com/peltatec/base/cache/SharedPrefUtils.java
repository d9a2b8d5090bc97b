/*
 * Static facade over one SharedPreferences file whose keys and defaults are Android resource ids.
 * init must run first, because every other method dereferences the instance and mContext it sets;
 * the one-argument form opens the file named free_app. Accessors taking an int key turn it into a
 * string through getString. The DefKey variants also read their fallback from a resource, and
 * every write is committed synchronously.
 */
package com.peltatec.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    private static SharedPreferences instance;
    private static Context mContext;

    public static void init(Context context){
        init(context, "free_app");
    }

    public static void init(Context context, String filename) {
        // Calling init again replaces both statics, so later reads and writes go to the newly
        // named file.
        mContext = context;
        instance = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
    }
    public static void remove(String key) {
        // commit blocks until the change is written, and its boolean result is discarded.
        instance.edit().remove(key).commit();
    }

    public static void clear() {
        instance.edit().clear().commit();
    }
    public static int getIntValue(int key) {
        // The resource must be a string holding a decimal integer; otherwise parseInt throws
        // NumberFormatException.
        return Integer.parseInt(mContext.getString(key));
    }
    public static boolean getBooleanValue(int key) {
        // Reads a bool resource directly, whereas the int and long helpers parse string resources.
        boolean ret = mContext.getResources().getBoolean(key);
        return ret;
    }
    public static String getStringValue(int key) {
        String ret = mContext.getResources().getString(key);
        return ret;
    }
    public static long getLongValue(int key) {
        return Long.valueOf(mContext.getString(key));
    }

    public static int getInt(int key,  int defValue) {
        return instance.getInt(mContext.getString(key), defValue);
    }
    public static int getIntDefKey(int key,  int defKey) {
        // The default is resolved before the lookup, so a bad defKey throws even when the key is
        // already stored.
        return instance.getInt(mContext.getString(key), getIntValue(defKey));
    }

    public static void putInt(int key, int value) {
        instance.edit().putInt(mContext.getString(key), value).commit();
    }
    public static void putIntDefKey(int key, int defKey) {
        // Writes the resource-derived value unconditionally and overwrites any stored value.
        instance.edit().putInt(mContext.getString(key), getIntValue(defKey)).commit();
    }
    public static long getLong(int key, long defValue) {
        return instance.getLong(mContext.getString(key), defValue);
    }
    public static long getLongDefKey(int key, int defKey) {
        return instance.getLong(mContext.getString(key), getLongValue(defKey));
    }
    public static void putLong(int key, long value) {
        instance.edit().putLong(mContext.getString(key), value).commit();
    }

    public static String getStringDefKey(int key, int defKey) {
        // The fallback is a string resource read through getStringValue, not a literal.
        return instance.getString(mContext.getString(key), getStringValue(defKey));
    }
    public static String getString(int key, String defValue) {
        return instance.getString(mContext.getString(key), defValue);
    }

    public static void putString(int key, String value) {
        instance.edit().putString(mContext.getString(key), value).commit();
    }

    public static boolean getBoolean(int key,  boolean defValue) {
        return instance.getBoolean(mContext.getString(key), defValue);
    }
    public static boolean getBooleanDefKey(int key,  int defKey) {
        return instance.getBoolean(mContext.getString(key), getBooleanValue(defKey));
    }
    public static void putBoolean(int key, boolean value) {
        instance.edit().putBoolean(mContext.getString(key), value).commit();
    }


    /**
     * The deprecated overloads use the literal String as the preference key and skip resource
     * lookup, but they read and write the same file. Passing an int key still selects the
     * resource-based overloads.
     */
    @Deprecated
    public static void putInt(String key, int value) {
        instance.edit().putInt(key, value).commit();
    }
    @Deprecated
    public static int getInt(String key, int defValue) {
        return instance.getInt(key, defValue);
    }

    @Deprecated
    public static void putString(String key, String value) {
        instance.edit().putString(key, value).commit();
    }
    @Deprecated
    public static String getString(String key, String defValue) {
        return instance.getString(key, defValue);
    }

    @Deprecated
    public static boolean getBoolean(String key,  boolean defValue) {
        return instance.getBoolean(key, defValue);
    }
    @Deprecated
    public static void setBoolean(String key, boolean value) {
        // Named setBoolean rather than putBoolean, yet it does the same committed write.
        instance.edit().putBoolean(key, value).commit();
    }
}
