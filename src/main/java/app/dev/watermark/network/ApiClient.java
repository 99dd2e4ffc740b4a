/*
 * Rewrites URLs toward an optional override server and builds Retrofit clients for three fixed
 * hosts. Each client is a new instance per call, with main-thread callbacks and Gson conversion,
 * and its base URL is routed through the same rewrite.
 */
package app.dev.watermark.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the app's JSON hosts. Every URL the app fetches goes through url(), so the
 * system property "watermark.server" can point all hosts at one server.
 */
public class ApiClient {
    private static final String BASE_URL = "https://raw.githubusercontent.com/sample-user/DevTeamData/master/";
    private static final String FCM_URL = "https://fcm.googleapis.com/";
    private static final String PIXA_URL = "https://pixabay.com/";

    /**
     * "https://host/path" becomes "<server>/host/path" when watermark.server is set; otherwise the
     * URL is returned unchanged.
     */
    public static String url(String url) {
        String server = System.getProperty("watermark.server");
        // An unset or empty property leaves the URL alone, and a URL that already starts with the
        // server is not prefixed a second time.
        if (server == null || server.isEmpty() || url.startsWith(server)) {
            return url;
        }
        return server + "/" + url.replaceFirst("^https?://", "");
    }

    /**
     * Retrofit rejects a base URL that lacks a trailing slash. url() keeps the slash that ends
     * each constant, so the rewritten base stays valid.
     */
    private static Retrofit build(String baseUrl) {
        // Callbacks run on the main thread, as Retrofit does on Android.
        return new Retrofit.Builder()
                .baseUrl(url(baseUrl))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call builds a new Retrofit instance, so callers that want one shared client must keep
     * the instance themselves.
     */
    public static Retrofit retrofit() {
        return build(BASE_URL);
    }

    /**
     * An alias of retrofit() that also returns a new instance for the default host.
     */
    public static Retrofit getRetrofit() {
        return retrofit();
    }

    public static Retrofit getFcmRetrofit() {
        return build(FCM_URL);
    }

    public static Retrofit pixaRetrofit() {
        return build(PIXA_URL);
    }
}
