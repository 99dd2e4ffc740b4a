/*
 * A Retrofit declaration for fetching the background catalogue as a BackgroundResponse; nothing is
 * sent until the returned Call is executed or enqueued.
 */
package app.dev.watermark.network.background;

import app.dev.watermark.data.remote.background.BackgroundResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The path is relative and resolves against the base URL of the client that creates this
 * interface.
 */
public interface BackgroundService {
    @GET("backgrounds.json")
    Call<BackgroundResponse> fetchBackgrounds();
}
