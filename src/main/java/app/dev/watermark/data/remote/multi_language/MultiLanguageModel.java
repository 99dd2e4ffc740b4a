package app.dev.watermark.data.remote.multi_language;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

import java.util.List;

/**
 * Holds defaultName alongside per-country names; either may be null.
 */
public class MultiLanguageModel {

    @a_2
    @c_2("default_name")
    public String defaultName;

    @a_2
    @c_2("multi_language")
    public List<CountryLanguageModel> multiLanguage;
}
