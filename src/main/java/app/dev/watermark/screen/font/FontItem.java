/*
 * Plain holder for one font in the list: its file name, loaded typeface and whether it is
 * available locally.
 */
package app.dev.watermark.screen.font;

import android.graphics.Typeface;

public class FontItem {
    public String fileName;
    public boolean isAvailable = true;
    public Typeface typeface;

    public FontItem() {
    }
}
