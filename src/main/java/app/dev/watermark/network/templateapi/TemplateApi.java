/*
 * Retrofit service with two GETs: the logo catalogue, and the raw data.txt of one named template.
 */
package app.dev.watermark.network.templateapi;

import core.lib.shared.model.template.LogosResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TemplateApi {
    @GET("logos.json")
    Call<LogosResponse> fetchLogos();

    /**
     * encoded = true inserts the name without percent-encoding, so "a/b" requests
     * template/logos/a/b/data.txt.
     */
    @GET("template/logos/{template_name}/data.txt")
    Call<ResponseBody> fetchTemplateData(@Path(value = "template_name", encoded = true) String templateName);
}
