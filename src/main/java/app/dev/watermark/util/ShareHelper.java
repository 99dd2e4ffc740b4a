/*
 * Builds a plain-text send intent whose text is a fixed link prefix with the package name appended
 * directly, with no separator, and opens it through a chooser from the given activity, so no
 * new-task flag is needed.
 */
package app.dev.watermark.util;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
    /**
     * Offers the app's store link to any app that shares text.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://files.example/folder/app-share" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
