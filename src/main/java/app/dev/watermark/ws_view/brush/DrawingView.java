/*
 * Lets the user draw strokes over a layer the size of a given bitmap, with pinch zoom, two-finger
 * pan, an eraser and a bounded undo/redo history. Touch points are mapped through the inverse of
 * the view matrix into layer coordinates and collected into a Path. Each onDraw resets the layer
 * from the newest history frame, draws the path with the paint for the current mode, and
 * composites the background and layer into a display bitmap drawn under the matrix. Lifting the
 * finger flags a save, and the next draw posts it to the main looper to snapshot the layer into
 * both history lists. setMasks must run first, since it pushes the base frame and supplies the
 * views that updateButtons toggles.
 */
package app.dev.watermark.ws_view.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {

    /**
     * Zooms the view matrix by each pinch step around pivot, which starts at (0,0). Zoom-out stops
     * once getScale() squared falls below minScale, because the test compares scale with minScale
     * divided by scale: with minScale 0.2 the floor is a scale of about 0.447. Zoom-in is never
     * blocked. Setting scaling also stops later moves of the gesture from drawing until the finger
     * lifts.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            scaling = true;
            scaleFactor = scaleGestureDetector.getScaleFactor();
            if (getScale() < minScale / getScale() && scaleFactor < 1.0f) {
                scaleFactor = 1.0f;
            }
            transform.postScale(scaleFactor, scaleFactor, pivot[0], pivot[1]);
            invalidate();
            return true;
        }
    }

    /**
     * onScroll distances are the previous position minus the current one, so they are negated to
     * move the content with the fingers; only multi-pointer events reach this detector.
     */
    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            translateView(-f, -f2);
            return true;
        }
    }

    /**
     * Told at the start of every touch event, before any other handling.
     */
    BrushListener brushListener;

    /**
     * Caps undoStack at 12 frames: the base frame plus the 11 newest strokes.
     */
    private static final int MAX_HISTORY_FRAME = 12;
    int threshold;
    Paint eraserPaint;
    Path eraserPath;
    /**
     * Selects how strokes are drawn: 2 solid, 3 dashed, 4 blurred glow with a white core; 1 takes
     * the move branch that depends on brushBitmaps.
     */
    int mode = 1;
    /**
     * Opacity on a 0..255 scale; paints are rebuilt from it at draw time, so setAlphaPaint takes
     * effect on the next draw.
     */
    float alpha = 255;
    int defaultSize = 50;
    public boolean eraserMode = false;

    /**
     * Eraser width in layer pixels; the eraser cursor circle uses half of it as its radius.
     */
    private float strokeWidth = 50;
    /**
     * Set on finger lift and consumed by the next onDraw, which posts the history push; a new
     * touch-down clears it again.
     */
    private boolean saveRequested = false;
    boolean strokeActive = false;

    /**
     * strokeLayer holds the committed strokes plus the one in progress, and every history frame is
     * copied from it.
     */
    Bitmap strokeLayer, sourceBitmap;
    private Bitmap displayBitmap, cursorBitmap;
    /**
     * The top of undoStack is the current frame; redoStack holds the same frames plus any undone
     * ones beyond undoStack's size, so redo reads redoStack at index undoStack.size().
     */
    List<Bitmap> brushBitmaps, undoStack, redoStack, brushBitmapsBase;
    Paint basePaint, bitmapPaint, blurPaint;

    /**
     * Maps layer coordinates to the screen; inverseTransform is refreshed from it in each onDraw
     * to map touches back.
     */
    private Matrix transform;
    Path strokePath;
    private Matrix inverseTransform;
    private Paint cursorPaint;

    /**
     * brushSize stores the requested percentage even when setSizeBitmap scales with 15 instead.
     */
    private int brushSize = 50, lineColor = 0xFF0000FF;
    private float solidStrokeWidth = 10, blurLevel = 0;
    int blurFactor = 2;
    private double touchSlop = 0;
    private int bgColor = Color.TRANSPARENT;

    /**
     * Both hold the current touch mapped into layer coordinates.
     */
    private float[] touchPoint, mappedPoint;
    private float minScale = 0.2f;

    private double lastDistance = 21;
    private float moveX, moveY, downX, downY, scaleFactor;
    /**
     * pivot is the zoom centre and starts at (0,0); startPoint is only assigned on the first event
     * after a lift.
     */
    float[] startPoint, pivot = new float[2];

    private Canvas cursorCanvas;
    Canvas strokeCanvas;
    private Canvas displayCanvas;
    private Paint strokePaint;
    Paint dashPaint;
    /**
     * Previous stroke point in layer coordinates; it becomes the control point of the next quad
     * segment.
     */
    private PointF lastPoint;
    private boolean resetPending;
    /**
     * Scratch array reused by getScale to avoid allocating on every call.
     */
    private float[] mValues = new float[9];

    private View undoMask;
    private View redoMask;
    private boolean scaling = false;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector scrollDetector;
    int activePointerId = -1;
    private Point lastTouch = new Point();


    /**
     * The three working bitmaps copy the source's size and config, so all layer coordinates share
     * one pixel grid; the source's pixels are not drawn onto them. The history lists stay empty
     * until setMasks pushes the base frame.
     */
    public DrawingView(Context context, Bitmap originalBitmap) {
        super(context);
        sourceBitmap = originalBitmap;
        strokeLayer = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        displayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        cursorBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        cursorCanvas = new Canvas(cursorBitmap);
        displayCanvas = new Canvas(displayBitmap);
        new Matrix();
        strokeCanvas = new Canvas(strokeLayer);
        transform = new Matrix();
        inverseTransform = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        scrollDetector = new GestureDetector(context, new ScrollListener());
        touchSlop = NetworkUtils.dpToPx(context, 5.0F);
        initBasePaint();
        initLinePaint();
        initBitmapPaint();
        cursorPaint = new Paint();
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();
    }

    /**
     * Posting puts the mask updates on the main thread, whatever thread calls this, after the
     * current event or draw finishes.
     */
    private void postButtonUpdate() {
        new Handler(Looper.getMainLooper()).post(() -> {
            updateButtons();
        });
    }

    /**
     * The clear matters because drawBitmap blends over existing pixels, so transparent areas of
     * the frame would otherwise keep old strokes. Needs a non-empty undoStack.
     */
    private void getLatestBitmap() {
        strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        strokeCanvas.drawBitmap(undoStack.get(undoStack.size() - 1), 0, 0, null);
    }

    private void initBitmapPaint() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * Returns 0.1 instead of 0, so a zero distance still yields a positive value.
     */
    private double distance(float x, float y, float a, float b) {
        float dx = x - a;
        float dy = y - b;
        double value = Math.sqrt((double) (dx * dx + dy * dy));
        return value == 0 ? 0.1 : value;
    }

    private void updateButtons() {
        // A mask covers its button while there is nothing to undo or redo. This touches views, so it
        // must run on the main thread; history pushes are posted to it.
        if (undoStack.size() > 1) {
            undoMask.setVisibility(INVISIBLE);
        } else {
            undoMask.setVisibility(View.VISIBLE);
        }
        if (redoStack.size() > undoStack.size()) {
            redoMask.setVisibility(View.INVISIBLE);
        } else {
            redoMask.setVisibility(View.VISIBLE);
        }
    }

    private void pushHistoryDeferred() {
        pushHistory();
    }

    /**
     * Pans in screen pixels, because postTranslate applies after the existing scale.
     */
    private void translateView(float f, float f2) {
        transform.postTranslate(f, f2);
        invalidate();
    }

    /**
     * Runs on each touch-down. If frames were undone, redoStack is cut back to undoStack's
     * entries, so a new stroke drops the undone frames for good. Example: after 5 pushes and 2
     * undos, undo holds 3 and redo 5; afterwards both hold the same 3.
     */
    private void syncRedoStack() {
        if (redoStack.size() > undoStack.size()) {
            redoStack.clear();
            for (Bitmap bitmap : undoStack) {
                redoStack.add(bitmap);
            }
        }
        postButtonUpdate();
    }

    /**
     * Dropping both paths stops onDraw from redrawing an old stroke over a restored frame.
     */
    private void clearPaths() {
        if (strokePath != null)
            strokePath = null;
        if (eraserPath != null)
            eraserPath = null;
    }

    /**
     * Both stacks get a copy of strokeLayer. Trimming removes index 1, never index 0, so the first
     * frame pushed by setMasks stays as the base. If a copy throws OutOfMemoryError, the frame
     * is dropped and paths are not cleared.
     */
    private void pushHistory() {
        try {
            undoStack.add(Bitmap.createBitmap(strokeLayer));
            redoStack.add(Bitmap.createBitmap(strokeLayer));
            // Example: when a 13th frame arrives, the oldest stroke frame at index 1 is removed,
            // leaving 12.
            if (undoStack.size() > MAX_HISTORY_FRAME) {
                undoStack.remove(1);
                redoStack.remove(1);
            }
            clearPaths();
            postButtonUpdate();
        } catch (OutOfMemoryError ignored) {
        }
    }

    /**
     * Converts 0..255 alpha to a percentage: 255 gives 100, and 127.5 gives 50.
     */
    public int getAlphaPaint() {
        return (int) (alpha / 2.55F);
    }

    public int getColorBg() {
        return this.bgColor;
    }

    public int getColorLine() {
        return this.lineColor;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Length of the matrix's transformed x unit vector, from scale-x and skew-y; a plain uniform
     * zoom of 2 gives values 2 and 0, so 2.
     */
    float getScale() {
        transform.getValues(mValues);
        return (float) Math.sqrt(mValues[0] * mValues[0] + mValues[3] * mValues[3]);
    }

    public int getSizeBitmap() {
        return this.brushSize;
    }

    /**
     * Returns the composited background and strokes as of the last onDraw, not the bitmap given to
     * the constructor.
     */
    public Bitmap getSourceBitmap() {
        return displayBitmap;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public float getStrokeWidthSolid() {
        return this.solidStrokeWidth;
    }

    /**
     * Needs setBitmaps to have run with at least one image; reports the width of the first scaled
     * brush.
     */
    public int getWidthBrush() {
        return brushBitmaps.get(0).getWidth();
    }

    public void initBasePaint() {
        basePaint = new Paint();
        basePaint.setAlpha((int) alpha);
    }

    /**
     * Dashes are 3 widths long with 2-width gaps: a width of 10 gives 30-pixel dashes and 20-pixel
     * gaps.
     */
    public void initDashPaint() {
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(lineColor);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(solidStrokeWidth);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{solidStrokeWidth * 3, solidStrokeWidth * 2}, 1));
        dashPaint.setAlpha((int) alpha);
    }

    /**
     * DST_OUT removes destination alpha wherever the stroke paints; the opaque red only supplies
     * full source alpha, so erased pixels become fully transparent.
     */
    public void initLinePaint() {
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setColor(Color.RED);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * The glow is solidStrokeWidth times blurFactor wide. A blurLevel of 100 or more drops the
     * mask filter, because the formula would give a zero radius. Otherwise the radius is width
     * times (100 - blurLevel) times 1.8 over 200. Example with solidStrokeWidth 10: position 30
     * gives blurLevel 70, factor 1 and radius 2.7; position 100 gives blurLevel 0, factor 2 and
     * radius 18.
     */
    public void initBlurPaint() {
        blurPaint = new Paint();
        blurPaint.setAlpha((int) alpha);
        blurPaint.setColor(lineColor);
        blurPaint.setAntiAlias(true);
        blurPaint.setDither(true);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        blurPaint.setStrokeWidth(solidStrokeWidth * blurFactor);
        if (blurLevel >= 100f || solidStrokeWidth * blurFactor <= 0.0F) {
            blurPaint.setMaskFilter(null);
        } else if (blurLevel <= 0) {
            blurPaint.setMaskFilter(new BlurMaskFilter((solidStrokeWidth * blurFactor * 1.8F) / 2F, BlurMaskFilter.Blur.NORMAL));
        } else {
            blurPaint.setMaskFilter(new BlurMaskFilter(((solidStrokeWidth * blurFactor) * (100.0F - blurLevel) * 1.8F) / 200F, BlurMaskFilter.Blur.NORMAL));
        }
    }

    /**
     * Alpha is set after the color because setColor also sets alpha from the color.
     */
    public void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(lineColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(solidStrokeWidth);
        strokePaint.setAlpha((int) alpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt every frame, so new alpha and strokeWidth values apply even though their setters
        // do not redraw.
        initBasePaint();
        initLinePaint();
        canvas.concat(transform);
        // Refreshed here, so touches are mapped with the matrix as of the last drawn frame.
        transform.invert(inverseTransform);
        if (strokePath != null) {
            // While a stroke is in progress, the layer is reset to the newest saved frame and the
            // whole path is redrawn, so each frame shows the committed strokes plus one copy of
            // the current path.
            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            strokeCanvas.drawBitmap(undoStack.get(undoStack.size() - 1), 0, 0, bitmapPaint);
            if (mode == 2) {
                initStrokePaint();
                strokeCanvas.drawPath(strokePath, strokePaint);
            } else {
                if (mode == 3) {
                    initDashPaint();
                    strokeCanvas.drawPath(strokePath, dashPaint);
                } else {
                    if (mode == 4) {
                        strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        strokeCanvas.drawBitmap(undoStack.get(undoStack.size() - 1), 0, 0, bitmapPaint);
                        initBlurPaint();
                        initStrokePaint();
                        // The wide blurred pass in lineColor goes first and the narrow white pass
                        // on top; setColor resets alpha, so the core is opaque.
                        strokeCanvas.drawPath(strokePath, blurPaint);
                        strokePaint.setColor(Color.WHITE);
                        strokeCanvas.drawPath(strokePath, strokePaint);
                    }
                }
            }
        }
        if (eraserMode && eraserPath != null) {
            // Drawn without restoring the layer first; repeating the same DST_OUT path over
            // already cleared pixels changes nothing, and the removed pixels stay in the layer for
            // the next snapshot.
            strokeCanvas.drawPath(eraserPath, eraserPaint);
            cursorCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            cursorCanvas.drawCircle(touchPoint[0], touchPoint[1], strokeWidth / 2, cursorPaint);
        }
        if (saveRequested) {
            saveRequested = false;
            // Posted so the snapshot runs after this draw returns. strokeLayer still holds the
            // finished stroke, because the lift cleared strokePath and nothing above rebuilt the
            // layer.
            new Handler(Looper.getMainLooper()).post(
                    () -> {
                        pushHistoryDeferred();
                    }
            );
        }
        // Cleared first because drawColor blends by default, so a transparent bgColor would
        // otherwise leave the previous frame's pixels.
        displayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        displayCanvas.drawColor(bgColor);
        displayCanvas.drawBitmap(strokeLayer, 0, 0, bitmapPaint);
        canvas.drawBitmap(displayBitmap, 0, 0, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (brushListener != null) {
            brushListener.onTouchStart();
        }
        // Two fingers zoom and pan; one finger draws, so its events stay out of the detectors.
        if (motionEvent.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(motionEvent);
            scrollDetector.onTouchEvent(motionEvent);
        }
        // Both arrays take the raw point through inverseTransform into layer coordinates.
        float f = motionEvent.getX();
        float f2 = motionEvent.getY();
        touchPoint = new float[]{f, f2};
        inverseTransform.mapPoints(touchPoint);
        mappedPoint = new float[]{f, f2};
        inverseTransform.mapPoints(mappedPoint);
        // The first event after a lift records its layer position as startPoint.
        if (resetPending) {
            startPoint = new float[]{f, f2};
            inverseTransform.mapPoints(startPoint);
            resetPending = false;
        }
        int actionCode = motionEvent.getAction();
        // Action codes are 0 down, 1 up and 2 move; any other code, such as a cancel or a second
        // pointer going down, changes no state beyond the mapping above before the redraw.
        if (actionCode != 0) {
            if (actionCode != 1) {
                if (actionCode == 2) {
                    moveX = motionEvent.getX();
                    moveY = motionEvent.getY();
                    // Slop is measured in screen pixels from downX/downY. In modes 2 to 4 those
                    // stay at the touch-down point, so once the finger leaves that radius every
                    // further move extends the path.
                    if (distance(downX, downY, moveX, moveY) > touchSlop) {
                        if (!scaling) {
                            strokeActive = true;
                            if (eraserMode) {
                                if (eraserPath == null) {
                                    eraserPath = new Path();
                                    eraserPath.moveTo(touchPoint[0], touchPoint[1]);
                                }
                                eraserPath.lineTo(touchPoint[0], touchPoint[1]);
                            } else if (mode != 1) {
                                Path path = strokePath;
                                if (path == null) {
                                    strokePath = new Path();
                                    // The first segment starts at the mapped touch-down point, not
                                    // at the current point.
                                    strokePath.moveTo(lastPoint.x, lastPoint.y);
                                } else {
                                    // The previous point is the control point and the current
                                    // point is the end, which smooths the line between samples.
                                    path.quadTo(lastPoint.x, lastPoint.y, mappedPoint[0], mappedPoint[1]);
                                }
                                this.lastPoint.set(mappedPoint[0], mappedPoint[1]);
                            } else {
                                // threshold is multiplied by the zoom, so it acts as a distance in
                                // layer pixels: a threshold of 20 at scale 2 needs 40 screen
                                // pixels before downX/downY advance.
                                lastDistance = distance(moveX, moveY, downX, downY);
                                if (brushBitmaps != null && lastDistance > threshold * getScale()) {
                                    downX = moveX;
                                    downY = moveY;
                                }
                            }
                        }
                    }
                    if (scaling) {
                        final int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                        if (pointerIndex >= 0 && pointerIndex > motionEvent.getPointerCount()) {
                            final float x = motionEvent.getX(pointerIndex);
                            final float y = motionEvent.getY(pointerIndex);
                            transform.postTranslate(x - lastTouch.x, y - lastTouch.y);
                            lastTouch.set((int) x, (int) y);
                        }
                    }
                }
            } else {
                // On lift, saveRequested makes the next draw post a history push, and strokePath
                // is dropped so that draw keeps the finished stroke in strokeLayer instead of
                // rebuilding it.
                strokeActive = false;
                scaling = false;
                activePointerId = -1;
                saveRequested = true;
                eraserPath = null;
                resetPending = true;
                cursorCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                strokePath = null;
            }
        } else {
            // Undone frames are dropped before anything new can be pushed.
            syncRedoStack();
            moveX = motionEvent.getX();
            moveY = motionEvent.getY();
            downX = moveX;
            downY = moveY;
            activePointerId = motionEvent.getPointerId(0);
            lastTouch.set((int) f, (int) f2);
            lastPoint = new PointF(mappedPoint[0], mappedPoint[1]);
            // Cancels a save flagged by an earlier lift that no draw has handled yet.
            saveRequested = false;
        }
        invalidate();
        return true;
    }

    public void setAlphaPaint(float f) {
        this.alpha = f;
    }

    /**
     * brushBitmaps keeps the caller's list object, which setSizeBitmap clears and refills in
     * place. brushBitmapsBase is a separate list of the unscaled images, so every resize starts
     * from them and sizes never compound.
     */
    public void setBitmaps(List<Bitmap> list) {
        brushBitmaps = list;
        brushBitmapsBase = new ArrayList<>();
        for (Bitmap bitmap : brushBitmaps) {
            brushBitmapsBase.add(bitmap);
        }
        setSizeBitmap(defaultSize);
    }

    /**
     * For position 0..100, blurLevel runs from 100 down to 0. blurFactor is 1 below 100 and 2 at
     * 100, because the int cast truncates 1 + position/100.
     */
    public void setBlurRadiusLight(int position) {
        blurLevel = interpolate(position, 100, 0);
        blurFactor = (int) interpolate(position, 1, 2);
    }

    public void setColor(int newColor) {
        lineColor = newColor;
        invalidate();
    }

    public void setColorBg(int color) {
        bgColor = color;
        invalidate();
    }

    public void setEraserMode(boolean b) {
        eraserMode = b;
    }

    /**
     * Keeps the given Matrix object itself, so the caller's later changes to it move the view. The
     * cursor outline width is 3dp divided by the scale MatrixUtil reports, which offsets the
     * matrix's zoom.
     */
    public void setMatrix(Matrix matrix) {
        transform = matrix;
        cursorPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()) / MatrixUtil.getScale(matrix));
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStyle(Paint.Style.STROKE);
        invalidate();
    }

    /**
     * Choosing a drawing mode also leaves eraser mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        eraserMode = false;
    }

    public void setOnBrushListener(BrushListener brushListener) {
        this.brushListener = brushListener;
    }

    /**
     * n is a percentage of the base image size; below 10, 15 is used for the scaling. Example: a
     * 200-pixel base becomes 100 pixels at n=50 and 30 at n=5. Any side that rounds to 0 becomes
     * 5.
     */
    public void setSizeBitmap(int n) {
        brushSize = n;
        if (n < 10) {
            n = 15;
        }
        float n2 = n / 100.0f;
        List<Bitmap> list = new ArrayList<>();
        for (Bitmap brushBitmaps1 : brushBitmapsBase) {
            int width = (int) (brushBitmaps1.getWidth() * n2);
            int height = (int) (brushBitmaps1.getHeight() * n2);
            if (width == 0 || height == 0) {
                if (width == 0) {
                    width = 5;
                }
                if (height == 0) {
                    height = 5;
                }
            }
            list.add(Bitmap.createScaledBitmap(brushBitmaps1, width, height, false));
        }
        brushBitmaps.clear();
        for (Bitmap brushBitmaps1 : list) {
            brushBitmaps.add(brushBitmaps1);
        }
    }

    /**
     * Only replaces the field: the layers keep the size taken in the constructor, and onDraw does
     * not draw this bitmap.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        invalidate();
    }

    public void setStrokeWidth(int n) {
        strokeWidth = (float) n;
    }

    public void setStrokeWidthSolid(float f) {
        solidStrokeWidth = f;
    }

    /**
     * Linear blend at position percent: 0 gives from and 100 gives to; e.g. (0 - 100) * 30 / 100 +
     * 100 = 70.
     */
    public float interpolate(int position, float from, float to) {
        return (to - from) * position / 100.0F + from;
    }

    /**
     * Appends the frame just past the current one from redoStack, so redoStack must be longer than
     * undoStack, which is when updateButtons hides the redo mask. Example: with undo 3 and redo 5,
     * index 3 is appended.
     */
    public void redo() {
        int n = undoStack.size();
        undoStack.add(redoStack.get(n));
        getLatestBitmap();
        postButtonUpdate();
        clearPaths();
        invalidate();
    }

    /**
     * Must run before any drawing or undo: it pushes the blank strokeLayer as the base frame at
     * index 0 and stores the masks that updateButtons changes.
     */
    public void setMasks(View undoMask, View redoMask) {
        this.undoMask = undoMask;
        this.redoMask = redoMask;
        pushHistory();
    }

    /**
     * Needs more than one frame, since getLatestBitmap reads the top afterwards; the removed frame
     * stays in redoStack for redo.
     */
    public void undo() {
        undoStack.remove(undoStack.size() - 1);
        getLatestBitmap();
        clearPaths();
        postButtonUpdate();
        invalidate();
    }

    public interface BrushListener {
        void onTouchStart();
    }
}
