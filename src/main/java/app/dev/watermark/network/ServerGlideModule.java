/*
 * Plugs a String model loader into Glide ahead of the defaults, so every string starting with
 * "http" is rewritten by ApiClient.url and then fetched by Glide's own GlideUrl loader. The
 * factory runs when Glide builds its registry. The returned loader only translates the model and
 * leaves fetching, decoding and caching to that inner loader.
 */
package app.dev.watermark.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Sends every image URL Glide loads through {@link ApiClient#url(String)}, so thumbnails and banners come from
 * the host the setting points at, as the rest of the network layer does. Registered in the manifest.
 */
public class ServerGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend, rather than append, makes Glide try this loader before its built-in String
        // loaders, which would otherwise fetch the URL unrewritten.
        registry.prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                // The inner loader is resolved from the multi-factory once per build, so the
                // rewrite reuses whatever GlideUrl loader is registered, including its network
                // stack.
                ModelLoader<GlideUrl, InputStream> urlLoader = factory.build(GlideUrl.class, InputStream.class);
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
                        // The cache key comes from the rewritten GlideUrl, so images cached under
                        // one host are not served after the property points elsewhere.
                        return urlLoader.buildLoadData(new GlideUrl(ApiClient.url(model)), width, height, options);
                    }

                    @Override
                    public boolean handles(@NonNull String model) {
                        return model.startsWith("http");
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
