/*
 * Sends push payloads through the FCM Retrofit client. sendFcmData hands the raw response text, or
 * an error message, to its callback. sendShareNotification builds a share_success payload for the
 * given token and only logs the outcome.
 */
package app.dev.watermark.network.api.fcm;

import android.util.Log;

import androidx.annotation.NonNull;

import app.dev.watermark.data.remote.fcm.FcmDataDetailsModel;
import app.dev.watermark.data.remote.fcm.FcmDataModel;
import app.dev.watermark.network.ApiClient;
import app.dev.watermark.network.fcm.FcmService;
import app.dev.watermark.state.AppState;

import app.callback2.ResultCallback;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmApi {

    /**
     * The callback must be non-null; each path calls exactly one of onSuccess or onFail.
     */
    public void sendFcmData(FcmDataModel data, ResultCallback<String> callback) {
        FcmService service =
                ApiClient.getFcmRetrofit().create(FcmService.class);

        service.sendPush(data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // Retrofit leaves body() null for non-2xx replies, so a rejected request
                    // reports its status as "HTTP " plus the code and reason phrase, for example a
                    // 401 status.
                    if (body == null) {
                        callback.onFail("HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    // string() reads the whole body; a read error lands in the catch below.
                    callback.onSuccess(body.string());
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                callback.onFail(t.getMessage());
            }
        });
    }

    public void sendShareNotification(String token) {
        FcmDataDetailsModel details =
                new FcmDataDetailsModel("share_success", AppState.languageCode);

        FcmDataModel fcmData = new FcmDataModel(token, details);

        FcmService service =
                ApiClient.getFcmRetrofit().create(FcmService.class);

        // There is no callback here. onResponse also runs for HTTP error statuses, so a rejected
        // push still logs "onResponse".
        service.sendPush(fcmData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.i("FcmApi", "onResponse: ");
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.i("FcmApi", "onFailure: ");
            }
        });
    }
}
