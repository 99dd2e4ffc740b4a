/*
 * Holds the single matrix that places the bitmap in the view. Subclasses change it only through
 * postScale, postRotate and postTranslate, which apply it and notify the listener. setImageUri
 * supplies the bitmap, and onImageLaidOut fits it into the view, either at once if the view has a
 * size or at the next layout. getCurrentScale and getCurrentAngle read the scale and angle back
 * out of the matrix.
 */
package app.dev.watermark.screen.crop.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose bitmap is placed by one matrix that the crop views scale, rotate and move.
 */
public class TransformImageView extends ImageView {

    public interface TransformListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    protected final Matrix currentMatrix = new Matrix();
    protected Bitmap bitmap;
    protected Uri outputUri;
    protected TransformListener transformListener;
    /**
     * Scratch array shared by getCurrentScale and getCurrentAngle.
     */
    private final float[] values = new float[9];

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformListener listener) {
        transformListener = listener;
    }

    /**
     * Decodes the input file on the calling thread; the bitmap is shown on the main thread. The
     * cropped image is written to the output file.
     */
    public void setImageUri(Uri inputUri, Uri outputUri) {
        this.outputUri = outputUri;
        // BitmapFactory returns null for a file it cannot decode, and the code below turns that
        // into onLoadFailure.
        Bitmap decoded = BitmapFactory.decodeFile(inputUri.getPath());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (decoded == null) {
                if (transformListener != null) transformListener.onLoadFailure(new IllegalArgumentException("cannot decode " + inputUri));
                return;
            }
            bitmap = decoded;
            setImageBitmap(decoded);
            // A width of 0 means the view is not laid out yet; onLayout fits the bitmap later.
            if (getWidth() > 0) onImageLaidOut();
        });
    }

    public void loadBitmap(Uri uri, LoadCallback callback) {
        // The callback gets null if decoding fails.
        callback.onLoaded(BitmapFactory.decodeFile(uri.getPath()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits only when the view's bounds have changed, so an ordinary relayout keeps the
        // user's transform.
        if (changed && bitmap != null) onImageLaidOut();
    }

    /** Fits the bitmap into the view, centred. */
    protected void onImageLaidOut() {
        // The smaller ratio keeps the whole bitmap inside the view. For example, 4000 by 3000 in
        // 1000 by 1000 gives 0.25: a 1000 by 750 image with 125 px above and below.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        currentMatrix.setScale(scale, scale);
        currentMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        setImageMatrix(currentMatrix);
        if (transformListener != null) transformListener.onLoadComplete();
    }

    public float getCurrentScale() {
        currentMatrix.getValues(values);
        // The first column holds the scale times the cosine and the sine of the angle, so its
        // length is the scale at any angle. For example, scale 2 turned 90 degrees gives 0 and 2,
        // so the result is 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        currentMatrix.getValues(values);
        // MSKEW_X holds minus the scale times the sine, so atan2 gives minus the angle, which is
        // negated back and turned into degrees. For example, a turn of 30 degrees gives 30.
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    public void postScale(float deltaScale, float px, float py) {
        currentMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(currentMatrix);
        if (transformListener != null) transformListener.onScale(getCurrentScale());
    }

    public void postRotate(float deltaAngle, float px, float py) {
        currentMatrix.postRotate(deltaAngle, px, py);
        setImageMatrix(currentMatrix);
        if (transformListener != null) transformListener.onRotate(getCurrentAngle());
    }

    public void postTranslate(float dx, float dy) {
        currentMatrix.postTranslate(dx, dy);
        setImageMatrix(currentMatrix);
    }
}
