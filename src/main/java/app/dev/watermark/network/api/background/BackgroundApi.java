/*
 * Loads the background catalogue, answering from a JSON file cache when one exists and always
 * refreshing that file from the network. The callback is held in a field that both the cached read
 * and the Retrofit reply consult. Per call, only one of them delivers a result.
 */
package app.dev.watermark.network.api.background;

import androidx.annotation.NonNull;

import app.dev.watermark.data.remote.background.BackgroundResponse;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.network.ApiClient;
import app.dev.watermark.network.background.BackgroundService;
import app.dev.watermark.util.AppPaths;

import app.callback2.ResultCallback;

import com.google.gson.Gson;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundApi {

    /**
     * Shared by every in-flight request on this instance. A later loadBackground call replaces it,
     * so an earlier call's network reply goes to the newer callback.
     */
    private ResultCallback<BackgroundResponse> pendingCallback;

    public void loadBackground(ResultCallback<BackgroundResponse> callback) {
        this.pendingCallback = callback;

        // A cached copy is delivered first; the callback is then cleared so the network result is not delivered twice.
        File file = new File(AppPaths.backgroundsJsonPath);
        if (file.exists()) {
            String json = FileUtils.readText(AppPaths.backgroundsJsonPath);
            Gson gson = new Gson();
            BackgroundResponse model = gson.fromJson(json, BackgroundResponse.class);
            if (this.pendingCallback != null) {
                this.pendingCallback.onSuccess(model);
                this.pendingCallback = null;
            }
        }

        // The request is sent even after a cache hit, so the file is refreshed for the next load.
        BackgroundService service =
                ApiClient.getRetrofit().create(BackgroundService.class);

        service.fetchBackgrounds()
                .enqueue(new Callback<BackgroundResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BackgroundResponse> call,
                                           @NonNull Response<BackgroundResponse> response) {
                        // A non-2xx reply or an empty body neither rewrites the cache nor calls
                        // the callback.
                        if (response.isSuccessful() && response.body() != null) {
                            Gson gson = new Gson();
                            // Re-serialised with Gson so the file holds the same shape that
                            // fromJson reads back on the next load.
                            String json = gson.toJsonTree(response.body(), BackgroundResponse.class).toString();
                            FileUtils.writeText(json, AppPaths.backgroundsJsonPath);

                            if (pendingCallback != null) {
                                pendingCallback.onSuccess(response.body());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BackgroundResponse> call,
                                          @NonNull Throwable t) {
                        // After a cache hit the field is null, so a network failure stays silent.
                        if (pendingCallback != null) {
                            pendingCallback.onFail(t.getMessage());
                        }
                    }
                });
    }
}
