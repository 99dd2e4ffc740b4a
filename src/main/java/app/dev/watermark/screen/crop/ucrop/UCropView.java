/*
 * Stacks the image and the overlay, with the overlay on top so it draws over the image and sees
 * touches first. A frame change from the overlay refits or wraps the image through setCropRect. A
 * ratio resolved from the bitmap reshapes the overlay through setTargetAspectRatio, which then
 * sends the new frame back.
 */
package app.dev.watermark.screen.crop.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The crop image with its frame on top, joined so that a new frame re-fits the image and an
 * aspect ratio taken from the image reshapes the frame.
 */
public class UCropView extends FrameLayout {
    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context, null);
        overlayView = new OverlayView(context, null);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView.cropRectListener = cropImageView::setCropRect;
        cropImageView.aspectRatioListener = overlayView::setTargetAspectRatio;
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
