/*
 * Gson wrapper that reads the JSON hits array into PixaModel entries.
 */
package app.dev.watermark.data.remote.pixa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PixaResponse {

    @Expose
    @SerializedName("hits")
    public List<PixaModel> hits;
}
