/*
 * Creates one TemplateService per holder from the Retrofit instance that ApiClient.retrofit()
 * returns.
 */
package app.template.api;

import app.dev.watermark.network.ApiClient;

public class TemplateServiceHolder {
    public final TemplateService service = ApiClient.retrofit().create(TemplateService.class);

}
