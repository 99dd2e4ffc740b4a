/*
 * Starts opening a template for an ActivityHost. load sends VIP items to purchase unless already
 * bought, then loadData requests category/name from the template service. The returned string
 * flows through StringCallbackAdapter to the asset download and then to listener.openProject.
 */
package app.task;

import app.callback.ui.ActivityHost;
import core.lib.shared.model.template.SelectionResultCallback;
import app.template.api.TemplateCallback;
import app.template.api.TemplateServiceHolder;

public class TemplateProcessor {
    public TemplateServiceHolder loader;
    public ActivityHost listener;

    public TemplateProcessor(ActivityHost listener) {
        this.listener = listener;
        this.loader = new TemplateServiceHolder();
    }

    public void load(SelectionResultCallback item) {
        // VIP templates go to the purchase screen (request 9) until the user has paid.
        if (item.vip && !listener.isPurchased()) {
            listener.openPurchaseScreen(9);
            return;
        }
        loadData(item);
    }

    public final void loadData(SelectionResultCallback callback) {
        // Example: category "sports" and name "t1" request "sports/t1".
        String fileName = callback.category + "/" + callback.name;
        loader.service.getTemplateData(fileName).enqueue(new TemplateCallback(loader, new StringCallbackAdapter(this)));
    }
}
