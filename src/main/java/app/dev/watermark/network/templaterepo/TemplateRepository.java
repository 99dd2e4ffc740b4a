/*
 * Wraps TemplateApi for two jobs: fetching one template's text body, and loading the logo
 * catalogue backed by a cache file at AppPaths.logosJsonPath. The service is created once per
 * repository in the constructor and shared by both methods. Non-2xx responses are fed into each
 * callback's onFailure with an "HTTP <code>" message, so callers see transport failures and status
 * failures the same way.
 */
package app.dev.watermark.network.templaterepo;

import android.os.Bundle;

import app.dev.watermark.MyApplication;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.network.ApiClient;
import app.dev.watermark.network.templateapi.TemplateApi;
import app.dev.watermark.util.AppPaths;

import app.callback2.ResultCallback;
import core.lib.shared.model.template.LogosResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemplateRepository {
    private final TemplateApi api;

    public TemplateRepository() {
        api = ApiClient.retrofit().create(TemplateApi.class);
    }

    /**
     * Reports the whole response body as a string. Reading the body can throw IOException, which
     * becomes onFail with that exception's message.
     */
    public void downloadTemplateJson(String templateId, ResultCallback<String> callback) {
        MyApplication.analytics.logEvent("api_getjsontemplate_request", new Bundle());
        Call<ResponseBody> c = api.fetchTemplateData(templateId);
        c.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        MyApplication.analytics.logEvent("api_getjsontemplate_request_success", new Bundle());
                        String str = response.body().string();
                        callback.onSuccess(str);

                    } catch (IOException e) {
                        MyApplication.analytics.logEvent("api_getjsontemplate_request_fail", new Bundle());
                        e.printStackTrace();
                        callback.onFail(e.getMessage());
                    }
                } else {
                    // Calling onFailure directly reuses its logging and callback path; a 404, for
                    // example, reaches the caller as "HTTP 404".
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyApplication.analytics.logEvent("api_getjsontemplate_request_fail", new Bundle());
                callback.onFail(t.getMessage());
            }
        });
    }


    /**
     * When a cache file exists, resultCallback.onSuccess runs synchronously first, then runs again
     * (or onFail runs) when the network answers, so callers must tolerate two results. The
     * Runnable runs only after the network outcome, success or failure, and never after the cache
     * read.
     */
    public void loadTemplates(ResultCallback<LogosResponse> resultCallback, Runnable callback) {
        if (new File(AppPaths.logosJsonPath).exists()) {
            String json = FileUtils.readText(AppPaths.logosJsonPath);
            LogosResponse response = new Gson().fromJson(json, LogosResponse.class);
            resultCallback.onSuccess(response);
        }
        MyApplication.analytics.logEvent("api_gettemplate_request", new Bundle());
        Call<LogosResponse> call = api.fetchLogos();
        call.enqueue(new Callback<LogosResponse>() {
            @Override
            public void onResponse(Call<LogosResponse> call, Response<LogosResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The fresh catalogue overwrites the cache before the caller is told, so a
                    // later call's cache read sees it.
                    FileUtils.writeText(new Gson().toJson(response.body()), AppPaths.logosJsonPath);
                    MyApplication.analytics.logEvent("api_gettemplate_request_success", new Bundle());
                    resultCallback.onSuccess(response.body());
                    callback.run();
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<LogosResponse> call, Throwable t) {
                MyApplication.analytics.logEvent("api_gettemplate_request_fail", new Bundle());
                resultCallback.onFail(t.getMessage());
                callback.run();
            }
        });
    }
}
