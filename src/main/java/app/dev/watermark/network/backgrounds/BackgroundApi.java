package app.dev.watermark.network.backgrounds;

import app.dev.watermark.data.remote.background.BackgroundResponse;

import n.Call;
import n.q.GET;

/**
 * The path is relative and resolves against the base URL of the client that creates this
 * interface.
 */
public interface BackgroundApi {
    @GET("backgrounds.json")
    Call<BackgroundResponse> fetchBackgrounds();
}
