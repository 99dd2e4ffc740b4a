/*
 * Sets the static context and base path of AppStorage; it must run before any code reads either of
 * them.
 */
package app.dev.watermark.startup;

import android.content.Context;

import app.core.config.AppStorage;

public class Startup {
    /**
     * Points the shared storage at the app's files directory, under which the template, graphic
     * and font downloads are kept.
     */
    public static void init(Context context) {
        AppStorage.context = context;
        AppStorage.path = context.getFilesDir().getAbsolutePath();
    }
}
