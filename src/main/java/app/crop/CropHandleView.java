/*
 * A custom View that draws the on-screen frame of a crop box: a white outline, a black outline one
 * border width further out, four small dots on the edge midpoints, and two larger corner discs
 * carrying rotate and scale icons. Callers pass drawHandles a rectangle in local coordinates and a
 * matrix that maps it to screen space; the mapped handle positions stay in the public points list
 * until the next call. The two icon bitmaps are static, decoded once, shrunk to handleSize times
 * handleScale, and shared by every instance. Each constructor runs initBitmaps, which also sets up
 * the paints, before any drawing happens.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import shared.common.res.DrawableIds;

import com.solvalor.external.sticker.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

public class CropHandleView extends View {
    /**
     * Source of viewId: incremented once per constructed view, so the first view in the process
     * gets 0, the next 1, and so on.
     */
    private static int idCounter = 0;

    /**
     * Converts density-independent pixels to whole pixels, truncating toward zero: 15 dp at
     * density 2.0 gives 30 px, and 1 dp at density 1.5 gives 1 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        int pixels = (int) fpixels;
        return pixels;
    }

    public Paint circlePaint;
    public boolean controlsVisible;
    public Matrix canvasMatrix;
    public boolean pressed;

    /**
     * Shared by all instances; both icons are decoded and scaled together on the first initBitmaps
     * call that finds rotateIcon null.
     */
    public static Bitmap scaleIcon;
    public static Bitmap rotateIcon;

    public Paint linePaint;
    public Paint bitmapPaint;
    public Paint borderPaint;

    /**
     * Base handle size in px, set from 15 dp in initBitmaps; times handleScale it gives the corner
     * disc radius and the icon edge.
     */
    public int handleSize;
    /**
     * Fraction of handleSize used for the drawn handles; with a 30 px handleSize the corner disc
     * radius is 20 px.
     */
    public float handleScale;
    /**
     * Rebuilt on every drawHandles call as twelve mapped {x, y} pairs; every later points.get
     * relies on the index order set there.
     */
    public List<float[]> points;

    public BaseAnimation animation;


    public long viewId;

    public String label;
    public boolean enabled, visible;
    public boolean locked, handleAnimationEnabled;


    /**
     * Both constructors set the same defaults and then call initBitmaps; the layer type follows
     * isHardwareAccelerated as it reads at construction.
     */
    public CropHandleView(Context context) {

        super(context);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        controlsVisible = false;
        canvasMatrix = new Matrix();
        pressed = false;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleScale = 2f / 3f;
        points = new ArrayList<>();
        viewId = 0;
        label = "";
        enabled = true;
        visible = true;

        // Has to follow the paint creation above, because initBitmaps ends by configuring those
        // paints through initPaints.
        initBitmaps();
        // Post-increment: this view takes the current counter value, replacing the 0 set above.
        viewId = idCounter++;

        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Constructor used for inflation from layout XML; the setup is the same as in the one above.
     */
    public CropHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        controlsVisible = false;
        canvasMatrix = new Matrix();
        pressed = false;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleScale = 2f / 3f;
        points = new ArrayList<>();
        viewId = 0;
        label = "";
        enabled = true;
        visible = true;

        initBitmaps();
        viewId = idCounter++;

        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * handleSize is recomputed on every call, but the icons are only decoded and scaled while
     * rotateIcon is null, so they keep the size worked out for the first view; checking rotateIcon
     * alone also covers scaleIcon because the two are assigned together.
     */
    public void initBitmaps() {
        handleSize = dpToPx(getContext(), 15);

        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.rotateHandle);
            scaleIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.scaleHandle);

            scaleHandles();
        }
        initPaints();
    }

    private void initPaints() {
        circlePaint.setFilterBitmap(true);
        circlePaint.setColor(Color.WHITE);

        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setFilterBitmap(true);

        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // One dp in whole pixels; drawHandles also uses this width as the outward offset of the
        // black frame.
        borderPaint.setStrokeWidth(dpToPx(getContext(), 1));
    }

    /**
     * Replaces both static icons with square copies whose edge is handleSize times handleScale,
     * truncated, so 30 px gives 20 px; the false flag picks scaling without filtering.
     */
    private void scaleHandles() {
        int edgePx = (int) (handleSize * handleScale);
        scaleIcon = Bitmap.createScaledBitmap(scaleIcon, edgePx, edgePx, false);
        rotateIcon = Bitmap.createScaledBitmap(rotateIcon, edgePx, edgePx, false);
    }

    /**
     * linePaint stays null until this is called, because neither constructor creates it.
     */
    public void initAnimationPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
    }

    /**
     * Fills points with the bound's edge midpoints (0-3), its corners (4-7) and those corners
     * pushed out by the border width (8-11), maps all twelve through changesMatrix, then draws
     * with an identity canvas matrix, so radii and stroke widths are screen pixels that do not
     * stretch with the box.
     */
    public void drawHandles(Canvas canvas, RectF bound, Matrix changesMatrix) {
        points.clear();
        points.add(new float[]{bound.centerX(), bound.top});// 0: center top
        points.add(new float[]{bound.right, bound.centerY()});// 1: right center
        points.add(new float[]{bound.centerX(), bound.bottom});// 2: center bottom
        points.add(new float[]{bound.left, bound.centerY()});//3: left center
        points.add(new float[]{(bound.right), (bound.bottom)});// 4: right bottom
        points.add(new float[]{(bound.left), (bound.top)});// 5: left top
        points.add(new float[]{(bound.right), (bound.top)});// 6: right top
        points.add(new float[]{(bound.left), (bound.bottom)});//7: left bottom

        //corners pushed out by the stroke width so the outer and inner border lines both show
        float stroke = borderPaint.getStrokeWidth();
        // Runs clockwise from top-left, so indices 8, 9, 10, 11 and back to 8 trace the frame.
        points.add(new float[]{(bound.left - stroke), (bound.top - stroke)});
        points.add(new float[]{(bound.right + stroke), (bound.top - stroke)});
        points.add(new float[]{(bound.right + stroke), (bound.bottom + stroke)});
        points.add(new float[]{(bound.left - stroke), (bound.bottom + stroke)});

        for (float[] point : points) {
            // mapPoints with a single array writes the result back into it, so each stored pair
            // becomes screen coordinates.
            changesMatrix.mapPoints(point);
        }

        // The canvas keeps this identity matrix after the method returns, so anything the caller
        // draws afterwards has to set its own matrix again.
        canvas.setMatrix(null);

        // Corner discs use hs as their radius and edge dots a fraction of it: with hs at 20 px the
        // dark dot radius is about 6.67 px and the white dot about 5.71 px.
        float hs = handleSize * handleScale;

        //outer border
        borderPaint.setColor(Color.WHITE);

        // White frame through corners 5, 6, 4 and 7: top-left, top-right, bottom-right,
        // bottom-left.
        canvas.drawLine(points.get(5)[0], points.get(5)[1], points.get(6)[0], points.get(6)[1], borderPaint);
        canvas.drawLine(points.get(6)[0], points.get(6)[1], points.get(4)[0], points.get(4)[1], borderPaint);
        canvas.drawLine(points.get(4)[0], points.get(4)[1], points.get(7)[0], points.get(7)[1], borderPaint);
        canvas.drawLine(points.get(7)[0], points.get(7)[1], points.get(5)[0], points.get(5)[1], borderPaint);


        //inner border
        borderPaint.setColor(Color.BLACK);

        // Black frame on the pushed-out corners, one border width outside the white frame.
        canvas.drawLine(points.get(8)[0], points.get(8)[1], points.get(9)[0], points.get(9)[1], borderPaint);
        canvas.drawLine(points.get(9)[0], points.get(9)[1], points.get(10)[0], points.get(10)[1], borderPaint);
        canvas.drawLine(points.get(10)[0], points.get(10)[1], points.get(11)[0], points.get(11)[1], borderPaint);
        canvas.drawLine(points.get(11)[0], points.get(11)[1], points.get(8)[0], points.get(8)[1], borderPaint);

        //edge handles
        circlePaint.setColor(Color.BLACK);
        // Dark dots come first, so the smaller white dots drawn later on the same centres leave a
        // dark ring.
        canvas.drawCircle(points.get(1)[0], points.get(1)[1], hs / 3, circlePaint);
        canvas.drawCircle(points.get(2)[0], points.get(2)[1], hs / 3, circlePaint);
        canvas.drawCircle(points.get(3)[0], points.get(3)[1], hs / 3, circlePaint);
        canvas.drawCircle(points.get(0)[0], points.get(0)[1], hs / 3, circlePaint);

        //scale and rotation handles
        //circle base outer handles
        canvas.drawCircle(points.get(5)[0], points.get(5)[1], hs, circlePaint);
        // Only the top-left and bottom-right corners get discs; corners 6 and 7 have none.
        canvas.drawCircle(points.get(4)[0], points.get(4)[1], hs, circlePaint);

        //edge handles inner
        circlePaint.setColor(Color.WHITE);
        canvas.drawCircle(points.get(1)[0], points.get(1)[1], hs / 3.5f, circlePaint);
        canvas.drawCircle(points.get(2)[0], points.get(2)[1], hs / 3.5f, circlePaint);
        canvas.drawCircle(points.get(3)[0], points.get(3)[1], hs / 3.5f, circlePaint);
        canvas.drawCircle(points.get(0)[0], points.get(0)[1], hs / 3.5f, circlePaint);

        //scale and rotation handles inner
        circlePaint.setColor(Color.WHITE);
        // A white disc of radius hs/1.1 over the dark disc of radius hs leaves a thin dark rim;
        // the icon is about hs pixels square, so offsetting it by hs/2 centres it on the corner.
        canvas.drawCircle(points.get(5)[0], points.get(5)[1], hs / 1.1f, circlePaint);
        canvas.drawBitmap(rotateIcon, points.get(5)[0] - hs / 2, points.get(5)[1] - hs / 2, this.bitmapPaint);

        canvas.drawCircle(points.get(4)[0], points.get(4)[1], hs / 1.1f, circlePaint);
        // The scale icon sits on the bottom-right corner, the rotate icon above it on the
        // top-left.
        canvas.drawBitmap(scaleIcon, points.get(4)[0] - hs / 2, points.get(4)[1] - hs / 2, this.bitmapPaint);

    }

    /**
     * Switches only between VISIBLE and INVISIBLE, so a GONE view becomes VISIBLE; the visible
     * field is not touched.
     */
    public void toggleVisibility() {
        int visibility = getVisibility();
        visibility = visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        setVisibility(visibility);
    }

    /**
     * Returns the BaseAnimation field, which is separate from the Animation that View.getAnimation
     * returns.
     */
    public BaseAnimation getAnimationView() {
        return this.animation;
    }

    /**
     * Overload taking BaseAnimation; View.setAnimation(Animation) remains a separate method with
     * its own state.
     */
    public void setAnimation(BaseAnimation animation) {
        this.animation = animation;
    }


}
