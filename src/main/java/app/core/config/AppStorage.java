/*
 * Static shared Context and base path that prefixes local storage directories.
 */
package app.core.config;

import android.content.Context;

public class AppStorage {
    public static Context context;
    public static String path = "";
}
