/*
 * Gson model for one sticker group: its topic name, the stickers read from the JSON list field,
 * and an isNew flag that stays false when the JSON omits it.
 */
package app.dev.watermark.data.remote.sticker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerTopic {

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("list")
    public List<StickerModel> stickers;

    @Expose
    @SerializedName("isNew")
    public boolean isNew = false;
}
