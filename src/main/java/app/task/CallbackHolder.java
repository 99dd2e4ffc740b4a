/*
 * Mutable holder that passes an ActivityCallback to listeners such as TemplateListenerAdapter.
 */
package app.task;

import app.callback.ui.ActivityCallback;

public class CallbackHolder {
    public ActivityCallback listener;
    public CallbackHolder(ActivityCallback callback) {
        listener = callback;
    }
}
