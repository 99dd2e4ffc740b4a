/*
 * One sticker entry; state tells StickerAdapter how to load path, and it starts at 1 (an asset
 * path).
 */
package app.dev.watermark.screen.sticker.model;

public class StickerItem {
    public String fileName;
    public String path;
    public int state;
    public String topic;
    public boolean vip = false;

    public StickerItem(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
        this.state = 1;
    }
}
