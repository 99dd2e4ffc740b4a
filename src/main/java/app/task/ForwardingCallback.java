/*
 * Forwards failures unchanged and casts each success result to List before forwarding, so a result
 * that is not a List throws ClassCastException here.
 */
package app.task;

import app.callback2.ResultCallback;

import java.util.List;

public class ForwardingCallback implements ResultCallback {

    public final ResultCallback callback;

    public ForwardingCallback(TemplateLoader owner, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.onSuccess((List) result);
    }

    @Override
    public void onFail(String message) {
        callback.onFail(message);
    }
}
