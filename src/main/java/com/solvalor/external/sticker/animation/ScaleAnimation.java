/*
 * Grows a sticker in from a tenth of its size and shrinks it back out, post-scaling the matrix
 * about the centre of fromRect so it stays centred on its resting position. Before the delay and
 * after everything the view is hidden, and the hold phase leaves the matrix alone.
 */
package com.solvalor.external.sticker.animation;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.solvalor.external.sticker.TaggedStickerView;

public class ScaleAnimation extends BaseAnimation {

    public ScaleAnimation() {
        entranceEnabled = true;
        exitEnabled = true;
        clipEnabled = true;
        setDelay(0);
        setEntranceDuration(500000);
        setTotalDuration(5000000 + getEntranceDuration());
        setExitDuration(500000);
        setMode(AnimationMode.BOTH);
    }

    @Override
    public void applyDelayBeforeExit(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {

    }

    @Override
    public void applyBeforeDelay(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {
        stickerView.visible = false;
    }

    @Override
    public void applyAfterAll(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {
        stickerView.visible = false;
    }

    @Override
    public void applyExit(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {
        RectF startRect = getFromRect();

        float progress = (((float)(time - start)) / (end - start)) * 100f;

        // Exit runs from 1 to 0.1: progress 50 gives 1 + 50 * (-0.9) / 100 = 0.55.
        float scaleValue = interpolate(progress, 1f, 0.1f);
        matrix.postScale(scaleValue, scaleValue, startRect.centerX(), startRect.centerY());

    }

    @Override
    public void applyEntrance(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {
        stickerView.visible = true;
        RectF startRect = getFromRect();

        float progress = (((float)(time - start)) / (end - start)) * 100f;

        // Starts at 0.1 rather than 0, so the first entrance frame shows the sticker at a tenth of
        // its size instead of collapsing it.
        float scaleValue = interpolate(progress, 0.1f, 1f);
        matrix.postScale(scaleValue, scaleValue, startRect.centerX(), startRect.centerY());
    }
}
