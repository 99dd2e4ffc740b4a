/*
 * Draws the crop frame and, in mode 1, lets its corners be dragged. setupCropBounds sizes the
 * frame whenever the view's size or the ratio changes. updated then passes the frame to
 * cropRectListener, which UCropView points at the image. Dragging changes the frame and redraws on
 * every move, but the listener is told only when the gesture ends.
 */
package app.dev.watermark.screen.crop.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the image: the largest rectangle of the target aspect ratio that fits the
 * view less a margin, the rest dimmed. In freestyle mode (1) its corners can be dragged.
 */
public class OverlayView extends View {

    interface CropRectListener {
        void onCropRectUpdated(RectF cropRect);
    }

    /**
     * Handed to the listener and to getCropViewRect by reference, so holders of it see later
     * changes.
     */
    private final RectF cropViewRect = new RectF();
    /**
     * 16 dp in pixels. It also sets the frame's stroke width, the radius for grabbing a corner and
     * the smallest frame size.
     */
    private final float margin = 16 * getResources().getDisplayMetrics().density;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Path dimPath = new Path();
    private float targetAspectRatio;
    private int freestyleCropMode;
    /**
     * The corner being dragged: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, or -1 for
     * none.
     */
    private int dragCorner = -1;
    CropRectListener cropRectListener;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(margin / 8);
        dimPaint.setColor(0x8C000000);
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
    }

    /** A ratio of 0 or less uses the whole area. */
    public void setTargetAspectRatio(float aspectRatio) {
        targetAspectRatio = aspectRatio;
        // Before the first layout the width is 0, and onSizeChanged sets up the bounds instead.
        if (getWidth() > 0) setupCropBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCropBounds();
    }

    private void setupCropBounds() {
        float width = getWidth() - 2 * margin;
        float height = getHeight() - 2 * margin;
        if (targetAspectRatio > 0) {
            // Keeps the full height when the area is wider than the ratio, and otherwise the full
            // width. For 1080 by 1920 with a 48 px margin and ratio 1, the area is 984 by 1824,
            // which is narrower than 1. The height becomes 984 and the frame runs from 48,468 to
            // 1032,1452.
            if (width / height > targetAspectRatio) width = height * targetAspectRatio;
            else height = width / targetAspectRatio;
        }
        cropViewRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        updated();
    }

    private void updated() {
        if (cropRectListener != null) cropRectListener.onCropRectUpdated(cropViewRect);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside freestyle mode every touch passes on to the image below.
        if (freestyleCropMode != 1) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = -1;
                float[] corners = {cropViewRect.left, cropViewRect.top, cropViewRect.right, cropViewRect.top,
                        cropViewRect.right, cropViewRect.bottom, cropViewRect.left, cropViewRect.bottom};
                for (int i = 0; i < 4; i++) {
                    // A corner can be grabbed within two margins; where corners are that close
                    // together, the higher index wins.
                    if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) < 2 * margin) dragCorner = i;
                }
                // If no corner is near, returning false hands the whole gesture to the image.
                return dragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                // The corner stays inside the view and at least four margins from the opposite one.
                x = Math.max(margin, Math.min(getWidth() - margin, x));
                y = Math.max(margin, Math.min(getHeight() - margin, y));
                // Corners 0 and 3 move the left edge; corners 1 and 2 move the right edge.
                if (dragCorner == 0 || dragCorner == 3) cropViewRect.left = Math.min(x, cropViewRect.right - 4 * margin);
                else cropViewRect.right = Math.max(x, cropViewRect.left + 4 * margin);
                // Corners 0 and 1 move the top edge; corners 2 and 3 move the bottom edge.
                if (dragCorner < 2) cropViewRect.top = Math.min(y, cropViewRect.bottom - 4 * margin);
                else cropViewRect.bottom = Math.max(y, cropViewRect.top + 4 * margin);
                invalidate();
                return true;
            default:
                // On up or cancel the listener gets the final frame, so the image is adjusted once
                // rather than on every move.
                updated();
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dimPath.reset();
        // EVEN_ODD leaves the area inside both rectangles unfilled, so only the outside of the
        // frame is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(cropViewRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(cropViewRect, framePaint);
    }
}
