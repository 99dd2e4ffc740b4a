/*
 * Retrofit service that fetches the sticker catalogue as stickers.json, relative to the client's
 * base URL.
 */
package app.dev.watermark.network.stickerapi;

import app.dev.watermark.data.remote.sticker.StickerResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface StickerApi {
    @GET("stickers.json")
    Call<StickerResponse> fetchStickers();
}
