// Stand-in for the video encoder library's VideoEncoder. No video codec here: it asks the renderer
// for each frame in turn on the main looper, reports progress and writes the frames to the output
// file in a simple container: "VFRM", then width, height, frame rate and frame count as ints, then
// per frame its JPEG size as an int and the JPEG bytes. Ends with onFinished(true).
package lib.video.encoder.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lib.video.encoder.render.FrameRenderer;

public class VideoEncoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File output;
    private final int width;
    private final int height;
    private final int frameRate;
    private FrameRenderer renderer;
    private ProgressListener listener;
    private int frameCount;
    private int frame;
    private Bitmap bitmap;
    private DataOutputStream out;
    private boolean stopped;

    public VideoEncoder(File output, int width, int height, int frameRate) {
        this.output = output;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public void start(FrameRenderer renderer, int frameCount, ProgressListener listener) {
        this.renderer = renderer;
        this.frameCount = Math.max(1, frameCount);
        this.listener = listener;
        handler.post(this::encodeNextFrame);
    }

    /** Stops at the current frame without reporting; a discarded output file is deleted. */
    public void stop(boolean discard) {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        close();
        if (discard) {
            output.delete();
        }
    }

    private void encodeNextFrame() {
        if (stopped) {
            return;
        }
        try {
            if (out == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(output)));
                out.writeBytes("VFRM");
                out.writeInt(width);
                out.writeInt(height);
                out.writeInt(frameRate);
                out.writeInt(frameCount);
            }
            bitmap.eraseColor(0);
            renderer.drawFrame(new Canvas(bitmap), frameCount == 1 ? 0f : frame / (float) (frameCount - 1));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            out.writeInt(jpeg.size());
            jpeg.writeTo(out);
            frame++;
            listener.onProgress(frame, frameCount);
            if (frame < frameCount) {
                handler.post(this::encodeNextFrame);
                return;
            }
            out.close();
            out = null;
            listener.onFinished(true);
        } catch (IOException e) {
            close();
            listener.onFinished(false);
        }
    }

    private void close() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        out = null;
    }

    public interface ProgressListener {
        void onProgress(int current, int total);

        void onFinished(boolean success);
    }
}
