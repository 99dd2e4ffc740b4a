/*
 * Gson wrapper that reads the JSON data array into TagFontModel entries.
 */
package app.dev.watermark.data.remote.fonts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagFontsResponse {

    @Expose
    @SerializedName("data")
    public List<TagFontModel> data;
}
