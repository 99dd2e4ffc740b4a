package com.solvalor.external.sticker;

import app.crop.CropHandleView;

import android.content.Context;
import android.util.AttributeSet;

public class TaggedStickerView extends CropHandleView {
    public TaggedStickerView(Context context) {
        super(context);
    }

    public TaggedStickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Clears the inherited enabled flag only; the view is neither hidden nor redrawn.
     */
    public void deselect() {
        this.enabled = false;
    }
}
