/*
 * A Retrofit declaration for two translation catalogues. The caller picks the file by choosing the
 * method and gets the same MultiLanguageResponse shape from either.
 */
package app.dev.watermark.network.multilanguage;

import app.dev.watermark.data.remote.multi_language.MultiLanguageResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Sticker and template translations share one response type but come from separate files.
 */
public interface MultiLanguageService {
    @GET("stickers_multi_language.json")
    Call<MultiLanguageResponse> fetchStickersMultiLanguage();

    @GET("template_multi_language.json")
    Call<MultiLanguageResponse> fetchTemplateMultiLanguage();
}
