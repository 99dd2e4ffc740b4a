/*
 * Fetches the font list and the font tag list from the main Retrofit client, logging analytics
 * events around each request. Results go to a ResultCallback, but only a transport failure reaches
 * onFail.
 */
package app.dev.watermark.network.api.fonts;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.dev.watermark.MyApplication;
import app.dev.watermark.data.remote.fonts.FontsResponse;
import app.dev.watermark.data.remote.fonts.TagFontsResponse;
import app.dev.watermark.network.ApiClient;
import app.dev.watermark.network.fonts.FontsService;

import app.callback2.ResultCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FontsApi {

    public void getFonts(ResultCallback<FontsResponse> callback) {
        Bundle bundle = new Bundle();
        // Logged before the call is enqueued, so it counts every attempt, including those that
        // later fail.
        MyApplication.analytics.logEvent("api_getfonts", bundle);

        FontsService service =
                ApiClient.getRetrofit().create(FontsService.class);

        service.fetchFonts().enqueue(new Callback<FontsResponse>() {
            @Override
            public void onResponse(@NonNull Call<FontsResponse> call, @NonNull Response<FontsResponse> response) {
                // Sits before the isSuccessful check, so it is logged for any HTTP reply,
                // including error statuses.
                MyApplication.analytics.logEvent("api_getfonts_success", new Bundle());
                // A non-2xx status or an empty body calls neither onSuccess nor onFail, so the
                // caller gets no reply in that case.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<FontsResponse> call, @NonNull Throwable t) {
                MyApplication.analytics.logEvent("api_getfonts_fail", new Bundle());
                callback.onFail(t.getMessage());
            }
        });
    }

    public void getTagFonts(ResultCallback<TagFontsResponse> callback) {
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("api_gettagfont", bundle);

        FontsService service =
                ApiClient.getRetrofit().create(FontsService.class);

        service.fetchTagFonts().enqueue(new Callback<TagFontsResponse>() {
            @Override
            public void onResponse(@NonNull Call<TagFontsResponse> call, @NonNull Response<TagFontsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Unlike getFonts, the success event is logged only inside the success check,
                    // so HTTP error replies are not counted as successes here.
                    MyApplication.analytics.logEvent("api_gettagfont_success", new Bundle());
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<TagFontsResponse> call, @NonNull Throwable t) {
                MyApplication.analytics.logEvent("api_gettagfont_fail", new Bundle());
                // Throwable.getMessage() can be null, so onFail may receive null.
                callback.onFail(t.getMessage());
            }
        });
    }
}
