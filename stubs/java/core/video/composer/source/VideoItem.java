// Stand-in for the video composer's VideoItem. No video decoder here: a video item is only its
// length in seconds; its pictures are not drawn.
package core.video.composer.source;

import android.content.Context;

public class VideoItem implements MediaItem {
    private final int durationSeconds;

    public VideoItem(Context context, String path, int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    @Override
    public int getDurationSeconds() {
        return durationSeconds;
    }
}
