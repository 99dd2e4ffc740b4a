/*
 * Plain row data. sticker is what a tap on the row passes to LayerAdapter's listener.
 */
package app.dev.watermark.screen.create.layer;

import android.graphics.Bitmap;

import com.solvalor.external.sticker.TaggedStickerView;

/** One row of the layer list: an image layer shows its thumbnail, a text layer its text. */
public class LayerItem {
    public Bitmap thumbnail;
    public String text;
    public TaggedStickerView sticker;
}
