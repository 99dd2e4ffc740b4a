// Stand-in for the video composer's MediaItem: a piece of a playlist, with its length.
package core.video.composer.source;

public interface MediaItem {
    int getDurationSeconds();
}
