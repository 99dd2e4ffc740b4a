/*
 * Contract a UI host implements to receive errors, progress dismissal and results.
 */
package app.callback.ui;

import android.app.Activity;

public interface ActivityCallback {
    void showError(String message);

    void hideProgress();

    void onResult(Object data);

    Activity getActivity();
}
