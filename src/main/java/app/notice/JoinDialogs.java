/*
 * Takes the activity but never uses it, and returns at once.
 */
package app.notice;

import android.app.Activity;

/**
 * Called first thing by the splash screen. The app holds no dialog, text or link for it, so it
 * shows nothing and the start goes on.
 */
public class JoinDialogs {
    public static void showJoinDialogOpenTelegram(Activity activity) {
    }
}
