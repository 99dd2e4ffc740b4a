/*
 * Behaves exactly as ProgressDialog; only the constructor is declared.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message, shown while a screen saves its work. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
