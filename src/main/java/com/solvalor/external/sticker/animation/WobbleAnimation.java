/*
 * Rocks a sticker back and forth around the bottom centre of fromRect during the entrance, in six
 * swings whose peak angle shrinks with each swing. In ENTRANCE mode animate never calls the exit
 * or after-all hooks. The other hooks do nothing, so outside the entrance the matrix and view are
 * left as they are.
 */
package com.solvalor.external.sticker.animation;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.solvalor.external.sticker.TaggedStickerView;

public class WobbleAnimation extends BaseAnimation {

    public WobbleAnimation() {
        entranceEnabled = false;
        exitEnabled = true;
        clipEnabled = false;
        setDelay(0);
        setEntranceDuration(1000000);
        setTotalDuration(5500000);
        setExitDuration(500000);
        setMode(AnimationMode.ENTRANCE);
    }

    @Override
    public void applyDelayBeforeExit(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {

    }

    @Override
    public void applyBeforeDelay(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {

    }

    @Override
    public void applyAfterAll(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {

    }

    @Override
    public void applyExit(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {

    }

    @Override
    public void applyEntrance(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {
        RectF startRect = getFromRect();

        // One sixth of the entrance per swing; rotateCount counts finished swings since the delay,
        // 0 to 5 inside the entrance and 6 at its very end.
        long duration = getEntranceDuration() / 6;

        int rotateCount = (int) ((time - getDelay()) / duration);
        // Integer arithmetic: swings 0 to 5 give peaks 60, 53, 45, 38, 30 and 23.
        int maxFromAngle = 60 - (rotateCount * 15)/2;

        float rotateCountPercent = 100f / 6;
        float percent = (((float) (time - start)) / (end - start)) * 100f;

        // Rescales the overall percent to 0..100 within the current swing: at time 250000 with the
        // defaults, rotateCount is 1, percent is 25 and this gives about 50.
        float progress = ((percent - rotateCount * rotateCountPercent) * 100) / rotateCountPercent;

        float rotateValue = interpolate(progress, 0, maxFromAngle);

        float rotateValueMid = maxFromAngle / 2f;
        // Folds the ramp into a triangle, so the angle rises to half the peak at mid-swing and
        // falls back to 0: progress 75 in swing 1 gives 39.75, folded to 13.25.
        if (rotateValue > rotateValueMid) {
            rotateValue = rotateValueMid - (rotateValue - rotateValueMid);
        }

        // Even swings tilt opposite to odd ones, so consecutive swings alternate sides.
        if (rotateCount % 2 == 0) {
            rotateValue = -rotateValue;
        }

        Log.i("wobbleAnimation", "inInter: "+rotateCount+ " : "+rotateValue);

        matrix.postRotate(rotateValue, startRect.centerX(), startRect.bottom);
    }
}
