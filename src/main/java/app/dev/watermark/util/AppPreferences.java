/*
 * Wraps one private SharedPreferences file, "app_preferences", with typed get and put calls for
 * booleans, ints and strings; each get returns the given default when the key is absent.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags and counters (purchases, rating, what's-new), kept in one preferences file.
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // The application context is used so that an instance made from an activity does not keep
        // that activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A light view of the shared file; Android keeps one SharedPreferences per file, so every
     * view sees the same values.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes in the background, so a get right after sees the new value in memory even
        // before the file is written; the other put methods work the same way.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
