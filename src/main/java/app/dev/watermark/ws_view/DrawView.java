/*
 * A plain View with only the layout constructor, so it can be inflated from XML, and it draws
 * nothing beyond its default background.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The canvas NewDrawFragment binds; nothing in the code draws on it yet.
 */
public class DrawView extends View {
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
