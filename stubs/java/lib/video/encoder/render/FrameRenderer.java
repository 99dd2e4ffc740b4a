// Stand-in for the video encoder library's FrameRenderer: what draws each frame of a video.
package lib.video.encoder.render;

import android.graphics.Canvas;

public interface FrameRenderer {
    /** Draws the frame at progress 0..1 of the video into the canvas. */
    void drawFrame(Canvas canvas, float progress);

    /** Told before a frame is drawn, so the caller can update what the frame shows. */
    interface FrameCallback {
        void onFrame(float progress);
    }
}
