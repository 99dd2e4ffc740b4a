/*
 * Callback that receives a Canvas and paints onto it in draw.
 */
package app.callback2;

import android.graphics.Canvas;

public interface CanvasDrawer {
    void draw(Canvas canvas);
}
