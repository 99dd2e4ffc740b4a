/*
 * Background layer that draws its base bitmap, an optional filter overlay at a set opacity and an
 * optional dashed 8 by 8 grid. All three go through the inherited canvasMatrix, so they share
 * bitmap coordinates. Other layers and the export read its bitmap and matrix to convert between
 * view space and picture pixels.
 */
package com.solvalor.external.sticker;

import app.model.text.GradientColors;
import app.preview.StickerProjectUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

public class PipCanvasView extends TaggedStickerView {
    /**
     * Read by the export to leave the base picture out.
     */
    public boolean hidePip = false;
    public String label2 = "";
    public int layerIndex = -1;
    public GradientColors blendFilter = null;
    public int gradientAngle = 0;
    public String text = "";
    public Paint filterPaint;
    public Paint bitmapPaint3;
    private Bitmap pipBitmap;
    private Bitmap filterBitmap;
    /**
     * Alpha from 0 to 255 applied to the filter overlay.
     */
    private int opacityFilter = 255;
    private Path gridPath = new Path();
    private Path lightGridPath = new Path();
    private Paint gridPaint;
    /**
     * Flipped by toggleGrid.
     */
    private boolean gridVisible = false;

    public PipCanvasView(Context context) {
        super(context);
        this.filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.filterPaint.setFilterBitmap(true);
        this.bitmapPaint3 = new Paint(1);
        this.bitmapPaint3.setFilterBitmap(true);
        this.gridPaint = new Paint();
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setDither(true);
        Paint paint = this.gridPaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-16777216);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static int dpToPx(Context context, float f) {
        // The int cast truncates: 0.5 dp gives 0 at density 1 and 1 at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }

    private void drawContent(Canvas canvas) {
        // Draws nothing while no bitmap is set or after it has been recycled, as setPipBackground
        // does before swapping.
        if (this.pipBitmap != null && !this.pipBitmap.isRecycled()) {
            canvas.concat(this.canvasMatrix);
            canvas.drawBitmap(this.pipBitmap, 0.0f, 0.0f, this.bitmapPaint3);
            if (!(this.filterBitmap == null || this.filterBitmap.isRecycled())) {
                this.filterPaint.setAlpha(this.opacityFilter);
                canvas.drawBitmap(this.filterBitmap, 0.0f, 0.0f, this.filterPaint);
            }
            if (this.gridVisible) {
                drawGrid(canvas, 8, 8);
            }
        }
    }

    // Draws a dashed grid twice: dark lines plus light lines offset by one stroke width.
    private void drawGrid(Canvas canvas, int i, int i2) {
        int width = this.pipBitmap.getWidth();
        int height = this.pipBitmap.getHeight();
        // Cell sizes use integer division: a width of 1003 with 8 columns gives 125, so the last
        // column is 128 wide.
        int i3 = width / i;
        int i4 = height / i2;
        // Dividing by the matrix scale keeps the on-screen stroke near 0.5 dp: at density 3 that
        // is 1 px, which at scale 0.25 becomes 4 bitmap px. Dashes and gaps are each ten strokes
        // long.
        float dpToPx = ((float) dpToPx(getContext(), 0.5f)) / StickerProjectUtils.getMatrixScale(this.canvasMatrix);
        this.gridPaint.setStrokeWidth(dpToPx);
        this.gridPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx * 10.0f, 10.0f * dpToPx}, 1.0f));
        this.gridPath.reset();
        this.lightGridPath.reset();
        // Only interior lines, 1 to n-1, so 8 cells give 7 lines each way and none on the edges.
        for (int i5 = 1; i5 < i2; i5++) {
            float f3 = (float) (i5 * i4);
            this.gridPath.moveTo(0.0f, f3);
            float f4 = (float) width;
            this.gridPath.lineTo(f4, f3);
            this.lightGridPath.moveTo(0.0f, f3 + dpToPx);
            this.lightGridPath.lineTo(f4, f3 + dpToPx);
        }
        for (int i6 = 1; i6 < i; i6++) {
            float f5 = (float) (i6 * i3);
            this.gridPath.moveTo(f5, 0.0f);
            float f6 = (float) height;
            this.gridPath.lineTo(f5, f6);
            this.lightGridPath.moveTo(f5 + dpToPx, 0.0f);
            this.lightGridPath.lineTo(f5 + dpToPx, f6);
        }
        this.gridPaint.setColor(-16777216);
        canvas.drawPath(this.gridPath, this.gridPaint);
        this.gridPaint.setColor(-1);
        canvas.drawPath(this.lightGridPath, this.gridPaint);
    }

    /**
     * Centre of the bitmap, mapped into view coordinates.
     */
    public float[] getCenterPoint() {
        float[] fArr = {(float) (this.pipBitmap.getWidth() / 2), (float) (this.pipBitmap.getHeight() / 2)};
        this.canvasMatrix.mapPoints(fArr);
        return fArr;
    }

    public Bitmap getFilterBitmap() {
        return this.filterBitmap;
    }

    public int getOpacityFilter() {
        return this.opacityFilter;
    }

    public Bitmap getPipBitmap() {
        return this.pipBitmap;
    }

    @Override
    public RectF getRectTouch() {
        // The whole bitmap, with no handle margin.
        return new RectF(0.0f, 0.0f, (float) this.pipBitmap.getWidth(), (float) this.pipBitmap.getHeight());
    }

    public RectF getRawRect() {
        RectF rectF = new RectF(0.0f, 0.0f, (float) this.pipBitmap.getWidth(), (float) this.pipBitmap.getHeight());
        this.canvasMatrix.mapRect(rectF, rectF);
        return rectF;
    }


    public void toggleGrid() {
        this.gridVisible = !this.gridVisible;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    public void setBgBitmap(Bitmap bitmap) {
        // Does not recycle the previous bitmap; callers such as setPipBackground do that.
        this.pipBitmap = bitmap;
        invalidate();
    }

    public void setFilterBitmap(Bitmap bitmap) {
        // The given bitmap is fitted into the pip bounds and baked into a new pip-sized bitmap, so
        // drawContent can draw it at the origin; pipBitmap must be set first.
        Matrix createRectFitMatrix = StickerProjectUtils.createRectFitMatrix(new Rect(0, 0, this.pipBitmap.getWidth(), this.pipBitmap.getHeight()), bitmap);
        this.filterBitmap = Bitmap.createBitmap(this.pipBitmap.getWidth(), this.pipBitmap.getHeight(), this.pipBitmap.getConfig());
        new Canvas(this.filterBitmap).drawBitmap(bitmap, createRectFitMatrix, this.bitmapPaint3);
        invalidate();
    }

    public void setOpacityFilter(int i) {
        this.opacityFilter = i;
        invalidate();
    }
}
