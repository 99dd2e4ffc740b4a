/*
 * A bare View with only the code constructor, so it is created in code rather than inflated from a
 * layout.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.view.View;

/**
 * The editor's animation preview surface; the editor only hands it around by type.
 */
public class PreviewView extends View {
    public PreviewView(Context context) {
        super(context);
    }
}
