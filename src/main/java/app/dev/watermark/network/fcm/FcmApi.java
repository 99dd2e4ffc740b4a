package app.dev.watermark.network.fcm;

import app.dev.watermark.data.remote.fcm.FcmDataModel;

import k.ResponseBody;

import n.Call;
import n.q.Body;
import n.q.Headers;
import n.q.POST;

/**
 * Sends one push message. Both headers are fixed at compile time and go out with every request.
 */
public interface FcmApi {
    @Headers({
            "Authorization: key=" + "YOUR_FCM_SERVER_KEY",
            "Content-Type:application/json"
    })
    @POST("fcm/send")
    Call<ResponseBody> sendPush(@Body FcmDataModel data);
}
