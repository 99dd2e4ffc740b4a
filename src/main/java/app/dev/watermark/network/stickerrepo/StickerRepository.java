/*
 * Loads the sticker catalogue file-first: a cached JSON file at AppPaths.stickersJsonPath answers
 * at once, and then a network fetch runs on every call and rewrites that file. The caller's
 * callback is kept in pendingCallback, which is cleared after a cache hit. The caller therefore
 * gets either the cached copy or the network result, not both.
 */
package app.dev.watermark.network.stickerrepo;

import android.os.Bundle;

import app.dev.watermark.MyApplication;
import app.dev.watermark.data.remote.sticker.StickerResponse;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.network.ApiClient;
import app.dev.watermark.network.stickerapi.StickerApi;
import app.dev.watermark.util.AppPaths;

import app.callback2.ResultCallback;
import com.google.gson.Gson;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerRepository {
    /**
     * Shared between loadStickers and the async callbacks, which read the field rather than a
     * captured value. A later loadStickers call replaces it, so an earlier request still in flight
     * reports to the newest caller.
     */
    private ResultCallback<StickerResponse> pendingCallback;

    public void loadStickers(ResultCallback<StickerResponse> resultCallback) {
        pendingCallback = resultCallback;
        if (new File(AppPaths.stickersJsonPath).exists()) {
            String json = FileUtils.readText(AppPaths.stickersJsonPath);
            StickerResponse response = new Gson().fromJson(json, StickerResponse.class);
            pendingCallback.onSuccess(response);
            // Clearing the field here makes the network callbacks below skip the caller, so the
            // fetch only refreshes the cache file.
            pendingCallback = null;
        }
        MyApplication.analytics.logEvent("api_getsticker_request", new Bundle());
        StickerApi stickerApi = ApiClient.retrofit().create(StickerApi.class);
        Call<StickerResponse> call = stickerApi.fetchStickers();
        call.enqueue(new Callback<StickerResponse>() {
            @Override
            public void onFailure(Call<StickerResponse> call, Throwable t) {
                MyApplication.analytics.logEvent("api_getsticker_request_fail", new Bundle());
                if(pendingCallback!=null){
                    pendingCallback.onFail(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<StickerResponse> call, Response<StickerResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MyApplication.analytics.logEvent("api_getsticker_request_success", new Bundle());
                    FileUtils.writeText(new Gson().toJsonTree(response.body(), StickerResponse.class).toString(), AppPaths.stickersJsonPath);
                    if(pendingCallback!=null){
                        pendingCallback.onSuccess(response.body());
                    }

                }
            }
        });
    }
}
