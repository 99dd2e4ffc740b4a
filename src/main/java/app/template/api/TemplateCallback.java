/*
 * Adapts a Retrofit callback for a raw response body to a ResultCallback: a successful reply with
 * a body is read fully as a string and handed to onSuccess, while transport errors, non-2xx
 * replies and read failures all go to onFail with a message.
 */
package app.template.api;

import java.io.IOException;

import app.callback2.ResultCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemplateCallback implements Callback<ResponseBody> {
    public final ResultCallback listener;

    public TemplateCallback(TemplateServiceHolder templateServiceHolder, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        listener.onFail(t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // In this case the listener is told through onFail.
        if (!response.isSuccessful() || response.body() == null) {
            listener.onFail("HTTP " + response.code() + " " + response.message());
            return;
        }

        try {
            // string() reads and closes the body, so it can be called only once per response.
            String resource = response.body().string();
            listener.onSuccess(resource);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFail(e.getMessage());
        }
    }
}
