package app.dev.watermark.data.remote.sticker;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

public class StickerModel {

    @a_2
    @c_2("url")
    public String url;

    @a_2
    @c_2("iap")
    public boolean iap = false;

    /**
     * Unlike url and iap, title carries no annotation, and it starts as an empty string rather
     * than null.
     */
    public String title = "";
}
