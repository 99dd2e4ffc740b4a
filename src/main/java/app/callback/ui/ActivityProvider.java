/*
 * Single-method contract for any object that can supply its hosting Activity.
 */
package app.callback.ui;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
