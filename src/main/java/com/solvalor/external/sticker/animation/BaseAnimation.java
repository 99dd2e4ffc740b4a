/*
 * Drives a sticker animation from a single time value: animate picks a phase by comparing time
 * with the delay, the entrance end, the exit start and the exit end, then calls that phase's
 * subclass hook with the phase's start and end times. Subclasses turn those bounds into a 0..100
 * progress and pass it to interpolate, then edit the given Matrix or the sticker view. The from
 * and to rectangles are stored on each animate call, so getFromRect and getToRect hold meaningful
 * values only inside a hook reached from animate. The mode decides whether the entrance hook or
 * the exit and after-all hooks are skipped.
 */
package com.solvalor.external.sticker.animation;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.solvalor.external.sticker.TaggedStickerView;

public abstract class BaseAnimation {

    /**
     * animate treats this as the absolute time at which the exit phase starts, counted from zero
     * like the delay, not as a length.
     */
    private long totalDuration;
    private long delay;
    private long entranceDuration;
    private long exitDuration;
    private AnimationMode mode;

    private RectF fromRect;
    private RectF toRect;

    public BaseAnimation() {
        delay = 0;
        entranceDuration = 2000;
        totalDuration = 0;
        exitDuration = 2000;
    }

    public boolean entranceEnabled = true;
    public boolean exitEnabled = true;
    public boolean clipEnabled = true;

    public void animate(Matrix matrix, long time, RectF fromRect, RectF toRect, TaggedStickerView stickerView) {
        this.fromRect = fromRect;
        this.toRect = toRect;

        // Phases are tested from last to first. With FadeAnimation's values (delay 0, entrance
        // 500000, exit start 5500000, exit 500000), time 6000001 is after all, 5600000 is exit,
        // 3000000 is the hold and 200000 is entrance.
        if (time > getTotalDuration() + getExitDuration()) { //after exit finished

            if (getMode() != AnimationMode.ENTRANCE) {
                // ENTRANCE mode suppresses both this hook and the exit hook, so the view keeps
                // whatever state the last hook left it in.
                applyAfterAll(matrix, time, getDelay() + getEntranceDuration() + getTotalDuration(), 0, stickerView);
            }

        } else if (time > getTotalDuration()) { //exit phase

            if (getMode() != AnimationMode.ENTRANCE) {
                applyExit(matrix, time, getTotalDuration(), getTotalDuration() + getExitDuration(), stickerView);
            }

        } else { //time <= exitStartTime

            // Only reached when time is at or before the exit start.
            long entranceEndTime = getDelay() + getEntranceDuration();
            long entranceStartTime = getDelay();
            if (time > entranceEndTime) { //delay before exit, play
                applyDelayBeforeExit(matrix, time, entranceEndTime, getTotalDuration(), stickerView);

            } else if (time > entranceStartTime) { //enter sticker

                // EXIT mode suppresses only the entrance; the before-delay, hold, exit and
                // after-all hooks still run.
                if (getMode() != AnimationMode.EXIT) {
                    applyEntrance(matrix, time, getDelay(), getDelay() + getEntranceDuration(), stickerView);
                }

            } else if (time > 0 && time < getDelay()) { //before delay

                // The bounds are strict, so at time 0, or exactly at the delay, none of the
                // branches match and no hook runs.
                applyBeforeDelay(matrix, time, 0, getDelay(), stickerView);
            }
        }
    }

    public abstract void applyDelayBeforeExit(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView);

    public abstract void applyBeforeDelay(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView);

    public abstract void applyAfterAll(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView);

    public abstract void applyExit(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView);

    public abstract void applyEntrance(Matrix matrix, long time, long start, long end, TaggedStickerView stickerView);

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getDelay() {
        return delay;
    }

    public long getExitDuration() {
        return exitDuration;
    }

    public long getEntranceDuration() {
        return entranceDuration;
    }

    public RectF getFromRect() {
        return fromRect;
    }

    public RectF getToRect() {
        return toRect;
    }

    // progress is a percentage in the range 0..100
    public float interpolate(float progress, float start, float end) {
        // Linear blend: progress 25 from 0 to 200 gives 0 + 25 * 200 / 100 = 50; progress outside
        // 0..100 extrapolates past the ends.
        return start + progress * (end - start) / 100f;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setExitDuration(long exitDuration) {
        this.exitDuration = exitDuration;
    }

    public void setEntranceDuration(long entranceDuration) {
        this.entranceDuration = entranceDuration;
    }

    public void setMode(AnimationMode mode) {
        this.mode = mode;
    }

    public AnimationMode getMode() {
        return mode;
    }

    /**
     * BOTH runs every hook; ENTRANCE skips exit and after-all; EXIT skips entrance.
     */
    public enum AnimationMode {
        BOTH,
        ENTRANCE,
        EXIT
    }
}
