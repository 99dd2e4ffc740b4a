package app.dev.watermark.data.remote.background;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

public class BackgroundModel {

    @a_2
    @c_2("url")
    public String url;

    /**
     * iap starts false and stays false unless assigned.
     */
    @a_2
    @c_2("iap")
    public boolean iap = false;
}
