/*
 * Adds a crop frame in view coordinates to TransformImageView. The frame arrives through
 * setCropRect. The first time after a load or a ratio change, fitToCropRect centres and scales the
 * image to cover the frame; later frame changes only call wrapCropBounds, which keeps the user's
 * zoom. Both use cropBoxInImage, which maps the frame's corners back into bitmap pixels.
 * cropAndSaveImage uses the same mapping to render the frame's contents at bitmap resolution.
 */
package app.dev.watermark.screen.crop.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Keeps the image covering the crop rectangle and crops what lies under it, at the image's own
 * resolution, to the output file.
 */
public class CropImageView extends TransformImageView {

    /** The crop frame in view coordinates, set by the overlay. */
    public final RectF cropRect = new RectF();
    /**
     * 0 means "take the bitmap's ratio". setCropRect also overwrites this with the frame's own
     * ratio.
     */
    protected float targetAspectRatio;
    protected AspectRatioListener aspectRatioListener;
    /**
     * Records whether the current frame has already had the image fitted to it.
     * setTargetAspectRatio clears it, so the next frame is fitted afresh.
     */
    private boolean fittedToCrop;

    interface AspectRatioListener {
        void onAspectRatioChanged(float aspectRatio);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 takes the image's own aspect ratio once it is loaded. The frame of the new ratio gets the
     * image fitted to it afresh.
     */
    public void setTargetAspectRatio(float aspectRatio) {
        targetAspectRatio = aspectRatio;
        // Without a bitmap the ratio is only stored; onImageLaidOut resolves it later.
        if (bitmap == null) return;
        fittedToCrop = false;
        // For example, a 4000 by 3000 bitmap gives 1.333.
        if (aspectRatio == 0) targetAspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        // In UCropView this reshapes the overlay frame, and the new frame comes back through
        // setCropRect.
        if (aspectRatioListener != null) aspectRatioListener.onAspectRatioChanged(targetAspectRatio);
    }

    public void setCropRect(RectF rect) {
        targetAspectRatio = rect.width() / rect.height();
        cropRect.set(rect);
        if (bitmap == null) return;
        // Once fitted, the image is only pushed back over the frame, which keeps the current zoom
        // and position wherever the frame is still covered.
        if (fittedToCrop) wrapCropBounds();
        else fitToCropRect();
    }

    @Override
    protected void onImageLaidOut() {
        super.onImageLaidOut();
        // super has already fitted the whole bitmap into the view. A ratio of 0 is resolved now,
        // which can reshape the frame and refit the image through setCropRect.
        if (targetAspectRatio == 0) setTargetAspectRatio(0);
        // An empty frame means the overlay has not been laid out yet; its first setCropRect does
        // the fitting.
        if (!cropRect.isEmpty()) fitToCropRect();
    }

    /** Centres the image on the crop frame at its current angle, scaled so that it just covers it. */
    private void fitToCropRect() {
        fittedToCrop = true;
        float angle = getCurrentAngle();
        // With the rotation alone and no scale, cropBoxInImage reports the frame's size in bitmap
        // pixels along the bitmap's axes.
        currentMatrix.setRotate(angle);
        RectF box = cropBoxInImage();
        // The image must cover the frame in both directions. For example, an 800 by 800 box on a
        // 1000 by 500 bitmap gives max(0.8, 1.6) = 1.6.
        float scale = Math.max(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        currentMatrix.setScale(scale, scale);
        // The bitmap is centred on the frame's centre and then rotated about that centre, so its
        // angle is kept.
        currentMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        currentMatrix.postRotate(angle, cropRect.centerX(), cropRect.centerY());
        setImageMatrix(currentMatrix);
        if (transformListener != null) transformListener.onScale(scale);
    }

    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    /**
     * Scales up and moves the image, if needed, until it covers the whole crop frame. The frame's
     * corners are taken into the image's own axes, so this holds for a rotated image too.
     */
    public void wrapCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) return;
        RectF box = cropBoxInImage();
        // A value above 1 means the frame is wider or taller than the bitmap in bitmap pixels. For
        // example, a box 1200 wide on a 1000-wide bitmap gives 1.2.
        float overflow = Math.max(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        if (overflow > 1) {
            postScale(overflow, cropRect.centerX(), cropRect.centerY());
            // Recomputed because the scale moved the frame's corners in bitmap coordinates.
            box = cropBoxInImage();
        }
        // Each axis moves by how far the frame passes an edge, in bitmap pixels. A box.left of -50
        // gives -50, which moves the image left until its edge meets the frame's; a frame inside
        // the bitmap gives 0.
        float[] shift = {
                box.left < 0 ? box.left : Math.max(0, box.right - bitmap.getWidth()),
                box.top < 0 ? box.top : Math.max(0, box.bottom - bitmap.getHeight())};
        // mapVectors applies scale and rotation but not translation, which turns the shift from
        // bitmap pixels into view pixels. For example, -50 at scale 2 becomes -100.
        currentMatrix.mapVectors(shift);
        postTranslate(shift[0], shift[1]);
    }

    private RectF cropBoxInImage() {
        // All four corners are mapped because, for a rotated image, the frame's bounding box in
        // bitmap axes depends on every corner.
        float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        Matrix inverse = new Matrix();
        currentMatrix.invert(inverse);
        inverse.mapPoints(corners);
        RectF box = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < 8; i += 2) box.union(corners[i], corners[i + 1]);
        return box;
    }

    /** Wrapping is done at once, so no animation is ever left running. */
    public void cancelAnimations() {
    }

    /**
     * Draws what the crop frame shows into a bitmap of the image's resolution, writes it to the
     * output file on a worker thread and reports on the main thread.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        float scale = getCurrentScale();
        // The output is the frame's size in bitmap pixels. For example, a 300 by 200 frame at
        // scale 0.5 gives 600 by 400. The floor of 1 keeps the size valid for createBitmap.
        int width = Math.max(1, Math.round(cropRect.width() / scale));
        int height = Math.max(1, Math.round(cropRect.height() / scale));
        // Taken on the calling thread, before the worker starts, from the matrix in use at the
        // time of the call.
        RectF box = cropBoxInImage();
        Matrix matrix = new Matrix(currentMatrix);
        // The copied matrix maps bitmap pixels to view pixels. Moving the frame's corner to 0,0
        // and dividing by the scale makes the frame fill the new bitmap at full resolution.
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(1 / scale, 1 / scale);
        Bitmap source = bitmap;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(cropped).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                OutputStream out = new FileOutputStream(outputUri.getPath());
                cropped.compress(format, quality, out);
                out.flush();
                out.close();
                // Reports the frame's top-left corner in bitmap pixels, rounded, along with the
                // output size.
                main.post(() -> callback.onBitmapCropped(outputUri, Math.round(box.left), Math.round(box.top), width, height));
            } catch (Exception | OutOfMemoryError e) {
                main.post(() -> callback.onCropFailure(e));
            }
        }).start();
    }
}
