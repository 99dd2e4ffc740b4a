package app.dev.watermark.ws_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The canvas of NewDrawFragment's layout; the fragment binds it and draws nothing on it yet.
 */
public class DrawView extends View {
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
