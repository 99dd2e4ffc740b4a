package app.dev.watermark.data.remote.sticker;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

import java.util.List;

/**
 * Holds topics, and each topic holds its own sticker list.
 */
public class StickerResponse {

    @a_2
    @c_2("data")
    public List<StickerTopic> data;
}
