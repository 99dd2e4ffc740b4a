/*
 * Gson model for one image hit, mapping its largeImageURL and webformatURL strings to camel-case
 * fields.
 */
package app.dev.watermark.data.remote.pixa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PixaModel {

    @Expose
    @SerializedName("largeImageURL")
    public String largeImageUrl;

    @Expose
    @SerializedName("webformatURL")
    public String webformatUrl;
}
