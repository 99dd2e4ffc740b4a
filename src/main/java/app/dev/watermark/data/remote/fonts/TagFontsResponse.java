package app.dev.watermark.data.remote.fonts;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

import java.util.List;

public class TagFontsResponse {

    @a_2
    @c_2("data")
    public List<TagFontModel> data;
}
