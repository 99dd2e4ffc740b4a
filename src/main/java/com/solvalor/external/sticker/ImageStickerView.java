/*
 * Draws one bitmap sticker through a shared canvas matrix and edits that matrix from touch: a drag
 * moves it, the bottom-right corner scales it, top-left rotates it, edge handles stretch one axis,
 * a pinch scales it, bottom-left deletes and top-right flips. stickerBitmap is the source,
 * fillBitmap an optional colour layer, and renderedBitmap the hue-filtered copy that onDraw
 * paints, with a dotted outline and a tint over it. onDraw refreshes inverseMatrix, and
 * onTouchEvent uses it to map touches into the bitmap space of rectTouch. Events go out through
 * the StickerListener.
 */
package com.solvalor.external.sticker;

import app.callback2.StickerListener;
import app.crop.CropHandleView;
import app.model.text.GradientColors;

import com.solvalor.external.sticker.text.TextStyle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

public class ImageStickerView extends TaggedStickerView {
    public interface DrawOverlayListener {
        void drawOverlay(Canvas canvas);
    }
    /**
     * Set in setupBitmap from 2 dp and compared per axis when a dragged centre is snapped.
     */
    public float snapThreshold;
    /**
     * The touch margin around the bitmap, in bitmap units: rectTouch reaches this far past every
     * edge, and animateBorderSize animates changes to it.
     */
    public int handleSize2;
    /**
     * Starts at 1. animateBorderSize divides the current scale by it, so handle sizes are picked
     * relative to this base scale.
     */
    private float defaultScale;
    /**
     * The source pixels. Flips replace it with a new mirrored bitmap, and the outline scan reads
     * it.
     */
    public Bitmap stickerBitmap;
    public int fillType = 0;
    /**
     * What onDraw paints: a copy of the source, replaced by the hue filter's output whenever
     * updateHueFilter runs.
     */
    public Bitmap renderedBitmap;
    /**
     * Offscreen buffer for the dotted outline; it is drawn into only when needsRedraw is set or
     * the border colour changes.
     */
    public Bitmap outlineBitmap;
    public int borderColor = Color.TRANSPARENT;
    public float sizeBorder;

    public int hueMode = 0;
    private Canvas outlineCanvas;
    private StickerListener editListener;
    public GradientColors gradientModel;
    /**
     * The detector, GPUImage and hue filter are all created again on every setupBitmap call.
     */
    public ScaleGestureDetector scaleDetector;
    public GPUImage gpuImage;
    public DrawOverlayListener overlayDrawer;
    /**
     * Optional colour layer set by setBitmapColor. When present, it is the hue filter's input in
     * place of stickerBitmap, and flips mirror it too.
     */
    private Bitmap fillBitmap;
    private float pivotX = 0;
    private float pivotY = 0;
    private Context context;
    public int unitStep = 0;
    public int padding = 0;
    private Paint dotPaint;
    public Paint outlinePaint = new Paint();
    public Matrix inverseMatrix = new Matrix();
    /**
     * Hit results from ACTION_DOWN. They decide which branch ACTION_MOVE takes, checked in the
     * order bottom-right corner, top-left, top, right, bottom and left handle, then inside, and
     * the first match wins.
     */
    public boolean insideTouched = false;
    public boolean topLeftTouched;
    public boolean cornerTouched = false;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Emptied by replaceBitmap and both flips, since they change pixel content, which forces the
     * next outline draw to scan again.
     */
    public List<Point2> drawnPoints;
    /**
     * Shows the cross drawn by drawGuideLines. It is set while a rotation snaps to a multiple of
     * 90 degrees and cleared on ACTION_UP.
     */
    public boolean guidesVisible = false;
    public double rotationAccum;
    /**
     * The negated angle of the touch around the sticker centre. Each rotation step turns by its
     * difference from the newly measured angle.
     */
    public float startAngle = 0;
    public PointF lastTouchPoint = new PointF(); // for caculate scale
    public GPUImageHueFilter hueFilter;
    public float hue;
    /**
     * A 0 to 255 alpha applied through bitmapPaint2, so it fades only the rendered bitmap draw;
     * the outline and the tint use other paints.
     */
    private int bitmapAlpha = 255;
    public boolean topRightTouched;
    /**
     * Components of rectTouch in bitmap coordinates; updateRect copies them into a new RectF.
     */
    public float rectLeft;
    public float rectTop;
    public float rectRight;
    public float rectBottom;
    /**
     * The bitmap-space hit area: the bitmap bounds grown by handleSize2. Corner and edge hit tests
     * measure from it.
     */
    public RectF rectTouch;

    /**
     * These only record the flip state; flipBitmap mirrors the pixels.
     */
    public boolean flippedHorizontal = false;
    public boolean flippedVertical = false;
    /**
     * Snap indicators drawn in view coordinates by onDraw. Drags set them, and ACTION_UP clears
     * them.
     */
    private boolean verticalGuideVisible = false;
    private boolean horizontalGuideVisible = false;
    public int colorIndex;
    public int gradientIndex;
    private Paint bitmapPaint2;
    private Path horizontalPath = new Path();
    private Path verticalPath = new Path();
    private Paint guidePaint;
    /**
     * The edge midpoints of rectTouch, rebuilt by updateHandlePoints whenever rectTouch is
     * replaced.
     */
    public float[][] handlePoints = new float[4][2];
    /**
     * In degrees; the default of 90 makes a gradient run top to bottom.
     */
    public float gradientAngle;
    /**
     * The solid tint colour. 0 means no tint, so a fully transparent black cannot be picked as a
     * tint.
     */
    public Integer colorFill;
    public Paint fillPaint;
    private boolean topHandleTouched;
    private boolean rightHandleTouched;
    private boolean bottomHandleTouched;
    private boolean leftHandleTouched;

    public String secondaryText;
    /**
     * lastTouch drives dragging and pointer hand-over, while lastTouchPoint drives corner scaling.
     */
    private PointF lastTouch = new PointF();
    public String textContent;


    public ImageStickerView(Context ctx, Bitmap stickerBitmap) {
        super(ctx);
        this.gradientModel = null;
        this.hue = 0;
        this.textContent = "";
        this.secondaryText = "";
        this.bitmapPaint2 = new Paint();
        this.guidePaint = new Paint();
        // Set so that the first frame drawn with an outline colour scans for edges.
        this.needsRedraw = true;
        this.drawnPoints = new ArrayList<>();
        this.rotationAccum = 0.0D;
        this.colorFill = 0;
        this.colorIndex = 0;
        this.gradientAngle = 90.0f;
        // The flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.fillPaint = new Paint(1);
        this.defaultScale = 1.0f;
        // context must be assigned before setupBitmap, which reads display metrics and builds the
        // detector and GPUImage from it.
        this.context = ctx;
        setupBitmap(stickerBitmap);
    }

    /**
     * Returns whole degrees for the direction between the two points. The quadrant is picked so
     * that each atan term has a positive denominator and lies in [0, 90), and its fractional part
     * is truncated. Equal points fall through to 0. For example, (0,0) with (10,10) gives 180 + 45
     * = 225, and (10,0) with (0,10) gives 270 + 45 = 315.
     */
    public static int angleOf(float pivotX, float pivotY, float touchX, float touchY) {
        if (pivotX >= touchX && pivotY < touchY) {
            return 270 + (int) Math.toDegrees(Math.atan((double) (pivotX - touchX) / (double) (touchY - pivotY)));
        } else if (pivotX > touchX && pivotY >= touchY) {
            return (int) Math.toDegrees(Math.atan((double) (pivotY - touchY) / (double) (pivotX - touchX)));
        } else if (pivotX <= touchX && pivotY > touchY) {
            return 90 + (int) Math.toDegrees(Math.atan((double) (touchX - pivotX) / (double) (pivotY - touchY)));
        } else {
            return !(pivotX >= touchX) && !(pivotY > touchY) ? 180 + (int) Math.toDegrees(Math.atan((double) (touchY - pivotY) / (double) (touchX - pivotX))) : 0;
        }
    }

    /**
     * Runs on each animation frame. The animated margin becomes the offset on all four sides, so
     * rectTouch grows or shrinks evenly around the bitmap, and postInvalidate queues a redraw.
     */
    private void applyAnimatedSize(ValueAnimator valueAnimator) {
        float animatedValue = (Float) valueAnimator.getAnimatedValue();
        rectTop = -animatedValue;
        rectLeft = -animatedValue;
        rectBottom = stickerBitmap.getHeight() + animatedValue;
        rectRight = stickerBitmap.getWidth() + animatedValue;
        updateRect();
        postInvalidate();
    }

    /**
     * A full swap: setupBitmap rebuilds the buffers, detector and bounds for the new size, then
     * the edge cache is emptied so the outline is scanned again. renderedBitmap becomes a plain
     * copy, and the hue is not applied again here.
     */
    public void replaceBitmap(Bitmap replacement) {
        setupBitmap(replacement);
        drawnPoints.clear();
        needsRedraw = true;
        invalidate();
    }

    /**
     * Rebuilds everything derived from the bitmap.
     */
    private void setupBitmap(Bitmap src) {
        this.snapThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, this.context.getResources().getDisplayMetrics());
        this.handleSize2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, this.context.getResources().getDisplayMetrics());
        // Because a new hue filter object is made here, any earlier hue setting is applied again
        // only when updateHueFilter runs.
        scaleDetector = new ScaleGestureDetector(this.context, new ScaleListener());
        gpuImage = new GPUImage(this.context);
        hueFilter = new GPUImageHueFilter();
        // These use integer division: unitStep is 0 for widths under 1000, and a 500 px wide
        // bitmap gives a padding of 100 and a sizeBorder of 20.
        this.unitStep = src.getWidth() / 1000;
        this.padding = src.getWidth() / 5;
        sizeBorder = padding / 5;
        stickerBitmap = src;
        // renderedBitmap starts as an unfiltered copy of the source.
        renderedBitmap = Bitmap.createBitmap(src);
        // The outline bitmap is larger by padding so dots on edge pixels are not cut off. The
        // padding/2 translate puts bitmap pixel (0,0) at (50,50) when padding is 100.
        outlineBitmap = Bitmap.createBitmap(src.getWidth() + padding, src.getHeight() + padding, src.getConfig());
        outlineCanvas = new Canvas(outlineBitmap);
        Matrix m = new Matrix();
        m.postTranslate(padding / 2, padding / 2);
        outlineCanvas.setMatrix(m);
        // initPaints2 creates dotPaint, which drawOutline needs.
        initPaints2();
        // This overwrites the handleSize2 set above.
        updateDefaultBounds();
    }

    /**
     * Does nothing unless handleAnimationEnabled is set. Picks a handle size from the on-screen
     * length of the shorter bitmap side, then animates the touch rectangle's margin from the old
     * size to the new one over 200 ms.
     */
    private void animateBorderSize() {
        if (handleAnimationEnabled) {
            final int oldHandleSize = handleSize2;

            // The starting 100 is always overwritten by one of the branches below.
            float minSize = 100;
            if (stickerBitmap.getWidth() < stickerBitmap.getHeight()) {
                minSize = stickerBitmap.getWidth();
            } else {
                minSize = stickerBitmap.getHeight();
            }

            float currentSize = minSize * getScale();

            // A larger on-screen sticker gets a smaller handle: above 100 dp it gets 10 dp, then
            // 15, 20 and 30 dp, and 40 dp for the smallest.
            if (currentSize > CropHandleView.dpToPx(getContext(), 100)) {
                handleSize2 = CropHandleView.dpToPx(getContext(), 10);
            } else if (currentSize > CropHandleView.dpToPx(getContext(), 70)) {
                handleSize2 = CropHandleView.dpToPx(getContext(), 15);
            } else if (currentSize > CropHandleView.dpToPx(getContext(), 50)) {
                handleSize2 = CropHandleView.dpToPx(getContext(), 20);
            } else if (currentSize > CropHandleView.dpToPx(getContext(), 30)) {
                handleSize2 = CropHandleView.dpToPx(getContext(), 30);
            } else {
                handleSize2 = CropHandleView.dpToPx(getContext(), 40);
            }

            // Dividing by the scale relative to defaultScale keeps the on-screen size. At twice
            // defaultScale, a 40 px handle becomes 20 units in bitmap space, and the matrix
            // doubles that back.
            float scale = getScale() / defaultScale;
            if (scale != 0) {
                handleSize2 = (int) (handleSize2 / scale);
            }

            // Animating from the old size avoids a jump. handleSize2 already holds the final value
            // while applyAnimatedSize moves rectTouch toward it frame by frame.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(oldHandleSize, handleSize2);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
            valueAnimator.addUpdateListener(ImageStickerView.this::applyAnimatedSize);
            // The edit listener receives onFinish when the animation starts and onCancel when it
            // ends.
            valueAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (editListenerOf(ImageStickerView.this) != null) {
                        editListenerOf(ImageStickerView.this).onCancel();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (editListenerOf(ImageStickerView.this) != null) {
                        editListenerOf(ImageStickerView.this).onFinish();
                    }
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * A static accessor read by the anonymous animator listener; it returns null when no listener
     * has been set.
     */
    public static StickerListener editListenerOf(ImageStickerView stickerView) {
        return stickerView.editListener;
    }

    /**
     * Mirrors the sticker about its centre into a new bitmap of the same size and config, then
     * swaps it in.
     */
    private void flipBitmap(boolean isHorizontal) {
        Bitmap result = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());
        Canvas canvas = new Canvas(result);

        Matrix matrix = new Matrix();

        if (isHorizontal) {
            // Scaling by -1 about the centre maps x to width - x: in a 400 px wide bitmap, x = 100
            // lands at 300.
            matrix.postScale(-1, 1, result.getWidth() / 2, result.getHeight() / 2);
        } else {
            matrix.postScale(1, -1, result.getWidth() / 2, result.getHeight() / 2);
        }
        canvas.setMatrix(matrix);
        canvas.drawBitmap(stickerBitmap, 0, 0, bitmapPaint);
        stickerBitmap = result;
        // The fill layer is mirrored with the same matrix so it stays lined up with the sticker.
        if (fillBitmap != null) {
            Bitmap fillResult = Bitmap.createBitmap(result.getWidth(), result.getHeight(), result.getConfig());
            canvas = new Canvas(fillResult);
            canvas.setMatrix(matrix);
            canvas.drawBitmap(fillBitmap, 0, 0, bitmapPaint);
            fillBitmap = fillResult;
        }
        // Only the source bitmaps change and renderedBitmap is left as it was, so callers run
        // updateHueFilter afterwards, as flipVertical and flipHorizontal do.
        invalidate();
    }

    /**
     * Draws the outline as round dots of diameter sizeBorder on every edge pixel. The first call
     * after drawnPoints is emptied scans the whole bitmap and caches the edge pixels; later calls
     * only redraw that cache. A colour or width change therefore needs no rescan, but new pixel
     * content needs drawnPoints cleared. A pixel counts as empty only when its ARGB value is
     * exactly 0.
     */
    private void drawOutline(Canvas canvas) {
        int i;
        // The buffer is cleared first, so both the scan and the cached path draw onto an empty
        // canvas.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (drawnPoints.isEmpty()) {
            int width = stickerBitmap.getWidth();
            int height = stickerBitmap.getHeight();
            int pixelCount = width * height;
            // This array holds every pixel, so one scan of a 1000 x 1000 bitmap takes 4 MB.
            int[] pixels = new int[pixelCount];
            stickerBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            dotPaint.setColor(borderColor);
            dotPaint.setStrokeWidth(sizeBorder);
            // i walks the pixels row by row, so px = i % width and py = i / width; with a width of
            // 400, i = 805 is pixel (5, 2).
            for (i = 0; i < pixelCount; i++) {
                if (pixels[i] != 0) {
                    try {
                        int px = i % width;
                        int py = i / width;
                        // Pixels on the bitmap's own border are always edges. Testing them first
                        // keeps the i±1 and i±width reads below inside the array.
                        if (px == 0 || py == 0 || px == width - 1 || py == height - 1) {
                            if (pixels[i] != 0) {
                                canvas.drawPoint(px, py, dotPaint);
                                drawnPoints.add(new Point2(px, py));
                            }
                        } else if (pixels[i + 1] == 0 || pixels[i - 1] == 0 || pixels[i + width] == 0 || pixels[i - width] == 0) {
                            // An interior pixel counts as an edge when any of its four direct
                            // neighbours is exactly zero.
                            canvas.drawPoint(px, py, dotPaint);
                            drawnPoints.add(new Point2(px, py));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // The scan has already drawn the dots, so the cached branch below is skipped on this
            // call.
            return;
        }
        dotPaint.setColor(borderColor);
        dotPaint.setStrokeWidth(sizeBorder);
        // Cached path: every stored edge point is drawn again with the current colour and width.
        for (i = 0; i < drawnPoints.size(); i++) {
            try {
                canvas.drawPoint((float) drawnPoints.get(i).pointX, (float) drawnPoints.get(i).pointY, dotPaint);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Takes a TextStyle, but the body is empty, so calling it changes nothing.
     */
    public void setTextData(TextStyle textStyle) {
    }

    /**
     * Same order as flipHorizontal: empty the edge cache, toggle the flag, mirror the pixels, then
     * refresh the hue output from the mirrored source.
     */
    public void flipVertical() {
        drawnPoints.clear();
        needsRedraw = true;
        flippedVertical = !flippedVertical;
        flipBitmap(false);
        updateHueFilter();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A hidden sticker draws nothing, guides included.
        if (!visible)
            return;

        // Guides are drawn before setMatrix, so they sit in view coordinates at the field
        // centerPoint. Each guide is a black and a red line side by side, each offset by half the
        // stroke width.
        if (verticalGuideVisible) {
            guidePaint.setColor(Color.BLACK);
            canvas.drawLine(centerPoint[0] - guidePaint.getStrokeWidth() / 2f, 0, centerPoint[0] - guidePaint.getStrokeWidth() / 2f, getHeight(), guidePaint);
            guidePaint.setColor(Color.RED);
            canvas.drawLine(centerPoint[0] + guidePaint.getStrokeWidth() / 2f, 0, centerPoint[0] + guidePaint.getStrokeWidth() / 2f, getHeight(), guidePaint);
        }
        if (horizontalGuideVisible) {
            guidePaint.setColor(Color.BLACK);
            canvas.drawLine(0, centerPoint[1] - guidePaint.getStrokeWidth() / 2f, getWidth(), centerPoint[1] - guidePaint.getStrokeWidth() / 2f, guidePaint);
            guidePaint.setColor(Color.RED);
            canvas.drawLine(0, centerPoint[1] + guidePaint.getStrokeWidth() / 2f, getWidth(), centerPoint[1] + guidePaint.getStrokeWidth() / 2f, guidePaint);
        }
        // setMatrix replaces the canvas matrix, so everything drawn after this is in bitmap
        // coordinates.
        canvas.setMatrix(this.canvasMatrix);
        // The inverse is taken every frame, so onTouchEvent maps touches with the same matrix that
        // was last drawn.
        this.canvasMatrix.invert(this.inverseMatrix);
        // The alpha is set on bitmapPaint2, which is used only for the rendered bitmap.
        bitmapPaint2.setAlpha(bitmapAlpha);
        if (borderColor != Color.TRANSPARENT) {
            if (needsRedraw) {
                needsRedraw = false;
                drawOutline(outlineCanvas);
            }
            // Offsetting by -padding/2 cancels the translate set on outlineCanvas, so the dots
            // line up with the sticker pixels.
            canvas.drawBitmap(outlineBitmap, (-padding) / 2, (-padding) / 2, bitmapPaint);
        }
        RectF rectF;
        // A gradient takes priority over colorFill, and a colorFill of 0 means no fill. fillPaint
        // uses SRC_IN, so the rectangle only tints pixels already drawn inside the bitmap bounds.
        if (gradientModel != null) {
            rectF = new RectF(0.0f, 0.0f, renderedBitmap.getWidth(), renderedBitmap.getHeight());
            double radians = Math.toRadians((double) gradientAngle);
            // The gradient ends at (cos * width, sin * height), so 90 degrees runs top to bottom
            // and 0 runs left to right; MIRROR reflects it beyond that.
            fillPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) (Math.cos(radians) * ((double) rectF.width())), (float) (Math.sin(radians) * ((double) rectF.height())), this.gradientModel.startColor, this.gradientModel.endColor, Shader.TileMode.MIRROR));
            // SRC_IN keeps the source only where the destination already has alpha, so the tint
            // rectangle must be drawn after the bitmap.
            canvas.drawBitmap(renderedBitmap, 0.0f, 0.0f, bitmapPaint2);
            canvas.drawRect(rectF, fillPaint);
        } else if (colorFill == 0) {
            canvas.drawBitmap(renderedBitmap, 0.0f, 0.0f, bitmapPaint2);
        } else {
            rectF = new RectF(0.0f, 0.0f, renderedBitmap.getWidth(), renderedBitmap.getHeight());
            canvas.drawBitmap(renderedBitmap, 0.0f, 0.0f, bitmapPaint2);
            fillPaint.setShader(null);
            fillPaint.setColor(colorFill);
            canvas.drawRect(rectF, fillPaint);
        }
        // The snap cross is drawn beneath the handles.
        if (guidesVisible) {
            drawGuideLines(canvas);
        }
        if (controlsVisible) {
            // Control icons are created on the first frame that shows controls.
            if (rotateIcon == null) {
                initBitmaps();
            }
            // drawHandles gets rectTouch and the matrix, so the handles follow the same
            // bitmap-space rectangle that the hit tests use.
            drawHandles(canvas, rectTouch, canvasMatrix);
        }
        if (overlayDrawer != null) {
            // The overlay is drawn last and is still under the sticker's matrix.
            overlayDrawer.drawOverlay(canvas);
        }
    }

    /**
     * Draws a cross through the middle of rectTouch between the edge-handle points. The gap is
     * always 0, and the 1 dp width is divided by the scale because the canvas is already under the
     * matrix.
     */
    private void drawGuideLines(Canvas canvas) {
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        float lineWidth = CropHandleView.dpToPx(context, 1) / getScale();
        outlinePaint.setStrokeWidth(lineWidth);

        horizontalPath.reset();
        verticalPath.reset();

        // The horizontal line runs from the left-edge midpoint to the right-edge midpoint, and the
        // vertical one from the top-edge midpoint to the bottom-edge midpoint.
        horizontalPath.moveTo(handlePoints[indexCX][0] + gap, handlePoints[indexCX][1]);
        horizontalPath.lineTo(handlePoints[indexRCY][0] - gap, handlePoints[indexRCY][1]);
        verticalPath.moveTo(handlePoints[indexCY][0], handlePoints[indexCY][1] + gap);
        verticalPath.lineTo(handlePoints[indexBCX][0], handlePoints[indexBCX][1] - gap);

        canvas.drawPath(horizontalPath, outlinePaint);
        canvas.drawPath(verticalPath, outlinePaint);
    }


    /**
     * Slots of handlePoints, in bitmap coordinates: 0 is the top-edge middle, 1 the right-edge
     * middle, 2 the bottom-edge middle and 3 the left-edge middle.
     */
    private static final int indexCX = 3;
    private static final int indexCY = 0;
    private static final int indexRCY = 1;
    private static final int indexBCX = 2;

    /**
     * This must run after every change to rectTouch. updateRect calls it, so the edge hit tests
     * and guide lines always use the current rectangle.
     */
    private void updateHandlePoints() {
        handlePoints[indexCY][0] = rectTouch.centerX();
        handlePoints[indexCY][1] = rectTouch.top;

        handlePoints[indexRCY][0] = rectTouch.right;
        handlePoints[indexRCY][1] = rectTouch.centerY();

        handlePoints[indexBCX][0] = rectTouch.centerX();
        handlePoints[indexBCX][1] = rectTouch.bottom;

        handlePoints[indexCX][0] = rectTouch.left;
        handlePoints[indexCX][1] = rectTouch.centerY();
    }

    /**
     * Runs once per setupBitmap: dotPaint is created anew, and the other paints are configured in
     * place.
     */
    private void initPaints2() {
        bitmapPaint2.setAntiAlias(true);
        bitmapPaint2.setFilterBitmap(true);

        outlinePaint.setColor(Color.RED);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(CropHandleView.dpToPx(context, 0.5f));

        guidePaint.setAntiAlias(true);
        guidePaint.setDither(true);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(Color.BLACK);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeWidth(CropHandleView.dpToPx(context, 1.5f));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        // A ROUND cap makes drawPoint render a circle whose diameter equals the stroke width.
        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private void updateRect() {
        // A new RectF is made each time, so a rectangle returned earlier by getRectTouch keeps its
        // old bounds.
        rectTouch = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        updateHandlePoints();
    }

    /**
     * Sets the touch rectangle to the bitmap bounds plus a handleSize2 margin on every side, in
     * bitmap coordinates. For example, a 400 x 300 bitmap with a 30 px margin gives (-30, -30,
     * 430, 330). The smallest two steps here are 25 and 30 dp, where animateBorderSize uses 30 and
     * 40.
     */
    private void updateDefaultBounds() {
        float minSize = 100;
        if (stickerBitmap.getWidth() < stickerBitmap.getHeight()) {
            minSize = stickerBitmap.getWidth();
        } else {
            minSize = stickerBitmap.getHeight();
        }

        float currentSize = minSize * getScale();

        if (currentSize > CropHandleView.dpToPx(getContext(), 100)) {
            handleSize2 = CropHandleView.dpToPx(getContext(), 10);
        } else if (currentSize > CropHandleView.dpToPx(getContext(), 70)) {
            handleSize2 = CropHandleView.dpToPx(getContext(), 15);
        } else if (currentSize > CropHandleView.dpToPx(getContext(), 50)) {
            handleSize2 = CropHandleView.dpToPx(getContext(), 20);
        } else if (currentSize > CropHandleView.dpToPx(getContext(), 30)) {
            handleSize2 = CropHandleView.dpToPx(getContext(), 25);
        } else {
            handleSize2 = CropHandleView.dpToPx(getContext(), 30);
        }

        // The negative left and top put the margin outside the bitmap's origin.
        rectLeft = -handleSize2;
        rectTop = -handleSize2;
        rectRight = stickerBitmap.getWidth() + handleSize2;
        rectBottom = stickerBitmap.getHeight() + handleSize2;
        updateRect();
    }

    /**
     * Returns how far the perpendicular foot of point lies from ln1, as a fraction of the
     * ln1-to-ln2 length. The ratio is unsigned, so a foot behind ln1 also gives a positive value.
     * A vertical line takes the first branch, which avoids dividing by a zero run. For example,
     * ln1 (0,0), ln2 (100,0) and point (50,20) give 0.5, while ln1 (0,0), ln2 (0,100) and point
     * (5,150) give 1.5.
     */
    private double projectionRatio(float[] ln1, float[] ln2, float[] point) {
        double a;
        double sq1;
        double sq2;
        if (ln1[0] == ln2[0]) {
            sq1 = Math.pow((double) (point[1] - ln1[1]), 2.0d);
            return Math.sqrt(sq1) / Math.sqrt(Math.pow((double) (ln2[1] - ln1[1]), 2.0d));
        }
        // a is the slope and b the intercept of the line through ln1 and ln2; the division is done
        // in float before the cast to double.
        a = (double) ((ln2[1] - ln1[1]) / (ln2[0] - ln1[0]));
        double b = ((double) ln1[1]) - (((double) ln1[0]) * a);
        // foot of the perpendicular from point onto the line y = a * x + b
        double[] p2 = new double[2];
        // This is the closed form of the foot, x = (x0 + a·y0 − a·b) / (a² + 1). For a = 0, b = 0
        // and point (50, 20), it gives x = 50 and y = 0.
        p2[0] = ((-a * b) + ((double) point[0]) + (((double) point[1]) * a)) / ((a * a) + 1.0d);
        p2[1] = (p2[0] * a) + b;
        sq1 = Math.pow(p2[0] - ((double) ln1[0]), 2.0d);
        sq2 = Math.pow(p2[1] - ((double) ln1[1]), 2.0d);
        double den = (Math.pow((double) (ln2[0] - ln1[0]), 2.0d) + Math.pow((double) (ln2[1] - ln1[1]), 2.0d));
        return Math.sqrt(sq1 + sq2) / Math.sqrt(den);
    }

    /**
     * Re-renders renderedBitmap from fillBitmap when it is set, otherwise from stickerBitmap. hue
     * holds a percentage, so 25 becomes 90 degrees, and any fraction is dropped. This must run
     * after those source bitmaps change.
     */
    public void updateHueFilter() {
        this.gpuImage.setImage(fillBitmap != null ? fillBitmap : stickerBitmap);
        // The cast drops any fraction first: a hue of 12.9 is taken as 12, which gives 43.2
        // degrees.
        this.hueFilter.setHue(lerpByPercent((int) this.hue, 0.0f, 360.0f));
        this.gpuImage.setFilter(this.hueFilter);
        this.renderedBitmap = this.gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * For example, 50 percent between 0 and 360 gives 180.
     */
    public float lerpByPercent(int percent, float v1, float v2) {
        return v1 + (((v2 - v1) * ((float) percent)) / 100.0f);
    }

    public void setHue(int hueVal) {
        // Clearing the gradient and fill lets onDraw show the tinted bitmap unchanged.
        this.gradientModel = null;
        this.fillType = -1;
        this.colorFill = 0;
        this.colorIndex = -1;
        this.hue = hueVal;
        updateHueFilter();
        invalidate();
    }

    /**
     * Locking makes onTouchEvent ignore touches and reports the sticker through onStickerEdited.
     */
    public void toggleEditable() {
        // Controls are hidden both when locking and when unlocking, and only locking notifies.
        // editListener is called without a null check, so a listener has to be set before locking.
        locked = !locked;
        controlsVisible = false;
        if (locked) {
            this.editListener.onStickerEdited(this);
        }
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public int getColorFill() {
        return colorFill;
    }

    public StickerListener getEditModeListener() {
        return editListener;
    }

    public GradientColors getGradientModel() {
        return gradientModel;
    }

    public int getHueValues() {
        return (int) hue;
    }

    /**
     * Maps the bitmap bounds, without the handle margin, into view coordinates. For a rotated
     * sticker, mapRect returns the axis-aligned box around the rotated corners.
     */
    public RectF getRawRect() {
        RectF rectF = new RectF(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
        canvasMatrix.mapRect(rectF, rectF);
        return rectF;
    }

    public RectF getRectTouch() {
        return rectTouch;
    }

    public float getSizeBorder() {
        return sizeBorder;
    }

    public Bitmap getStickerBitmap() {
        return stickerBitmap;
    }

    public boolean isNearLeftHandle(float x, float y) {
        float d2 = (((x - handlePoints[indexCX][0]) * (x - handlePoints[indexCX][0])) + ((y - handlePoints[indexCX][1]) * (y - handlePoints[indexCX][1])));
        // The touch is in bitmap coordinates, so dividing by the squared scale keeps the hit
        // radius fixed on screen. Edge handles use handleSize/(scale·√3) and corners use
        // handleSize/scale. A hit on an edge handle also sets controlsVisible.
        if (d2 < handleSize * handleSize / 3 / (getScale() * getScale())) {
            return controlsVisible = true;
        } else return false;
    }

    public boolean isNearBottomLeftCorner(float x, float y) {
        float d2 = (((x - rectTouch.left) * (x - rectTouch.left)) + ((y - rectTouch.bottom) * (y - rectTouch.bottom)));
        // A miss here, at bottom-right or at top-right clears controlsVisible; top-left leaves it
        // alone.
        if (d2 < handleSize * handleSize / (getScale() * getScale())) {
            return true;
        } else {
            controlsVisible = false;
            return false;
        }
    }

    public boolean isNearRightHandle(float x, float y) {
        float d2 = (((x - handlePoints[indexRCY][0]) * (x - handlePoints[indexRCY][0])) + ((y - handlePoints[indexRCY][1]) * (y - handlePoints[indexRCY][1])));
        // For example, with handleSize 60 and scale 2 the threshold is 3600 / 3 / 4 = 300, a
        // radius of about 17.3 bitmap units.
        if (d2 < handleSize * handleSize / 3 / (getScale() * getScale())) {
            return controlsVisible = true;
        } else return false;
    }

    public boolean isNearTopLeftCorner(float x, float y) {
        float d2 = (((x - rectTouch.left) * (x - rectTouch.left)) + ((y - rectTouch.top) * (y - rectTouch.top)));
        // For example, with handleSize 60 and scale 2 the radius is 60 / 2 = 30 bitmap units,
        // which the matrix turns back into 60 px on screen.
        if (d2 < handleSize * handleSize / (getScale() * getScale())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNearBottomRightCorner(float x, float y) {
        float d2 = (((x - rectTouch.right) * (x - rectTouch.right)) + ((y - rectTouch.bottom) * (y - rectTouch.bottom)));
        if (d2 < handleSize * handleSize / (getScale() * getScale())) {
            return true;
        } else {
            controlsVisible = false;
            return false;
        }
    }

    public boolean isNearTopHandle(float x, float y) {
        float d2 = (((x - handlePoints[indexCY][0]) * (x - handlePoints[indexCY][0])) + ((y - handlePoints[indexCY][1]) * (y - handlePoints[indexCY][1])));
        if (d2 < handleSize * handleSize / 3 / (getScale() * getScale())) {
            return controlsVisible = true;
        } else return false;
    }

    public boolean isNearBottomHandle(float x, float y) {
        float d2 = (((x - handlePoints[indexBCX][0]) * (x - handlePoints[indexBCX][0])) + ((y - handlePoints[indexBCX][1]) * (y - handlePoints[indexBCX][1])));
        if (d2 < handleSize * handleSize / 3 / (getScale() * getScale())) {
            return controlsVisible = true;
        } else return false;
    }

    public boolean isNearTopRightCorner(float x, float y) {
        float d2 = (((x - rectTouch.right) * (x - rectTouch.right)) + ((y - rectTouch.top) * (y - rectTouch.top)));
        if (d2 < handleSize * handleSize / (getScale() * getScale())) {
            return true;
        } else {
            controlsVisible = false;
            return false;
        }
    }

    /**
     * Accepts only the inner 80% of rectTouch, excluding 10% per side. A 500-unit wide rectangle
     * accepts x strictly between left+50 and right-50, leaving the outer band to the corners and
     * edge handles.
     */
    public boolean isInsideCenter(float x, float y) {
        float offsetX = rectTouch.width() / 10;
        float offsetY = rectTouch.height() / 10;
        if (x <= rectTouch.left + offsetX ||
                x >= rectTouch.right - offsetX ||
                y <= rectTouch.top + offsetY ||
                y >= rectTouch.bottom - offsetY)
            return false;
        return true;
    }

    private float[] touchPoint = new float[2];
    public boolean bottomLeftTouched;


    /**
     * Reports the removal to the listener and leaves the controls visible; the view itself is not
     * removed here.
     */
    public void onDeleteTouched() {
        if (editListener != null) {
            editListener.onStickerRemoved(this);
        }
        controlsVisible = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked sticker returns false, so touches go to views beneath it.
        if (locked) {
            return false;
        }

        // The detector runs before the midpoint below is stored, so onScale pivots about the
        // midpoint from the previous event that had exactly two pointers. With three or more
        // pointers, the stored midpoint is not refreshed.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 2) {
            pivotX = (event.getX(0) + event.getX(1)) / 2;
            pivotY = (event.getY(0) + event.getY(1)) / 2;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:  //first finger down only
                // Every hit flag is recomputed on each down, so a new gesture never carries over
                // the previous gesture's mode.
                insideTouched = false;
                cornerTouched = false;
                touchPoint[0] = x;
                touchPoint[1] = y;

                // Hit tests work in bitmap coordinates, so the touch is mapped through
                // inverseMatrix, which onDraw refreshes each frame. Before the first draw, that
                // inverse is still the identity.
                inverseMatrix.mapPoints(touchPoint, touchPoint);
                // The isNear calls also write controlsVisible as a side effect, but every path
                // below sets it again.
                insideTouched = isInsideCenter(touchPoint[0], touchPoint[1]);
                // cornerTouched stands for the bottom-right corner, the uniform scale handle.
                cornerTouched = isNearBottomRightCorner(touchPoint[0], touchPoint[1]);
                topRightTouched = isNearTopRightCorner(touchPoint[0], touchPoint[1]);
                topLeftTouched = isNearTopLeftCorner(touchPoint[0], touchPoint[1]);
                bottomLeftTouched = isNearBottomLeftCorner(touchPoint[0], touchPoint[1]);
                topHandleTouched = isNearTopHandle(touchPoint[0], touchPoint[1]);
                rightHandleTouched = isNearRightHandle(touchPoint[0], touchPoint[1]);
                bottomHandleTouched = isNearBottomHandle(touchPoint[0], touchPoint[1]);
                leftHandleTouched = isNearLeftHandle(touchPoint[0], touchPoint[1]);


                // Bottom-left acts as delete only when no resize corner or edge handle was also
                // hit. Returning true here skips the rotation setup but keeps the gesture.
                if (bottomLeftTouched && !cornerTouched && !topHandleTouched && !rightHandleTouched && !bottomHandleTouched && !leftHandleTouched) {
                    onDeleteTouched();
                    return true;
                }
                // Top-right flips once per press, then carries on so the press still selects the
                // sticker.
                if (topRightTouched && !cornerTouched && !topHandleTouched && !rightHandleTouched && !bottomHandleTouched && !leftHandleTouched) {
                    flipHorizontal();
                }
                // Both points hold raw view coordinates, unlike the mapped point used for hit
                // testing.
                lastTouch.set(x, y);
                lastTouchPoint.set(x, y); // for cal scale
                // From here on, touchPoint holds the sticker centre in view coordinates. Corner
                // scaling and rotation in ACTION_MOVE pivot around it, and it stays fixed for the
                // rest of the gesture.
                touchPoint[0] = rectTouch.centerX();
                touchPoint[1] = rectTouch.centerY();

                // Maps the bitmap-space centre into view coordinates, where the raw touches are.
                canvasMatrix.mapPoints(touchPoint, touchPoint);
                // ACTION_MOVE computes newAngle with the same argument order and sign, so only the
                // difference between the two angles matters.
                startAngle = -angleOf(x, y, touchPoint[0], touchPoint[1]);
                // At ACTION_DOWN only one pointer is down, so index 0 is that finger.
                activePointerId = event.getPointerId(0);

                // A hit in any zone reports onStickerAdded and shows the controls.
                if (insideTouched || cornerTouched || bottomLeftTouched || topLeftTouched || topRightTouched || topHandleTouched || rightHandleTouched || bottomHandleTouched || leftHandleTouched) {
                    if (editListener != null) {
                        editListener.onStickerAdded(this);
                    }

                    controlsVisible = true;

                } else {
                    controlsVisible = false;
                    if (editListener != null) {
                        editListener.onStickerEdited(this);
                    }
                    invalidate();
                    // A press outside every zone returns false, leaving the gesture unconsumed, so
                    // its later events are not delivered here.
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (cornerTouched) {
                    // After a corner resize, the handle size is recomputed for the new scale.
                    animateBorderSize();
                }

                // onStart is sent on every release, whether or not anything moved.
                if (editListener != null) {
                    editListener.onStart();
                }
                // The snap guides and the rotation cross show only while a move is in progress.
                guidesVisible = false;
                insideTouched = false;
                verticalGuideVisible = false;
                horizontalGuideVisible = false;

                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_MOVE:
                // onVisibilityChanged(false) is sent on every move event, before any mode branch
                // runs.
                if (editListener != null) {
                    editListener.onVisibilityChanged(false);
                }
                if (cornerTouched) {
                    // This is a uniform scale about the centre by the ratio of the finger's new
                    // and previous distance from it; for example, 150 px now against 120 px before
                    // gives 1.25.
                    float newDistance = (float) Math.sqrt((x - touchPoint[0]) * (x - touchPoint[0]) + (y - touchPoint[1]) * (y - touchPoint[1]));
                    float oldDistance = (float) Math.sqrt((lastTouchPoint.x - touchPoint[0]) * (lastTouchPoint.x - touchPoint[0]) + (lastTouchPoint.y - touchPoint[1]) * (lastTouchPoint.y - touchPoint[1]));
                    float scaleDiff = newDistance / oldDistance;
                    canvasMatrix.postScale(scaleDiff, scaleDiff, touchPoint[0], touchPoint[1]);
                    // Moving lastTouchPoint forward makes each step relative, so the factors
                    // multiply: 1.25 and then 1.2 give 1.5 overall.
                    lastTouchPoint.set(x, y);
                    getScale();
                    break;
                }

                if (topLeftTouched) {
                    float newAngle = -angleOf(x, y, touchPoint[0], touchPoint[1]);
                    // For example, a startAngle of -40 and a newAngle of -50 rotate by 10 degrees
                    // about the centre.
                    canvasMatrix.postRotate(startAngle - newAngle, touchPoint[0], touchPoint[1]);
                    // rotationAccum counts only rotation made by this corner drag. setRotate,
                    // rotateLeft, rotateRight and setMatrixOffRoot change the matrix without
                    // touching it, and the edge-handle drags below rely on it to turn the matrix
                    // back.
                    rotationAccum += (startAngle - newAngle);

                    if (Math.abs(rotationAccum % 90) < 4) { // snap near multiples of 90 degrees
                        // Java's % keeps the sign, so both directions snap back to the multiple of
                        // 90 just passed. For example, 93.5 gives a loss of 3.5 and leaves 90, and
                        // -92 gives a loss of -2 and leaves -90. An angle of 88 has remainder 88
                        // and does not snap.
                        double loss = rotationAccum - ((int) (rotationAccum / 90) * 90);
                        canvasMatrix.postRotate((float) -loss, touchPoint[0], touchPoint[1]);
                        guidesVisible = true;
                        rotationAccum -= loss;
                    } else {
                        guidesVisible = false;
                        startAngle = newAngle;
                    }
                    break;
                }

                // This stretches along the sticker's own vertical axis. ori is the fixed opposite
                // edge and target is the dragged edge, both mapped to view coordinates. The ratio
                // turns the finger's position along that axis into a factor on the current height:
                // an edge 200 px from ori with the finger projected 250 px away gives 1.25. The
                // matrix is turned back by rotationAccum, scaled about the unrotated ori, then
                // turned forward again, so a rotated sticker is stretched rather than sheared.
                if (topHandleTouched) {
                    float[] ori = new float[]{rectTouch.centerX(), rectTouch.bottom};
                    float[] target = new float[]{rectTouch.centerX(), rectTouch.top};
                    // This local centerPoint shadows the field that holds the snap target and
                    // guide position; the field is left unchanged here.
                    float[] centerPoint = new float[]{rectTouch.centerX(), rectTouch.centerY()};
                    canvasMatrix.mapPoints(ori);
                    canvasMatrix.mapPoints(centerPoint);
                    canvasMatrix.mapPoints(target);
                    // The finger's raw view position is projected, so the ratio is measured in
                    // screen pixels along the mapped axis.
                    float scale = (float) projectionRatio(new float[]{ori[0], ori[1]}, new float[]{target[0], target[1]}, new float[]{event.getX(), event.getY()});
                    canvasMatrix.postRotate(-(float) rotationAccum, centerPoint[0], centerPoint[1]);

                    Matrix matrix1 = new Matrix();
                    matrix1.postRotate(-(float) rotationAccum, centerPoint[0], centerPoint[1]);
                    matrix1.mapPoints(ori);
                    // Scaling y alone about the unrotated fixed edge keeps that edge in place
                    // while the opposite edge follows the finger.
                    canvasMatrix.postScale(1, scale, ori[0], ori[1]);

                    canvasMatrix.postRotate((float) (+rotationAccum), centerPoint[0], centerPoint[1]);
                    break;
                }
                // These are the same steps as the top handle, with the fixed edge on the left and
                // scaling on x only.
                if (rightHandleTouched) {
                    float[] ori = new float[]{rectTouch.left, rectTouch.centerY()};
                    float[] target = new float[]{rectTouch.right, rectTouch.centerY()};
                    float[] centerPoint = new float[]{rectTouch.centerY(), rectTouch.centerY()};
                    canvasMatrix.mapPoints(ori);
                    canvasMatrix.mapPoints(centerPoint);
                    canvasMatrix.mapPoints(target);

                    float scale = (float) projectionRatio(new float[]{ori[0], ori[1]}, new float[]{target[0], target[1]}, new float[]{event.getX(), event.getY()});
                    canvasMatrix.postRotate(-(float) rotationAccum, centerPoint[0], centerPoint[1]);
                    Matrix matrix1 = new Matrix();
                    matrix1.postRotate(-(float) rotationAccum, centerPoint[0], centerPoint[1]);
                    matrix1.mapPoints(ori);
                    canvasMatrix.postScale(scale, 1, ori[0], ori[1]);

                    canvasMatrix.postRotate((float) (+rotationAccum), centerPoint[0], centerPoint[1]);
                    break;
                }
                // These are the same steps as the top handle, with the fixed edge at the top.
                if (bottomHandleTouched) {
                    float[] ori = new float[]{rectTouch.centerX(), rectTouch.top};
                    float[] target = new float[]{rectTouch.centerX(), rectTouch.bottom};
                    float[] centerPoint = new float[]{rectTouch.centerX(), rectTouch.centerY()};
                    canvasMatrix.mapPoints(ori);
                    canvasMatrix.mapPoints(centerPoint);
                    canvasMatrix.mapPoints(target);

                    float scale = (float) projectionRatio(new float[]{ori[0], ori[1]}, new float[]{target[0], target[1]}, new float[]{event.getX(), event.getY()});
                    canvasMatrix.postRotate(-(float) rotationAccum, centerPoint[0], centerPoint[1]);
                    Matrix matrix1 = new Matrix();
                    matrix1.postRotate(-(float) rotationAccum, centerPoint[0], centerPoint[1]);
                    matrix1.mapPoints(ori);
                    canvasMatrix.postScale(1, scale, ori[0], ori[1]);

                    canvasMatrix.postRotate((float) (+rotationAccum), centerPoint[0], centerPoint[1]);
                    break;
                }
                // These are the same steps as the right handle, with the fixed edge on the right.
                if (leftHandleTouched) {
                    float[] ori = new float[]{rectTouch.right, rectTouch.centerY()};
                    float[] target = new float[]{rectTouch.left, rectTouch.centerY()};
                    float[] centerPoint = new float[]{rectTouch.centerY(), rectTouch.centerY()};
                    canvasMatrix.mapPoints(ori);
                    canvasMatrix.mapPoints(centerPoint);
                    canvasMatrix.mapPoints(target);

                    float scale = (float) projectionRatio(new float[]{ori[0], ori[1]}, new float[]{target[0], target[1]}, new float[]{event.getX(), event.getY()});
                    canvasMatrix.postRotate(-(float) rotationAccum, centerPoint[0], centerPoint[1]);
                    Matrix matrix1 = new Matrix();
                    matrix1.postRotate(-(float) rotationAccum, centerPoint[0], centerPoint[1]);
                    matrix1.mapPoints(ori);
                    canvasMatrix.postScale(scale, 1, ori[0], ori[1]);

                    canvasMatrix.postRotate((float) (+rotationAccum), centerPoint[0], centerPoint[1]);
                    break;
                }
                if (insideTouched) {
                    float dx = x - lastTouch.x;
                    float dy = y - lastTouch.y;
                    // The centre is mapped into view coordinates so it can be compared with
                    // centerPoint, which is in view space.
                    float[] tempPoint1 = {rectTouch.centerX(), rectTouch.centerY()};
                    canvasMatrix.mapPoints(tempPoint1);
                    tempPoint1[0] += dx;
                    tempPoint1[1] += dy;
                    // If the moved centre would land within snapThreshold (2 dp) of the field
                    // centerPoint on an axis, the remaining gap is added so the centre lands
                    // exactly on it and that guide is shown. For example, a gap of 1.5 px adds 1.5
                    // px to dx.
                    float vx = centerPoint[0] - tempPoint1[0];
                    float vy = centerPoint[1] - tempPoint1[1];
                    if (Math.abs(vx) < snapThreshold) {
                        dx += vx;
                        verticalGuideVisible = true;
                    } else {
                        verticalGuideVisible = false;
                    }
                    if (Math.abs(vy) < snapThreshold) {
                        dy += vy;
                        horizontalGuideVisible = true;
                    } else {
                        horizontalGuideVisible = false;
                    }

                    // postTranslate acts in view coordinates, so the finger delta is applied
                    // directly.
                    canvasMatrix.postTranslate(dx, dy);

                    // lastTouch moves forward on each event, so every delta counts only the motion
                    // since the previous move.
                    lastTouch.set(x, y);
                    break;
                }
                // falls through to the pointer-up handling

            case MotionEvent.ACTION_POINTER_UP:
                // When this is reached by falling through from ACTION_MOVE, the action carries no
                // pointer index, so pointerIndex is 0. When the active pointer leaves, the other
                // of the first two pointers takes over, and lastTouch moves to it so the next drag
                // delta does not jump.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    int newPointerIndex1 = pointerIndex == 0 ? 1 : 0;
                    // The bounds check covers an event with a single pointer, where index 1 does
                    // not exist.
                    if (newPointerIndex1 >= 0 && newPointerIndex1 < event.getPointerCount()) {
                        lastTouch.set(event.getX(newPointerIndex1), event.getY(newPointerIndex1));
                        activePointerId = event.getPointerId(newPointerIndex1);
                    }
                }
                break;

            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        this.invalidate();
        return true;
    }

    /**
     * The value is stored and applied in onDraw, in the 0 to 255 range that Paint.setAlpha takes.
     */
    public void setBitmapAlpha(int bitmapAlpha1) {
        bitmapAlpha = bitmapAlpha1;
        this.invalidate();
    }

    /**
     * A non-null layer becomes the hue filter's input, and null switches the input back to
     * stickerBitmap.
     */
    public void setBitmapColor(Bitmap bitmap) {
        this.fillBitmap = bitmap;
        this.updateHueFilter();
        this.invalidate();
    }

    public void setBitmapSticker(Bitmap bitmap) {
        // Unlike replaceBitmap, this keeps the padding, outline buffers, drawnPoints and touch
        // rectangle, and renderedBitmap is set without the hue filter.
        stickerBitmap = bitmap;
        renderedBitmap = Bitmap.createBitmap(bitmap);
        this.invalidate();
    }

    /**
     * The given Matrix object is kept, not copied, so later post calls here also change the
     * caller's matrix. A defaultScale of 1 marks it as unset: the first scale seen is stored, and
     * if that scale is exactly 1, the next call takes a value again.
     */
    public void setCanvasMatrix(Matrix matrix) {
        this.canvasMatrix = matrix;
        if (defaultScale == 1) {
            defaultScale = getScale();
        }
        // The bounds are recomputed at once for the new scale, without animation.
        updateDefaultBounds();
    }

    /**
     * Keeps the given matrix object just like setCanvasMatrix, but leaves defaultScale untouched.
     */
    public void setCanvasMatrixNoDefaultScale(Matrix matrix) {
        this.canvasMatrix = matrix;
        updateDefaultBounds();
    }

    public void flipHorizontal() {
        // Clearing the edge cache forces the outline to be rescanned from the mirrored bitmap.
        // updateHueFilter runs after flipBitmap because it reads the flipped source.
        drawnPoints.clear();
        needsRedraw = true;
        flippedHorizontal = !flippedHorizontal;
        flipBitmap(true);
        updateHueFilter();
    }

    public void setColorBorder(int color) {
        // The old outline is cleared at once; on the next draw, the cached edge points are redrawn
        // in the new colour. Color.TRANSPARENT turns the outline off in onDraw.
        outlineCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        borderColor = color;
        needsRedraw = true;
        invalidate();
    }

    /**
     * Clears any gradient, which onDraw would otherwise prefer, and resets hue to 0;
     * renderedBitmap keeps its current hue until updateHueFilter runs.
     */
    public void setColorFill(int color) {
        this.colorFill = color;
        this.gradientModel = null;
        this.fillType = 0;
        this.hue = 0;
        invalidate();
    }

    public void setDefaultScale(float scale) {
        // Only the first value is stored, while defaultScale still equals 1.
        if (defaultScale == 1) {
            defaultScale = scale;
            // The handle size is then worked out again against the new base scale.
            animateBorderSize();
        }
    }

    public void setEditModeListener(StickerListener stickerListener) {
        editListener = stickerListener;
    }

    /**
     * Setting a gradient zeroes colorFill, and like setColorFill it zeroes hue without rendering
     * the bitmap again.
     */
    public void setGradientModel(GradientColors gradientModel) {
        this.gradientModel = gradientModel;
        this.colorFill = 0;
        this.colorIndex = 0;
        this.hue = 0.0f;
        this.invalidate();
    }

    public void setMatrixOffRoot(Matrix matrix) {
        // postConcat applies the matrix after the current one, so it acts in view coordinates.
        canvasMatrix.postConcat(matrix);
        this.invalidate();
    }

    public void setSizeBorder(float sizeBorder) {
        // The cached edge points are redrawn with the new dot width, without a rescan.
        this.sizeBorder = sizeBorder;
        this.needsRedraw = true;
        this.invalidate();
    }

    /**
     * One cached edge pixel in bitmap coordinates. As an inner class, each instance holds a
     * reference to this view.
     */
    public class Point2 {
        public int pointX;
        public int pointY;

        public Point2(int x, int y) {
            pointX = x;
            pointY = y;
        }
    }

    /**
     * A pinch scales uniformly about pivotX/pivotY, which onTouchEvent stores.
     */
    public class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // getScaleFactor is the change since the previous scale event, so the repeated
            // postScale calls compound into the whole pinch.
            canvasMatrix.postScale(
                    scaleGestureDetector.getScaleFactor(),
                    scaleGestureDetector.getScaleFactor(),
                    pivotX,
                    pivotY
            );
            return true;
        }
    }
}
