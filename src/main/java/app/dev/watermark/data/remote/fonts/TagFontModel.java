package app.dev.watermark.data.remote.fonts;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

public class TagFontModel {

    @a_2
    @c_2("tag")
    public String tag;

    /**
     * type is 1 unless assigned some other value.
     */
    @a_2
    @c_2("type")
    public int type = 1;
}
