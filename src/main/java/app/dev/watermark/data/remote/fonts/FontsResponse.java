/*
 * Gson wrapper that reads the JSON data array into FontModel entries.
 */
package app.dev.watermark.data.remote.fonts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FontsResponse {

    @Expose
    @SerializedName("data")
    public List<FontModel> data;
}
