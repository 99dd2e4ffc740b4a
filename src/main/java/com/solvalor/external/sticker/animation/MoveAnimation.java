/*
 * Slides a sticker along one of eight directions by post-translating the matrix it is handed.
 * Offsets come from the gap between fromRect and toRect as set by animate. The entrance moves from
 * a position just past one edge of toRect back to no offset, and the exit moves from no offset to
 * a position just past an edge of toRect. Diagonal directions combine a horizontal and a vertical
 * offset driven by the same progress. Before the delay and after everything the view is hidden,
 * and the hold phase only logs.
 */
package com.solvalor.external.sticker.animation;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.solvalor.external.sticker.TaggedStickerView;

public class MoveAnimation extends BaseAnimation {

    /**
     * Read on every entrance and exit call, so changing it mid-run switches the path on the next
     * frame.
     */
    private MoveDirection direction = MoveDirection.LEFT_RIGHT;

    public enum MoveDirection {
        LEFT_RIGHT, RIGHT_LEFT,
        TOP_BOT, BOT_TOP,
        A_C, C_A,
        B_D, D_B
    }

    public MoveAnimation() {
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

        Log.i("moveAnimation", "inDelayExit: " + time);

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
        RectF startRect = new RectF(getFromRect());
        RectF endRect = getToRect();

        float progress = (((float) (time - start)) / (end - start)) * 100f;

        // postTranslate applies the shift after any transform already in matrix, so the offset is
        // in the matrix's output coordinates.
        switch (direction) {
            case LEFT_RIGHT:
                // Ends with the sticker's left edge on toRect's right edge: fromRect left 100 and
                // toRect right 500 give 0 at progress 0 and 400 at progress 100.
                matrix.postTranslate(interpolate(progress, 0, endRect.right - startRect.left), 0);
                break;

            case RIGHT_LEFT:
                // Ends with the sticker's right edge on toRect's left edge, a negative shift when
                // the sticker starts to the right of that edge.
                matrix.postTranslate(interpolate(progress, 0, endRect.left - startRect.right), 0);
                break;

            case TOP_BOT:
                matrix.postTranslate(0, interpolate(progress, 0, endRect.bottom - startRect.top));
                break;

            case BOT_TOP:
                matrix.postTranslate(0, interpolate(progress, 0, endRect.top - startRect.bottom));
                break;

            case A_C:
                // Diagonals reuse the horizontal and vertical ends: A_C exits right and down, B_D
                // left and down, C_A left and up, D_B right and up.
                matrix.postTranslate(interpolate(progress, 0, endRect.right - startRect.left)
                    , interpolate(progress, 0, endRect.bottom - startRect.top));
                break;

            case B_D:
                matrix.postTranslate(interpolate(progress, 0, endRect.left - startRect.right)
                    , interpolate(progress, 0, endRect.bottom - startRect.top));
                break;

            case C_A:
                matrix.postTranslate(interpolate(progress, 0, endRect.left - startRect.right)
                    , interpolate(progress, 0, endRect.top - startRect.bottom));
                break;

            case D_B:
                matrix.postTranslate(interpolate(progress, 0, endRect.right - startRect.left)
                    , interpolate(progress, 0, endRect.top - startRect.bottom));
                break;
        }

    }

    @Override
    public void applyEntrance(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView) {
        stickerView.visible = true;

        RectF startRect = getFromRect();
        RectF endRect = getToRect();

        float progress = (((float) (time - start)) / (end - start)) * 100f;

        switch (direction) {
            case LEFT_RIGHT:
                // Entrance starts with the sticker's right edge on toRect's left edge and shrinks
                // the offset to 0: fromRect right 300 and toRect left 0 give -300 at progress 0
                // and -150 at progress 50.
                matrix.postTranslate(interpolate(progress, endRect.left - startRect.right, 0), 0);
                break;

            case RIGHT_LEFT:
                matrix.postTranslate(interpolate(progress, endRect.right - startRect.left, 0), 0);
                break;

            case TOP_BOT:
                matrix.postTranslate(0, interpolate(progress, endRect.top - startRect.bottom, 0));
                break;

            case BOT_TOP:
                matrix.postTranslate(0, interpolate(progress, endRect.bottom - startRect.top, 0));
                break;

            case A_C:
                // A_C enters from left and above, B_D from right and above, C_A from right and
                // below, D_B from left and below, so each diagonal keeps one direction of travel
                // from entrance through exit.
                matrix.postTranslate(interpolate(progress, endRect.left - startRect.right, 0)
                    , interpolate(progress, endRect.top - startRect.bottom, 0));
                break;

            case B_D:
                matrix.postTranslate(interpolate(progress, endRect.right - startRect.left, 0)
                    , interpolate(progress, endRect.top - startRect.bottom, 0));
                break;

            case C_A:
                matrix.postTranslate(interpolate(progress, endRect.right - startRect.left, 0)
                    , interpolate(progress, endRect.bottom - startRect.top, 0));
                break;

            case D_B:
                matrix.postTranslate(interpolate(progress, endRect.left - startRect.right, 0)
                    , interpolate(progress, endRect.bottom - startRect.top, 0));
                break;
        }


    }

    public MoveDirection getDirection() {
        return direction;
    }

    public void setDirection(MoveDirection direction) {
        this.direction = direction;
    }
}
