/*
 * Gson wrapper that reads the JSON data array into StickerTopic groups.
 */
package app.dev.watermark.data.remote.sticker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerResponse {

    @Expose
    @SerializedName("data")
    public List<StickerTopic> data;
}
