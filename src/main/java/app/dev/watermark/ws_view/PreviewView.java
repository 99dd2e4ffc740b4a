package app.dev.watermark.ws_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The editor's animation preview surface; the editor only hands it around by type.
 */
public class PreviewView extends View {
    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
