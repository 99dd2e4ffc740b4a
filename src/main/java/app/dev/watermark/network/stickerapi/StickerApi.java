package app.dev.watermark.network.stickerapi;

import app.dev.watermark.data.remote.sticker.StickerResponse;

import n.Call;
import n.q.GET;

/**
 * The response is what StickerRepository caches to the stickers file.
 */
public interface StickerApi {
    @GET("stickers.json")
    Call<StickerResponse> fetchStickers();
}
