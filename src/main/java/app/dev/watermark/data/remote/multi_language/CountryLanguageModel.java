package app.dev.watermark.data.remote.multi_language;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

/**
 * Pairs a country with a name; both are null until assigned.
 */
public class CountryLanguageModel {

    @a_2
    @c_2("country")
    public String country;

    @a_2
    @c_2("name")
    public String name;
}
