/*
 * setSize stores a size in dp and invalidates; onDraw converts that size to pixels with the
 * display density and uses half of it as the radius.
 */
package app.dev.watermark.ws_view.circle_size;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A preview of the brush: a white disc as wide as the brush size in dp, shown while the size bar
 * is dragged.
 */
public class CircleSizePaint extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setShow(boolean show) {
        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift while
        // the bar is dragged.
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Size 40 at density 2 gives an 80 px disc, radius 40, centred in the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size * getResources().getDisplayMetrics().density / 2, paint);
    }
}
