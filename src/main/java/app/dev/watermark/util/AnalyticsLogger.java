/*
 * Normalizes event names and forwards them, with an empty or caller-supplied Bundle, to the shared
 * MyApplication.analytics logger; logEventPair also writes the pair to logcat before joining it.
 */
package app.dev.watermark.util;

import android.os.Bundle;
import android.util.Log;

import app.dev.watermark.MyApplication;

public class AnalyticsLogger {
    public static void logEventPair(String eventGroup, String eventItem) {
        Log.i(eventGroup, eventItem);
        // Example: ("Editor", "Save: As") joins to "Editor_Save: As", which logEvent turns into
        // "Editor_Save_As".
        String eventName = eventGroup + "_" + eventItem;
        logEvent(eventName);
    }
    public static void logEvent(String eventName) {
        eventName = eventName.replace(" ", "_");
        eventName = eventName.replace(":", "");
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent(eventName, bundle);
    }
    public static void logEventWithBundle(String eventName, Bundle bundle) {
        eventName = eventName.replace(" ", "_");
        eventName = eventName.replace(":", "");
        MyApplication.analytics.logEvent(eventName, bundle);
    }
}
