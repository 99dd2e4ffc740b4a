/*
 * Maps touches along the view's padded width to a value in [min, max], rounds it, clamps it and
 * draws a grey track, a white fill from zero to the value, and a white knob. A touch calls
 * setProgress and then the listener, while setProgress on its own only redraws. min and max
 * default to -100 and 100, and setRange clamps the current value again into the new range.
 */
package app.dev.watermark.ws_view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar whose fill starts at zero in the middle of a range such as -20..20, so values either
 * side of the start point can be picked. Reports whole values.
 */
public class StartPointSeekBar extends View {

    public interface OnValueChangeListener {
        void onValueChanged(StartPointSeekBar bar, long value);

        void onStartTracking(StartPointSeekBar bar);

        void onStopTracking(StartPointSeekBar bar);
    }

    private double min = -100, max = 100;
    private long progress;
    private OnValueChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
        setProgress(progress);
    }

    public void setOnSeekBarChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return (int) progress;
    }

    /** Sets the value from code; the listener is not told. */
    public void setProgress(long value) {
        // Both bounds are cast to long before clamping, so fractional limits are truncated toward
        // zero: a range of -20.5..20.5 clamps to -20..20.
        progress = Math.max((long) min, Math.min((long) max, value));
        invalidate();
    }

    private float xOf(double value) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // This is a linear map: with min -20, max 20 and 400 px of content width, the value 0
        // lands 200 px right of the left padding.
        return getPaddingLeft() + (float) ((value - min) / (max - min)) * w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(4);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(Color.WHITE);
        // The fill starts at 0 clamped into the range, so for a range of 10..50 it starts at the
        // left end of the track.
        canvas.drawLine(xOf(Math.max(min, Math.min(max, 0))), y, xOf(progress), y, paint);
        canvas.drawCircle(xOf(progress), y, getHeight() / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // A zero or negative content width would divide by zero below, so the touch is refused.
        if (w <= 0) {
            return false;
        }
        // x is not clamped here; setProgress clamps it later. With padding 0, a width of 400 and a
        // range of -20..20, x = 300 gives -20 + 0.75 * 40 = 10.
        double value = min + (event.getX() - getPaddingLeft()) / w * (max - min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTracking(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTracking(this);
                // Up and cancel end tracking without updating the value, so the value from the
                // last move stands.
                return true;
            default:
                break;
        }
        // Down and move both set the value, so a tap jumps straight to the touched spot.
        setProgress(Math.round(value));
        if (listener != null) listener.onValueChanged(this, progress);
        return true;
    }
}
