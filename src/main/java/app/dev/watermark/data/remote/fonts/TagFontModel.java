/*
 * Gson model for a font tag and its type; type stays 1 when the JSON omits it.
 */
package app.dev.watermark.data.remote.fonts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagFontModel {

    @Expose
    @SerializedName("tag")
    public String tag;

    @Expose
    @SerializedName("type")
    public int type = 1;
}
