// Stand-in for the video composer's VideoComposer: a playlist joined by a transition (the
// transition is not drawn here, see VideoItem).
package core.video.composer;

import core.video.composer.source.MediaPlaylist;

public class VideoComposer {
    private final MediaPlaylist playlist;

    VideoComposer(MediaPlaylist playlist) {
        this.playlist = playlist;
    }

    public MediaPlaylist getPlaylist() {
        return playlist;
    }
}
