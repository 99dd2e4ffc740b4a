/*
 * Reads and writes single boolean and string values in the private SharedPreferences file named
 * "config", returning the given default when a key is absent.
 */
package app.dev.watermark.util;

import android.content.Context;

public class PrefsHelper {

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        // A value stored under the same key with the other type makes these getters throw
        // ClassCastException.
        boolean data = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
        return data;
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        String data = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString(key, defaultValue);
        return data;
    }

    public static void putBooleanPref(Context context, String key, boolean val) {
        // commit writes synchronously on the calling thread before returning, and its success flag
        // is discarded.
        context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putBoolean(key, val)
                .commit();
    }

    public static void putStringPref(Context context, String key, String val) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString(key, val)
                .commit();
    }

}
