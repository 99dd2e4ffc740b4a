/*
 * Holds every argument of one StickerProjectUtils.addStickerToGroup call in final fields, so the
 * call can be deferred, for instance by handing this Runnable to Activity.runOnUiThread. The
 * constructor copies each of its twenty-two parameters into a field, and run passes them back in
 * the same order. Adding, removing or reordering a parameter therefore means changing the
 * constructor, the field list and the call together. Nothing is checked or transformed here, so
 * nulls and out-of-range values reach the call unchanged.
 */
package app.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;

import app.callback2.StickerListener;
import app.model.text.GradientColors;

import com.solvalor.external.sticker.animation.BaseAnimation;

public final class RenderTask implements Runnable {
    public final Activity activity;
    public final Bitmap bitmap;
    public final String key;
    public final String onlineKey;
    public final int width;
    public final GradientColors callback;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final boolean flag;
    public final int borderSize;
    public final int colorValue;
    public final int index;
    public final int extra;
    /**
     * Only the reference is stored, so changes made to this Matrix before run executes are seen by
     * the call.
     */
    public final Matrix matrix;
    public final float scale;
    public final StickerListener listener;
    public final BaseAnimation stickerListener;
    public final ViewGroup parent;
    public final boolean lockable;
    public final boolean editable;

    public RenderTask(Activity activity, Bitmap bitmap, String key, String onlineKey, int width,
               GradientColors callback, int left, int top, int right, int bottom,
               boolean flag, int borderSize, int colorValue, int index, int extra,
               Matrix matrix, float scale, StickerListener listener,
               BaseAnimation stickerListener, ViewGroup parent,
               boolean lockable, boolean editable) {
        this.activity        = activity;
        this.bitmap          = bitmap;
        this.key             = key;
        this.onlineKey       = onlineKey;
        this.width           = width;
        this.callback        = callback;
        this.left            = left;
        this.top             = top;
        this.right           = right;
        this.bottom          = bottom;
        this.flag            = flag;
        this.borderSize      = borderSize;
        this.colorValue      = colorValue;
        this.index           = index;
        this.extra           = extra;
        this.matrix          = matrix;
        this.scale           = scale;
        this.listener        = listener;
        this.stickerListener = stickerListener;
        this.parent          = parent;
        this.lockable        = lockable;
        this.editable        = editable;
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes this Runnable, so the caller that schedules it decides
        // the thread addStickerToGroup sees.
        StickerProjectUtils.addStickerToGroup(activity, bitmap, key, onlineKey, width, callback, left, top, right, bottom, flag,
                borderSize, colorValue, index, extra, matrix, scale, listener, stickerListener,
                parent, lockable, editable);
    }
}
