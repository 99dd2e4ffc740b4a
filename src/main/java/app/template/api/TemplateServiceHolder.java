package app.template.api;

import app.network.ApiClient;

public class TemplateServiceHolder {
    /**
     * Created once per holder, when the holder is constructed.
     */
    public final TemplateService service = ApiClient.getClient().d(TemplateService.class);

}
