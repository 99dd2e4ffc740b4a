package app.dev.watermark.data.remote.multi_language;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

import java.util.List;

/**
 * data is null until assigned; no empty list is created here.
 */
public class MultiLanguageResponse {

    @a_2
    @c_2("data")
    public List<MultiLanguageModel> data;
}
