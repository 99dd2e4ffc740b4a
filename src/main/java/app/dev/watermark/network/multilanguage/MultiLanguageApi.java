package app.dev.watermark.network.multilanguage;

import app.dev.watermark.data.remote.multi_language.MultiLanguageResponse;

import n.Call;
import n.q.GET;

/**
 * Sticker and template translations share one response type but come from separate files.
 */
public interface MultiLanguageApi {
    @GET("stickers_multi_language.json")
    Call<MultiLanguageResponse> fetchStickersMultiLanguage();

    @GET("template_multi_language.json")
    Call<MultiLanguageResponse> fetchTemplateMultiLanguage();
}
