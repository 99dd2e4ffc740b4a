/*
 * Reports an asset download to the processor's ActivityHost. Progress shows on start and is
 * dismissed on either outcome; then the String path opens the project, or the error is toasted.
 */
package app.task;

import app.callback2.TaskListener;

public class TemplateDataListener implements TaskListener {

    public final TemplateProcessor owner;

    public TemplateDataListener(TemplateProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.listener.showProgress();
    }

    @Override
    public void onResult(Object result) {
        owner.listener.dismiss();
        String path = (String) result;
        owner.listener.openProject(path);
    }

    @Override
    public void onError(String message) {
        owner.listener.dismiss();
        owner.listener.showToast(message);
    }
}
