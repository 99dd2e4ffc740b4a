package app.dev.watermark.data.remote.sticker;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

import java.util.List;

public class StickerTopic {

    @a_2
    @c_2("topic")
    public String topic;

    @a_2
    @c_2("list")
    public List<StickerModel> stickers;

    /**
     * isNew stays false unless assigned.
     */
    @a_2
    @c_2("isNew")
    public boolean isNew = false;
}
