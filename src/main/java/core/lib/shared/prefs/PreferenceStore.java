/*
 * Saves one long per call into the private "config" preferences; apply queues the disk write in
 * the background, so the call returns before the write finishes.
 */
package core.lib.shared.prefs;

import android.content.Context;

import app.dev.watermark.state.AppState;

/**
 * Writes to the app's "config" preferences (the file PrefsHelper reads) through the
 * application context.
 */
public class PreferenceStore {
    public static void putLong(String key, long value) {
        // AppState.appContext must be set before the first call, or this line throws a
        // NullPointerException.
        AppState.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putLong(key, value).apply();
    }
}
