/*
 * Runs an image search through PixaApi with fixed filter defaults and reports the hits list or an
 * error message through a ResultCallback. The option arrays hold the accepted values, and the
 * defaults are picked from them by index, so searchPixa needs only the key, the query text and the
 * page. Each call builds its service from ApiClient.pixaRetrofit and enqueues the request. The
 * callback therefore fires later on Retrofit's callback executor, which is the main thread on
 * Android, and analytics events are logged around it.
 */
package app.dev.watermark.network.pixasearch;

import app.dev.watermark.data.remote.pixa.PixaModel;
import app.dev.watermark.data.remote.pixa.PixaResponse;
import app.dev.watermark.network.ApiClient;
import app.dev.watermark.network.pixaapi.PixaApi;
import app.dev.watermark.util.AnalyticsLogger;

import app.callback2.ResultCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PixaSearchRepository {

    public static String[] SUPPORTED_LANGUAGES = new String[]{
            "cs",
            "da",
            "de",
            "en",
            "es",
            "fr",
            "id",
            "it",
            "hu",
            "nl",
            "no",
            "pl",
            "pt",
            "ro",
            "sk",
            "fi",
            "sv",
            "tr",
            "vi",
            "th",
            "bg",
            "ru",
            "el",
            "ja",
            "ko",
            "zh"
    };

    public static String[] IMAGE_TYPES = new String[]{
            "all",
            "photo",
            "illustration",
            "vector"
    };

    public static String[] ORIENTATIONS = new String[]{
            "all",
            "horizontal",
            "vertical"
    };

    public static String[] ORDERS = new String[]{
            "popular",
            "latest"
    };

    /**
     * The defaults are picked by index, so reordering an array changes them: index 3 gives "en"
     * here and "vector" for the image type, and index 0 gives "all" and "popular".
     */
    public static String DEFAULT_LANGUAGE = SUPPORTED_LANGUAGES[3];
    public static String DEFAULT_ORIENTATION = ORIENTATIONS[0];
    public static String DEFAULT_COLORS = "";
    public static String DEFAULT_ORDER = ORDERS[0];
    public static String DEFAULT_IMAGE_TYPE = IMAGE_TYPES[3];

    public void searchPixa(String key, String q, String pageIndex, ResultCallback<List<PixaModel>> callback) {
        AnalyticsLogger.logEvent("pixa_search_request");
        PixaApi pixaApi = ApiClient.pixaRetrofit().create(PixaApi.class);
        // Results per page are fixed at 50; only the page index varies between calls.
        Call<PixaResponse> call = pixaApi.searchImages(key, q, DEFAULT_LANGUAGE, DEFAULT_ORIENTATION, DEFAULT_COLORS, DEFAULT_ORDER, pageIndex, "50", DEFAULT_IMAGE_TYPE);
        call.enqueue(new Callback<PixaResponse>() {
            @Override
            public void onFailure(Call<PixaResponse> call, Throwable t) {
                // The throwable's message is passed on as is and may be null; the analytics event
                // name is built from the same text.
                callback.onFail(t.getMessage());
                AnalyticsLogger.logEvent("pixa_fail_" + t.getMessage());
            }

            @Override
            public void onResponse(Call<PixaResponse> call, Response<PixaResponse> response) {
                if (response.isSuccessful()) {
                    PixaResponse res = response.body();
                    callback.onSuccess(res.hits);
                } else {
                    callback.onFail("error");
                }
                AnalyticsLogger.logEvent("pixa_search_success");
            }
        });
    }
}
