/*
 * A bottom sheet dialog that runs the default back handling first and then notifies its registered
 * BackPressListener.
 */
package app.dev.watermark.ws_view.dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BackAwareBottomSheet extends BottomSheetDialog {
    BackPressListener listener;

    public void setListener(BackPressListener listener) {
        this.listener = listener;
    }

    public BackAwareBottomSheet(Context context, int i) {
        super(context, i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the listener fires once the sheet is already closing; setListener
        // must be called before any back press.
        this.listener.onBack();
    }

    public interface BackPressListener {
        void onBack();
    }
}
