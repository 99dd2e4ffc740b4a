package app.template.api;

import k.d0;

import n.b_2;
import n.q.f_2;
import n.q.s;

public interface TemplateService {
    /**
     * One data.txt per template, under a {template_name} path segment.
     */
    @f_2("template/logos/{template_name}/data.txt")
    b_2<d0> getTemplateData(@s("template_name") String templateName);
}
