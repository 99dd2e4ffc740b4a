// Stand-in for the video composer's MediaPlaylist: items played one after another.
package core.video.composer.source;

import java.util.List;

public class MediaPlaylist {
    private final List<MediaItem> items;

    public MediaPlaylist(List<MediaItem> items) {
        this.items = items;
    }

    public int getDurationSeconds() {
        int seconds = 0;
        for (MediaItem item : items) {
            seconds += item.getDurationSeconds();
        }
        return seconds;
    }
}
