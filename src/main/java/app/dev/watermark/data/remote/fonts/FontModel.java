package app.dev.watermark.data.remote.fonts;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

/**
 * Holds a single url, which is null until assigned.
 */
public class FontModel {

    @a_2
    @c_2("url")
    public String url;
}
