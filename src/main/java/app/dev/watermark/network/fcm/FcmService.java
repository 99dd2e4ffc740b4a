/*
 * A Retrofit declaration that posts an FcmDataModel as the JSON body to fcm/send. It returns the
 * raw ResponseBody undecoded, leaving any parsing to the caller.
 */
package app.dev.watermark.network.fcm;

import app.dev.watermark.data.remote.fcm.FcmDataModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Sends one push message. Both headers are fixed at compile time and go out with every request.
 */
public interface FcmService {
    @Headers({
            "Authorization: key=" + "YOUR_FCM_SERVER_KEY",
            "Content-Type:application/json"
    })
    @POST("fcm/send")
    Call<ResponseBody> sendPush(@Body FcmDataModel data);
}
