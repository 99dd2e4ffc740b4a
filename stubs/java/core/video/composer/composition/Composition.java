// Stand-in for the video composer's Composition: the composer's playlist (its length) with layers
// drawn over a black frame.
package core.video.composer.composition;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import core.video.composer.VideoComposer;
import core.video.composer.layer.StickerLayer;
import lib.video.encoder.render.FrameRenderer;

public class Composition implements FrameRenderer {
    private final List<StickerLayer> layers = new ArrayList<>();
    private VideoComposer composer;

    public void setComposer(VideoComposer composer) {
        this.composer = composer;
    }

    public void addLayer(StickerLayer layer) {
        layers.add(layer);
    }

    public int getDurationSeconds() {
        return composer.getPlaylist().getDurationSeconds();
    }

    @Override
    public void drawFrame(Canvas canvas, float progress) {
        canvas.drawColor(Color.BLACK);
        for (StickerLayer layer : layers) {
            layer.draw(canvas, progress);
        }
    }
}
