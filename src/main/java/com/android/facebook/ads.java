/*
 * The method ignores its activity argument and returns immediately.
 */
package com.android.facebook;

import android.app.Activity;

/**
 * Called by the main screen each time it resumes. The app gives it no ad unit and does nothing
 * with a result, so it requests nothing.
 */
public class ads {
    public static void get(Activity activity) {
    }
}
