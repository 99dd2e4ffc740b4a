/*
 * Fades a sticker in and out by changing its alpha: bitmap alpha for ImageStickerView, text and
 * outline alpha for PipStickerView. The first entrance or exit call records the sticker's current
 * alpha in savedAlpha. Entrance ramps from 0 up to that value, exit ramps from it down to 0, and
 * the after-all hook writes it back and clears it so the next pass captures afresh. Before the
 * delay and after everything the view is hidden.
 */
package com.solvalor.external.sticker.animation;

import android.graphics.Matrix;
import android.util.Log;

import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.text.TextStyle;
import com.solvalor.external.sticker.text.PipStickerView;

public class FadeAnimation extends BaseAnimation {

    /**
     * Alpha to fade toward or from; 0 means not yet captured, so a sticker whose alpha really is 0
     * gets re-read on every call.
     */
    private int savedAlpha = 0;

    public FadeAnimation() {
        entranceEnabled = true;
        exitEnabled = true;
        clipEnabled = true;
        setDelay(0);
        setEntranceDuration(500000);
        // Exit starts at 5500000, after the 500000 entrance and a 5000000 hold.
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
        // Nothing captured means neither fade ran since the last reset, so there is no alpha to
        // restore.
        if (savedAlpha == 0) {
            return;
        }

        if (stickerView instanceof ImageStickerView) {
            ImageStickerView view = (ImageStickerView) stickerView;
            view.setBitmapAlpha(savedAlpha);
        } else if (stickerView instanceof PipStickerView){
            PipStickerView view = (PipStickerView)stickerView;
            TextStyle textStyle = view.textStyle;
            textStyle.outlineAlpha = textStyle.textAlpha = savedAlpha;
        }
        // Cleared so the next pass captures whatever alpha the sticker has then.
        savedAlpha = 0;

    }

    @Override
    public void applyExit(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {
        // Elapsed share of the exit as 0..100; the float cast keeps the division from truncating
        // to 0.
        float progress = (((float) (time - start)) / (end - start)) * 100f;

        if (stickerView instanceof ImageStickerView) {
            ImageStickerView view = (ImageStickerView) stickerView;
            if (savedAlpha == 0) {
                savedAlpha = view.getBitmapAlpha();
            }
            // With savedAlpha 255 and progress 40 this gives 255 - 102 = 153; the int cast
            // truncates toward zero.
            int intValue = (int) interpolate(progress, savedAlpha, 0);
            view.setBitmapAlpha(intValue);
        } else if (stickerView instanceof PipStickerView) {
            PipStickerView view = (PipStickerView) stickerView;
            if (savedAlpha == 0) {
                // Only the text alpha is captured; the outline is then set to the same value, so
                // its own earlier alpha is not kept.
                savedAlpha = view.textStyle.textAlpha;
            }
            int intValue = (int) interpolate(progress, savedAlpha, 0);
            TextStyle textStyle = view.textStyle;
            textStyle.textAlpha = intValue;
            textStyle.outlineAlpha = intValue;
        }
    }

    @Override
    public void applyEntrance(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {
        stickerView.visible = true;
        float progress = (((float) (time - start)) / (end - start)) * 100f;

        if (stickerView instanceof ImageStickerView) {
            ImageStickerView view = (ImageStickerView) stickerView;
            if (savedAlpha == 0) {
                savedAlpha = view.getBitmapAlpha();
            }
            // Progress 40 with savedAlpha 255 gives 0 + 40 * 255 / 100 = 102.
            int intValue = (int) interpolate(progress, 0, savedAlpha);
            view.setBitmapAlpha(intValue);

            Log.i("fadeAnimation", "inInter: "+intValue);

        } else if (stickerView instanceof PipStickerView) {
            PipStickerView view = (PipStickerView) stickerView;
            if (savedAlpha == 0) {
                savedAlpha = view.textStyle.textAlpha;
            }
            int intValue = (int) interpolate(progress, 0, savedAlpha);
            TextStyle textStyle = view.textStyle;
            textStyle.textAlpha = intValue;
            textStyle.outlineAlpha = intValue;
        }

    }
}
