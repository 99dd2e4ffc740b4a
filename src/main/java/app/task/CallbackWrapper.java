/*
 * Mutable holder keeping an ActivityProvider reference in a public field.
 */
package app.task;

import app.callback.ui.ActivityProvider;

public class CallbackWrapper {
    public ActivityProvider target;
    public CallbackWrapper(ActivityProvider provider) {
        target = provider;
    }
}
