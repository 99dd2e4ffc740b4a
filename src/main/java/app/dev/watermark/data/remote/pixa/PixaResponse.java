package app.dev.watermark.data.remote.pixa;

import d.d.e.x.a_2;
import d.d.e.x.c_2;

import java.util.List;

/**
 * hits is null until assigned; no empty list is created here.
 */
public class PixaResponse {

    @a_2
    @c_2("hits")
    public List<PixaModel> hits;
}
