/*
 * Draws a resource image at the bottom-right corner of the pip picture, sized as a percentage of
 * its width, with an optional close icon overlapping its top edge. Touch-downs in that corner are
 * reported to a listener. All positions are in pip bitmap pixels drawn through the pip view's
 * matrix, so setWsPipView and setResWatermark must be called before it draws.
 */
package com.solvalor.external.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class Watermark extends View {
    private PipCanvasView pipView;
    private Paint paint;
    private Bitmap watermarkBitmap;

    private Bitmap closeBitmap;
    private boolean drawEnabled = true;
    /**
     * Watermark width as a percentage of the pip bitmap width.
     */
    private int percent = 20;
    private int resId;
    private OnWatermarkListener listener;
    /**
     * In onDraw, marginBottom is subtracted from x and marginRight from y.
     */
    public float marginBottom = 20;
    public float marginRight = 20;

    public interface OnWatermarkListener {
        void onWatermarkClick();
    }

    public Watermark(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    private void scaleBitmaps() {
        // pipWidth / (100 / percent): 1080 px at 20 gives 216 px wide, with the height kept to
        // aspect by integer arithmetic.
        int width = (int) (((float) this.pipView.getPipBitmap().getWidth()) / (100.0f / ((float) this.percent)));
        Bitmap bitmap = this.watermarkBitmap;
        // Decodes and rescales only when there is no bitmap yet or the target width changes, so
        // calling this on each draw is cheap.
        if (bitmap == null || bitmap.getWidth() != width) {
            Bitmap bitmap2 = this.watermarkBitmap;
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
            this.watermarkBitmap = BitmapFactory.decodeResource(getResources(), this.resId);
            this.watermarkBitmap = Bitmap.createScaledBitmap(this.watermarkBitmap, width, (this.watermarkBitmap.getHeight() * width) / this.watermarkBitmap.getWidth(), false);
            if (this.closeBitmap != null) {
                // The close icon becomes a square half the watermark's width, scaled from its
                // current copy.
                this.closeBitmap = Bitmap.createScaledBitmap(this.closeBitmap, (int) (((float) this.watermarkBitmap.getWidth()) / 2.0f), (int) (((float) this.watermarkBitmap.getWidth()) / 2.0f), false);
            }
        }
    }

    private void handleTap(float f, float f2) {
        if (this.drawEnabled) {
            Matrix canvasMatrix = this.pipView.getCanvasMatrix();
            // The hit box is the watermark-sized rectangle flush with the picture's bottom-right
            // corner, mapped to view space. It needs watermarkBitmap, which exists only after a
            // draw.
            float width = (float) (this.pipView.getPipBitmap().getWidth() - this.watermarkBitmap.getWidth());
            float height = (float) (this.pipView.getPipBitmap().getHeight() - this.watermarkBitmap.getHeight());
            float width2 = (float) this.pipView.getPipBitmap().getWidth();
            float height2 = (float) this.pipView.getPipBitmap().getHeight();
            RectF rectF = new RectF(width, height, width2, height2);
            RectF rectF2 = new RectF();
            canvasMatrix.mapRect(rectF2, rectF);
            if (rectF2.contains(f, f2) && this.listener != null) {
                this.listener.onWatermarkClick();
            }
        }
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }

    public void setShowClose(boolean z) {
        this.showClose = z;
    }

    private boolean showClose = false;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.pipView != null && this.drawEnabled) {
            scaleBitmaps();
            canvas.concat(this.pipView.getCanvasMatrix());
            // Example: pip 1080 by 1920, watermark 216 by 108 and both margins 20 puts it at (844,
            // 1792).
            canvas.drawBitmap(this.watermarkBitmap, ((float) this.pipView.getPipBitmap().getWidth()) - ((float) this.watermarkBitmap.getWidth()) - this.marginBottom, ((float) this.pipView.getPipBitmap().getHeight()) - ((float) this.watermarkBitmap.getHeight()) - this.marginRight, this.paint);
            if (showClose && this.closeBitmap != null) {
                // The icon's centre sits on the watermark's top edge, and it overhangs the right
                // edge by a third of its width.
                canvas.drawBitmap(this.closeBitmap, (((float) this.pipView.getPipBitmap().getWidth()) - this.marginBottom) - (((float) this.closeBitmap.getWidth()) / 1.5f), (((float) this.pipView.getPipBitmap().getHeight()) - ((float) this.watermarkBitmap.getHeight())) - this.marginRight - (this.closeBitmap.getHeight() / 2), this.paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // The click fires on touch-down.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handleTap(x, y);
        }
        // The tap is handled before super, even if later events stop arriving.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Int overload that only changes the paint alpha; it does not invalidate.
     */
    public void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    public void setDrawWatermark(boolean z) {
        this.drawEnabled = z;
    }

    public void setMarginBottom(float f) {
        this.marginBottom = f;
    }

    public void setMarginRight(float f) {
        this.marginRight = f;
    }

    public void setOnWatermarkListener(OnWatermarkListener onWatermarkListener) {
        this.listener = onWatermarkListener;
    }

    public void setPerSize(int i) {
        // Accepts 0 to 100 inclusive; other values show a toast and keep the old percent.
        if (i < 0 || i > 100) {
            Toast.makeText(getContext(), "min 0, max 100", Toast.LENGTH_SHORT).show();
            return;
        }
        this.percent = i;
    }

    public void setResCloseWatermark(int resId) {
        // Decoded at full size and shrunk in scaleBitmaps only when the watermark is next rebuilt.
        this.closeBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setResWatermark(int i) {
        // Only stored here; the image is decoded in scaleBitmaps when there is no bitmap yet or
        // the width changes.
        this.resId = i;
    }

    public void setWsPipView(PipCanvasView pipCanvasView) {
        this.pipView = pipCanvasView;
    }
}
