// Stand-in for the video composer's VideoRecorder: records a Composition through the encoder
// stand-in (lib.video.encoder.codec.VideoEncoder), frame rate times the composition's length frames.
// The bit rate and key-frame interval don't apply to its JPEG frames.
package core.video.composer.recorder;

import android.content.Context;

import java.io.File;

import core.video.composer.composition.Composition;
import lib.video.encoder.codec.VideoEncoder;

public class VideoRecorder {
    private VideoEncoder encoder;
    private int frameRate;
    private Composition composition;

    public VideoRecorder(Context context) {
    }

    public void prepare(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
        this.frameRate = frameRate;
        encoder = new VideoEncoder(new File(outputPath), width, height, frameRate);
    }

    public void setComposition(Composition composition) {
        this.composition = composition;
    }

    public void start(VideoEncoder.ProgressListener listener) {
        encoder.start(composition, frameRate * composition.getDurationSeconds(), listener);
    }

    /** Stops recording without reporting; discard deletes the unfinished file. */
    public void stop(boolean discard) {
        encoder.stop(discard);
    }
}
