/*
 * Gson model for one font entry, holding the JSON url string.
 */
package app.dev.watermark.data.remote.fonts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontModel {

    @Expose
    @SerializedName("url")
    public String url;
}
