/*
 * Gson model for one sticker, holding its url and an iap flag; title has no Gson annotations and
 * starts as an empty string.
 */
package app.dev.watermark.data.remote.sticker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerModel {

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("iap")
    public boolean iap = false;

    public String title = "";
}
