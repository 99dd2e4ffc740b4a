package app.dev.watermark.network.fonts;

import app.dev.watermark.data.remote.fonts.FontsResponse;
import app.dev.watermark.data.remote.fonts.TagFontsResponse;

import n.Call;
import n.q.GET;

/**
 * Both files are fetched relative to the client's base URL and take no parameters.
 */
public interface FontsApi {
    @GET("fonts.json")
    Call<FontsResponse> fetchFonts();

    @GET("tag_fonts.json")
    Call<TagFontsResponse> fetchTagFonts();
}
