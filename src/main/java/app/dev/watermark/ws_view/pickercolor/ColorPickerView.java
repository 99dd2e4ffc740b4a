/*
 * hsv and alpha hold the current colour: setColor loads them without reporting, and touches change
 * them and report every event to the listener. onSizeChanged lays out the square and the hue bar
 * that onDraw paints and onTouchEvent hit-tests, so both need the view measured first. In bitmap
 * mode fitBitmap recomputes the fit matrix on each draw and touch, and each touch is mapped back
 * through its inverse to a pixel.
 */
package app.dev.watermark.ws_view.pickercolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An HSV picker: a saturation / value square and a hue bar on its right. Given a bitmap, it shows
 * the bitmap instead and a touch takes the colour of the pixel under the finger.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final float[] hsv = {0, 1, 1};
    /**
     * Kept from the last setColor and reapplied to every colour picked in HSV mode, since the
     * square and the bar change only hue, saturation and value.
     */
    private int alpha = 255;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF squareRect = new RectF();
    private final RectF hueRect = new RectF();
    private final Matrix bitmapMatrix = new Matrix();
    /**
     * The marker position in view coordinates; a negative x means no marker is drawn.
     */
    private final float[] mark = new float[2];
    private Bitmap bitmapPicker;
    private boolean trackingHue;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the colour without reporting it. */
    public void setColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /** null goes back to the HSV picker. */
    public void setBitmapPicker(Bitmap bitmap) {
        bitmapPicker = bitmap;
        mark[0] = -1;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is an eighth of the width, with half a bar of gap: w 800 gives a square 0..650,
        // a gap 650..700 and the hue bar 700..800.
        float bar = w / 8f;
        squareRect.set(0, 0, w - bar * 1.5f, h);
        hueRect.set(w - bar, 0, w, h);
    }

    private void fitBitmap() {
        // Fits the whole bitmap and centres it: an 800x400 view with a 1000x1000 bitmap gives
        // scale 0.4 and a 400x400 image offset 200 px from the left.
        float scale = Math.min((float) getWidth() / bitmapPicker.getWidth(), (float) getHeight() / bitmapPicker.getHeight());
        bitmapMatrix.setScale(scale, scale);
        bitmapMatrix.postTranslate((getWidth() - bitmapPicker.getWidth() * scale) / 2, (getHeight() - bitmapPicker.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmapPicker != null) {
            fitBitmap();
            canvas.drawBitmap(bitmapPicker, bitmapMatrix, null);
            if (mark[0] >= 0) canvas.drawCircle(mark[0], mark[1], hueRect.width() / 3, markPaint);
            return;
        }
        int hue = Color.HSVToColor(new float[]{hsv[0], 1, 1});
        // The square is drawn as two layers: white to the pure hue left to right for saturation,
        // then transparent to black top to bottom for value.
        paint.setShader(new LinearGradient(squareRect.left, 0, squareRect.right, 0, Color.WHITE, hue, Shader.TileMode.CLAMP));
        canvas.drawRect(squareRect, paint);
        paint.setShader(new LinearGradient(0, squareRect.top, 0, squareRect.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(squareRect, paint);
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom,
                new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        // The ring sits at saturation across and inverted value down, matching how touches set
        // them.
        canvas.drawCircle(squareRect.left + hsv[1] * squareRect.width(), squareRect.top + (1 - hsv[2]) * squareRect.height(), hueRect.width() / 3, markPaint);
        float hueY = hueRect.top + hsv[0] / 360 * hueRect.height();
        canvas.drawLine(hueRect.left, hueY, hueRect.right, hueY, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        int color;
        if (bitmapPicker != null) {
            fitBitmap();
            float[] point = {x, y};
            Matrix inverse = new Matrix();
            bitmapMatrix.invert(inverse);
            // The touch is mapped back into bitmap pixels; points outside the image are consumed
            // but change nothing.
            inverse.mapPoints(point);
            if (point[0] < 0 || point[1] < 0 || point[0] >= bitmapPicker.getWidth() || point[1] >= bitmapPicker.getHeight()) return true;
            mark[0] = x;
            mark[1] = y;
            color = bitmapPicker.getPixel((int) point[0], (int) point[1]);
        } else {
            // The target is fixed at ACTION_DOWN, so a drag that starts on the bar stays a hue
            // drag even when it crosses the square, and a touch in the gap counts as the square.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) trackingHue = x >= hueRect.left;
            float fy = Math.max(0, Math.min(1, (y - squareRect.top) / squareRect.height()));
            if (trackingHue) {
                // Capped below 360, which would wrap back to red; touching the bottom gives 359.9.
                hsv[0] = Math.min(fy * 360, 359.9f);
            } else {
                hsv[1] = Math.max(0, Math.min(1, (x - squareRect.left) / squareRect.width()));
                // The top of the square is full value and the bottom is black.
                hsv[2] = 1 - fy;
            }
            color = Color.HSVToColor(alpha, hsv);
        }
        invalidate();
        // Fires for every handled event, whether down, move or up, unlike setColor.
        if (listener != null) listener.onColorChanged(color);
        return true;
    }
}
