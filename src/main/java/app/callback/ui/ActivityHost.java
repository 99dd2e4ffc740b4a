/*
 * Contract for a screen host that opens projects, shows toasts or progress, dismisses itself and
 * reports purchase state.
 */
package app.callback.ui;

import android.app.Activity;

public interface ActivityHost {


    void openProject(String pathProject);

    void showToast(String message);

    void dismiss();

    void openPurchaseScreen(int code);

    void showProgress();

    boolean isPurchased();

    Activity getActivity();
}
