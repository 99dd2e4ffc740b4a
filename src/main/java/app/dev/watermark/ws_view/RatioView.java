/*
 * The rectangle is recomputed on every draw from the current view size, so it follows layout
 * changes; the setters only store their value and invalidate.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled rectangle of the given width / height ratio, as large as the view allows, centred.
 */
public class RatioView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratio = 1;

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public void setColorRect(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight();
        // On a 400x200 view with ratio 1, 2 > 1, so width becomes 200 and the rectangle spans x
        // 100..300; on a 300x300 view with ratio 2, height becomes 150 and the rectangle spans y
        // 75..225.
        if (width / height > ratio) width = height * ratio;
        else height = width / ratio;
        canvas.drawRect((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2, paint);
    }
}
