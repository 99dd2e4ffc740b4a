/*
 * Loads sticker and template name translations, each first from a JSON file cache and then from
 * the network, and narrows every entry to the device language before handing it on. Both loaders
 * share one callback field. A cache hit delivers at once and clears that field, so the later
 * network reply only rewrites the file; with no cache, the network reply is delivered. Calling one
 * loader while the other is in flight replaces the callback the other will use.
 */
package app.dev.watermark.network.api.multilanguage;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.dev.watermark.MyApplication;
import app.dev.watermark.data.remote.multi_language.CountryLanguageModel;
import app.dev.watermark.data.remote.multi_language.MultiLanguageModel;
import app.dev.watermark.data.remote.multi_language.MultiLanguageResponse;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.network.ApiClient;
import app.dev.watermark.network.multilanguage.MultiLanguageService;
import app.dev.watermark.util.AppPaths;

import app.callback2.ResultCallback;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiLanguageApi {

    /**
     * Package-private and shared by getLanguageStickers and getLanguageTemplates; null means no
     * caller is waiting.
     */
    ResultCallback<MultiLanguageResponse> languageCallback;

    public void getLanguageStickers(ResultCallback<MultiLanguageResponse> callback) {

        this.languageCallback = callback;

        // If the path is unset or the file is absent, the caller waits for the network reply.
        if (AppPaths.stickersMultiLanguageJsonPath != null && new File(AppPaths.stickersMultiLanguageJsonPath).exists()) {
            String json = FileUtils.readText(AppPaths.stickersMultiLanguageJsonPath);
            Gson gson = new Gson();
            MultiLanguageResponse model = gson.fromJson(json, MultiLanguageResponse.class);
            // The cache was saved already narrowed, so this pass keeps only what still matches. A
            // file saved on an "en" device and read after switching to "fr" gives every entry an
            // empty translation list.
            model.data = buildLanguageList(model);
            if (this.languageCallback != null) {
                this.languageCallback.onSuccess(model);
                this.languageCallback = null;
            }
        }

        MyApplication.analytics.logEvent("api_languagesticker_request", new Bundle());

        MultiLanguageService apiService = ApiClient.getRetrofit().create(MultiLanguageService.class);
        // Sent even after a cache hit, so the file is refreshed for the next load.
        apiService.fetchStickersMultiLanguage().enqueue(new Callback<MultiLanguageResponse>() {


            @Override
            public void onResponse(@NonNull Call<MultiLanguageResponse> call, @NonNull Response<MultiLanguageResponse> response) {
                // A non-2xx reply or an empty body leaves both the file and the callback untouched
                // and reports nothing.
                if (response.isSuccessful() && response.body() != null) {
                    MyApplication.analytics.logEvent("api_languagesticker_request_success", new Bundle());

                    // Narrowing happens before saving, so the file holds only translations for the
                    // current language.
                    response.body().data = buildLanguageList(response.body());

                    Gson gson = new Gson();
                    String json = gson.toJsonTree(response.body(), MultiLanguageResponse.class).toString();
                    FileUtils.writeText(json, AppPaths.stickersMultiLanguageJsonPath);

                    // Unlike the template loader, the field is not cleared here, so it stays set
                    // after delivery.
                    if (languageCallback != null) {
                        languageCallback.onSuccess(response.body());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MultiLanguageResponse> call, @NonNull Throwable t) {
                MyApplication.analytics.logEvent("api_languagesticker_request_fail", new Bundle());

                if (languageCallback != null) {
                    languageCallback.onFail(t.getMessage());
                }
            }
        });
    }

    // Keeps, for each entry, only the first translation whose country matches the device language.
    private List<MultiLanguageModel> buildLanguageList(MultiLanguageResponse response) {
        // Builds one new model per input entry, in the same order. Only defaultName and the
        // narrowed multiLanguage list are set on each one.
        List<MultiLanguageModel> languageModels = new ArrayList<>();

        Locale locale = Locale.getDefault();
        // getLanguage gives the bare language code, such as "en", with no region, and each
        // translation's country field is compared against it.
        String language = locale.getLanguage();

        for (int i = 0; i < response.data.size(); i++) {

            List<CountryLanguageModel> multiLanguage = new ArrayList<>();

            for (int l = 0; l < response.data.get(i).multiLanguage.size(); l++) {
                CountryLanguageModel countryLanguageModel = response.data.get(i).multiLanguage.get(l);
                // The match ignores case, so a country of "EN" matches "en", and break keeps only
                // the first match. With translations fr, EN and en on an "en" device, only EN is
                // kept. When nothing matches, the list is empty, not null.
                if (countryLanguageModel.country.equalsIgnoreCase(language)) {
                    multiLanguage.add(countryLanguageModel);
                    break;
                }
            }

            MultiLanguageModel model = new MultiLanguageModel();
            model.defaultName = response.data.get(i).defaultName;
            model.multiLanguage = multiLanguage;
            languageModels.add(model);
        }

        return languageModels;
    }

    public void getLanguageTemplates(ResultCallback<MultiLanguageResponse> callback) {
        this.languageCallback = callback;

        // Same cache-then-network flow as the sticker loader, but using the template file and the
        // template request.
        if (AppPaths.templateMultiLanguageJsonPath != null && new File(AppPaths.templateMultiLanguageJsonPath).exists()) {
            String json = FileUtils.readText(AppPaths.templateMultiLanguageJsonPath);
            Gson gson = new Gson();
            MultiLanguageResponse model = gson.fromJson(json, MultiLanguageResponse.class);
            model.data = buildLanguageList(model);
            if (this.languageCallback != null) {
                this.languageCallback.onSuccess(model);
                this.languageCallback = null;
            }
        }

        MyApplication.analytics.logEvent("api_languagetemplate_request", new Bundle());

        MultiLanguageService apiService = ApiClient.getRetrofit().create(MultiLanguageService.class);
        apiService.fetchTemplateMultiLanguage().enqueue(new Callback<MultiLanguageResponse>() {
            @Override
            public void onResponse(@NonNull Call<MultiLanguageResponse> call, @NonNull Response<MultiLanguageResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MyApplication.analytics.logEvent("api_languagetemplate_request_success", new Bundle());

                    response.body().data = buildLanguageList(response.body());

                    Gson gson = new Gson();
                    String json = gson.toJsonTree(response.body(), MultiLanguageResponse.class).toString();
                    FileUtils.writeText(json, AppPaths.templateMultiLanguageJsonPath);

                    // Cleared after delivery, so the field is null once this request finishes,
                    // whether it succeeds or fails.
                    if (languageCallback != null) {
                        languageCallback.onSuccess(response.body());
                        languageCallback = null;
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<MultiLanguageResponse> call, @NonNull Throwable t) {
                MyApplication.analytics.logEvent("api_languagetemplate_request_fail", new Bundle());
                if (languageCallback != null) {
                    languageCallback.onFail(t.getMessage());
                    languageCallback = null;
                }
            }
        });

    }

}
