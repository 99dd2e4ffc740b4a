package app.dev.watermark.data.remote.pixa;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

/**
 * Holds two image URLs for one hit; both are null until assigned.
 */
public class PixaModel {

    @a_2
    @c_2("largeImageURL")
    public String largeImageUrl;

    @a_2
    @c_2("webformatURL")
    public String webformatUrl;
}
