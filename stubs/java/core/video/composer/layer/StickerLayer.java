// Stand-in for the video composer's StickerLayer: a bitmap drawn over each frame in its bounds.
// The frame callback is told first, so its owner can redraw the bitmap for that moment.
package core.video.composer.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import lib.video.encoder.render.FrameRenderer;

public class StickerLayer {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private RectF bounds;
    private FrameRenderer.FrameCallback frameCallback;

    public void setBitmap(Bitmap bitmap, RectF bounds, float alpha) {
        this.bitmap = bitmap;
        this.bounds = bounds;
        paint.setAlpha(Math.round(alpha * 255));
    }

    public void setFrameCallback(FrameRenderer.FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public void draw(Canvas canvas, float progress) {
        if (frameCallback != null) {
            frameCallback.onFrame(progress);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }
}
