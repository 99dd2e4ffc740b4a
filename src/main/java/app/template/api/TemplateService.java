/*
 * Retrofit interface that fetches the data.txt of one named template under template/logos.
 */
package app.template.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TemplateService {
    /**
     * With encoded = true the name goes into the path without escaping, so a name containing
     * slashes spans several segments.
     */
    @GET("template/logos/{template_name}/data.txt")
    Call<ResponseBody> getTemplateData(@Path(value = "template_name", encoded = true) String templateName);
}
