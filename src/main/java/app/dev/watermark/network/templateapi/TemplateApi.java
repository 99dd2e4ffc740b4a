package app.dev.watermark.network.templateapi;

import d.core.base.data.model.LogosResponse;

import k.ResponseBody;

import n.Call;
import n.q.GET;
import n.q.Path;

public interface TemplateApi {
    @GET("logos.json")
    Call<LogosResponse> fetchLogos();

    /**
     * templateName fills one path segment, e.g. "abc" gives template/logos/abc/data.txt.
     */
    @GET("template/logos/{template_name}/data.txt")
    Call<ResponseBody> fetchTemplateData(@Path("template_name") String templateName);
}
