/*
 * Holds the bitmaps, paints and matrices for editing one source image. setupCanvas keeps the
 * source and a copy of it, allocates a larger buffer bitmap, and gives it a canvas that draws
 * offset by half the margin on each axis. It also records the image rectangle in bounds and the
 * midpoints of its four edges in corners. The remaining public fields hold state that other code
 * reads and writes; nothing in this class draws.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.core.config.AppStorage;

import java.util.ArrayList;
import java.util.List;

public class ImageCropper {
    public int mode = 0;

    public List<Cell> history;

    public Paint strokePaint;
    public Paint borderPaint;
    public Paint bitmapPaint;
    public Paint maskPaint;
    public Paint fillPaint;

    public Matrix transform;
    public Matrix drawMatrix;

    public Bitmap original;
    public Bitmap source;

    public Bitmap buffer;
    public Canvas canvas;

    public int margin = 0;
    public float padding;

    public int alpha = 255;
    public RectF bounds;
    public float[][] corners = new float[4][2];
    public float left, top, right, bottom;
    public Integer currentValue = 0;


    public boolean ready = true;

    /**
     * Paints and matrices must exist before setupCanvas, which configures bitmapPaint,
     * borderPaint, strokePaint and maskPaint; fillPaint is created inside setupCanvas.
     */
    public ImageCropper(Bitmap source) {
        new PointF();
        new Path();
        new Path();
        new PointF();
        new Matrix();

        history = new ArrayList<>();

        borderPaint = new Paint();
        bitmapPaint = new Paint();
        strokePaint = new Paint();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transform = new Matrix();
        drawMatrix = new Matrix();
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setupCanvas(source);
    }

    /**
     * Each call replaces source, the copy, the buffer and its canvas, and resets bounds and
     * corners to the new bitmap's size.
     */
    public final void setupCanvas(Bitmap source) {
        new jp.co.cyberagent.android.gpuimage.GPUImage(AppStorage.context);
        new jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter();

        int w = source.getWidth();
        int dW = w / 1000;
        // margin is a fifth of the width and padding a fifth of that, both in integer division: a
        // 1000 px wide source gives margin 200 and padding 40.0.
        margin = source.getWidth() / 5;
        padding = margin / 5;

        this.source = source;
        this.original = Bitmap.createBitmap(source);

        // The buffer is margin pixels larger in each dimension, so 1000 x 800 with margin 200
        // becomes 1200 x 1000, leaving margin/2 of room on every side once the translation below
        // is applied.
        buffer = Bitmap.createBitmap(source.getWidth() + margin, source.getHeight() + margin, source.getConfig());

        canvas = new Canvas(buffer);
        Matrix m = new Matrix();
        // margin / 2 is integer division before the float translate: margin 200 shifts drawing by
        // 100 on both axes.
        m.postTranslate(margin / 2, margin / 2);
        canvas.setMatrix(m);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        borderPaint.setColor(0xffff0000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10);

        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xff000000);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(10);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        // With SRC_IN, whatever is drawn with maskPaint shows only where the target pixels are
        // already non-transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        top = left = 0;
        // This local padding of 0 hides the field, so right and bottom equal the source width and
        // height.
        float padding = 0;
        right = source.getWidth() + padding;
        bottom = source.getHeight() + padding;

        bounds = new RectF(left, top, right, bottom);

        // Edge midpoints in the order top, right, bottom, left, the same order as indices 0 to 3
        // of CropHandleView.points.
        corners[0][0] = bounds.centerX();//Top - 0
        corners[0][1] = bounds.top;
        corners[1][0] = bounds.right; //Right - 1
        corners[1][1] = bounds.centerY();

        corners[2][0] = bounds.centerX();//Bottom - 2
        corners[2][1] = bounds.bottom;
        corners[3][0] = bounds.left;//Left - 3
        corners[3][1] = bounds.centerY();
    }

    /**
     * A row and column pair; the constructor takes the row first, then the column.
     */
    public class Cell {
        public int col, row;

        public Cell(int r, int c) {
            row = r;
            col = c;
        }
    }

    /**
     * Anti-aliased paint created in the constructor; setupCanvas does not configure it.
     */
    public Paint shadowPaint;

    // The outline TemplatePreviewer traces around the image: stroke width, colour, and whether
    // it must be drawn again.
    public float strokeWidth;
    public int borderColor;
    public boolean borderDirty;
}
