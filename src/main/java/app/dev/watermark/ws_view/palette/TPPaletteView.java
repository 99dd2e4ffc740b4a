/*
 * Draws the palette given to setPaletteModel as equal-width, full-height stripes in list order,
 * and draws nothing while the palette is null.
 */
package app.dev.watermark.ws_view.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.model.text.ColorPalette;

/**
 * A palette shown as side-by-side stripes, one per colour.
 */
public class TPPaletteView extends View {
    private final Paint paint = new Paint();
    private ColorPalette palette;

    public TPPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaletteModel(ColorPalette palette) {
        this.palette = palette;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (palette == null) return;
        // 300 px with five colours gives 60 px stripes; an empty list makes the division infinite,
        // but the loop then draws nothing.
        float stripe = (float) getWidth() / palette.colors.size();
        for (int i = 0; i < palette.colors.size(); i++) {
            paint.setColor(palette.colors.get(i));
            canvas.drawRect(i * stripe, 0, (i + 1) * stripe, getHeight(), paint);
        }
    }
}
