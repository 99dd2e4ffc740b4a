/*
 * The static method is empty, so calling it has no effect.
 */
package app.notice;

/**
 * Called by the splash screen after JoinDialogs; it is handed no context and no text, so it shows
 * nothing.
 */
public class ToastHelper {
    public static void show() {
    }
}
