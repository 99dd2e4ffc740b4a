/*
 * Declares a Retrofit service for one image-search GET on the relative path api/. Every filter,
 * including the page and page size, travels as a string query parameter on the base URL of
 * whichever Retrofit instance builds it.
 */
package app.dev.watermark.network.pixaapi;

import app.dev.watermark.data.remote.pixa.PixaResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PixaApi {
    @GET("api/")
    Call<PixaResponse> searchImages(
            @Query("key") String apiKey,
            @Query("q") String query,
            @Query("lang") String lang,
            @Query("orientation") String orientation,
            @Query("colors") String colors,
            @Query("order") String order,
            @Query("page") String pageIndex,
            @Query("per_page") String resPerpage,
            @Query("image_type") String imageType
    );
}
