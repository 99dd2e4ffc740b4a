/*
 * Feeds every touch to a scroll detector and a pinch detector, and handles two-finger rotation
 * itself. Each gesture step goes straight into the TransformImageView post calls. When the last
 * finger lifts, wrapCropBounds pulls the image back over the frame, so the frame can be left
 * uncovered only while a gesture is in progress.
 */
package app.dev.watermark.screen.crop.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The crop image moved by one finger, scaled by a pinch and, when enabled, turned by two fingers.
 * The image is wrapped back around the crop frame when the fingers lift.
 */
public class GestureCropImageView extends CropImageView {

    public interface ScaleListener {
        void onScaleChanged();
    }

    private boolean rotateEnabled = true;
    private ScaleListener scaleListener;
    /**
     * The angle in degrees of the line from the first pointer to the second, as seen at the last
     * multi-pointer event.
     */
    private float lastAngle;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (scaleListener != null) scaleListener.onScaleChanged();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old position minus the new one, so it is negated to follow the
                // finger.
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleListener(ScaleListener listener) {
        scaleListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there is no bitmap lets the touch go to views below.
        if (bitmap == null) return false;
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (rotateEnabled && event.getPointerCount() > 1) {
            // For example, pointers at (0,0) and (100,100) give 45.
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Rotates by the change since the last event, about the midpoint between the
                // fingers. An angle of 10 followed by 15 turns the image by 5 degrees.
                postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            }
            // Also updated when the second finger goes down, so the first move does not turn the
            // image by the whole angle.
            lastAngle = angle;
        }
        // ACTION_UP comes only for the last pointer.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) wrapCropBounds();
        return true;
    }
}
