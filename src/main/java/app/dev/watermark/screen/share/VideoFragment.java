/*
 * Plays one video file in a view that fills the fragment. onCreateView builds a VideoView for
 * sourcePath, which must be set beforehand with setSourcePath, and starts it; once the video is
 * prepared, the player is set to loop.
 */
package app.dev.watermark.screen.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/**
 * Plays the saved video of the share screen in a loop.
 */
public class VideoFragment extends Fragment {
    private String sourcePath;

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView videoView = new VideoView(inflater.getContext());
        // Looping is set in the prepared callback because the player is only handed over at that
        // point.
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        videoView.setVideoPath(sourcePath);
        // start may be called before preparation ends; VideoView begins playing once the file is
        // ready.
        videoView.start();
        return videoView;
    }
}
