/*
 * Gson model for one background entry, holding its url and an iap flag that stays false when the
 * JSON omits it.
 */
package app.dev.watermark.data.remote.background;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BackgroundModel {

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("iap")
    public boolean iap = false;
}
