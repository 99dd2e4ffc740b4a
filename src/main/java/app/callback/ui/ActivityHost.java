package app.callback.ui;

import android.app.Activity;

/**
 * Groups messaging, progress, dismissal and Activity access for one UI host.
 */
public interface ActivityHost {


    void showMessage(String message);

    void showToast(String message);

    void dismiss();

    void setProgress(int percent);

    void hideProgress();

    boolean isLoading();

    Activity getActivity();
}
