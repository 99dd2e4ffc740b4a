/*
 * Holds a category's translation key and whether it gets the new badge.
 */
package app.dev.watermark.screen.sticker.model;

public class StickerCategory {
    public boolean isNew;
    public String key;
    public String label = "";

    public StickerCategory(String key, boolean isNew) {
        this.key = key;
        this.isNew = isNew;
    }
}
