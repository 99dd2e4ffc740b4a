// Stand-in for the video composer's ComposerFactory.
package core.video.composer;

import core.video.composer.source.MediaPlaylist;

public class ComposerFactory {
    public static VideoComposer create(MediaPlaylist playlist, Transition transition) {
        return new VideoComposer(playlist);
    }

    public enum Transition {
        HORIZONTAL_TRANS
    }
}
