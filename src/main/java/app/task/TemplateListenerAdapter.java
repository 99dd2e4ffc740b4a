/*
 * Relays task events to holder.listener, reading the field on each call, so replacing the holder's
 * listener redirects later events.
 */
package app.task;

import app.callback2.TaskListener;

public class TemplateListenerAdapter implements TaskListener {

    public final CallbackHolder holder;

    public TemplateListenerAdapter(CallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {
        holder.listener.hideProgress();
    }

    @Override
    public void onResult(Object result) {
        holder.listener.onResult(result);
    }

    @Override
    public void onError(String message) {
        holder.listener.showError(message);
    }
}
