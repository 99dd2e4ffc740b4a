/*
 * Lets code without a Context save booleans and strings by forwarding each call to PrefsHelper,
 * together with the application-wide context held in AppState.
 */
package lib.editor.core.prefs;

import app.dev.watermark.state.AppState;
import app.dev.watermark.util.PrefsHelper;

/**
 * PrefsHelper without a Context argument: writes to the "config" preferences through the
 * application context.
 */
public class Prefs {
    public static void putBoolean(String key, boolean value) {
        // Both methods need AppState.appContext to be set first, since they pass it straight
        // through.
        PrefsHelper.putBooleanPref(AppState.appContext, key, value);
    }

    public static void putString(String key, String value) {
        PrefsHelper.putStringPref(AppState.appContext, key, value);
    }
}
