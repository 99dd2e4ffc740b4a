/*
 * Records a video built from a playlist of clips, joined with a horizontal transition, and
 * overlays one full-frame sticker bitmap. The constructor builds the playlist and composer once.
 * export then creates a recorder, sizes its bit rate from the frame area, stacks the sticker layer
 * on a fresh copy of the composer and starts encoding with the caller's progress listener. stop
 * ends a running recording.
 */
package app.dev.watermark.screen.testVideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;

import core.video.composer.ComposerFactory;
import core.video.composer.VideoComposer;
import core.video.composer.composition.Composition;
import core.video.composer.layer.StickerLayer;
import core.video.composer.recorder.VideoRecorder;
import core.video.composer.source.MediaItem;
import core.video.composer.source.MediaPlaylist;
import core.video.composer.source.VideoItem;
import lib.video.encoder.codec.VideoEncoder;
import lib.video.encoder.render.FrameRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoExporter {
    private Activity activity;
    private VideoComposer composer;
    private ComposerFactory.Transition transition = ComposerFactory.Transition.HORIZONTAL_TRANS;
    /**
     * Created only in export, so stop does nothing before the first export and afterwards acts on
     * the most recent recorder.
     */
    VideoRecorder recorder;

    public VideoExporter(Activity activity) {
        this.activity = activity;
        initComposer();
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop(true);
        }
    }

    public void initComposer() {
        List<String> videoPaths = Arrays.asList(
                "",
                "",
                "",
                ""
        );

        // Each path becomes a VideoItem with the same fixed argument, in list order.
        List<MediaItem> videos = new ArrayList<>(videoPaths.size());
        for (String p : videoPaths) {
            videos.add(new VideoItem(activity, p, 2));
        }
        // Kept only as the source of the playlist; each export builds its own composer from it.
        composer = ComposerFactory.create(new MediaPlaylist(videos), transition);
    }

    public void export(File output, Bitmap sticker, int videoWidth, int videoHeight, FrameRenderer.FrameCallback frameCallback, VideoEncoder.ProgressListener listener) {
        recorder = new VideoRecorder(activity);
        // Frames above 1,500,000 pixels get 8,000,000, otherwise 4,000,000: 1920x1080 is 2,073,600
        // pixels and gets 8,000,000, while 1280x720 is 921,600 pixels and gets 4,000,000.
        int bitRate = videoWidth * videoHeight > 1500000 ? 8000000 : 4000000;
        recorder.prepare(videoWidth, videoHeight, bitRate, 30, 1, output.getAbsolutePath());

        // A new composer over the same playlist keeps the stored one untouched, so export can run
        // again from the same setup.
        VideoComposer composerClone = ComposerFactory.create(composer.getPlaylist(), transition);
        Composition composition = new Composition();
        composition.setComposer(composerClone);
        StickerLayer stickerLayer = new StickerLayer();
        // The bounds cover the whole output frame, so the sticker is drawn across the full video.
        RectF stickerBounds = new RectF(0, 0, videoWidth, videoHeight);
        stickerLayer.setBitmap(sticker, stickerBounds, 1.0f);
        stickerLayer.setFrameCallback(frameCallback);
        composition.addLayer(stickerLayer);
        recorder.setComposition(composition);
        // The composition has to be attached before start, since the recorder renders from it.
        recorder.start(listener);
    }
}
