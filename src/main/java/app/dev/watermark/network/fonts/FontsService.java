/*
 * A Retrofit declaration for two JSON catalogues, the font list and the font tags, each decoded by
 * the client's converter into its own response type.
 */
package app.dev.watermark.network.fonts;

import app.dev.watermark.data.remote.fonts.FontsResponse;
import app.dev.watermark.data.remote.fonts.TagFontsResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Both files are fetched relative to the client's base URL and take no parameters.
 */
public interface FontsService {
    @GET("fonts.json")
    Call<FontsResponse> fetchFonts();

    @GET("tag_fonts.json")
    Call<TagFontsResponse> fetchTagFonts();
}
