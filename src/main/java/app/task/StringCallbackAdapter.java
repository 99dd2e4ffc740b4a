/*
 * Receives a TemplateProcessor's fetched template data string, which must be a String. When
 * licensed, it starts downloading the project assets and reports back through a
 * TemplateDataListener; failures become a toast.
 */
package app.task;

import app.callback2.ResultCallback;
import app.license.LicenseChecker;
import app.preview.StickerProjectUtils;

public class StringCallbackAdapter implements ResultCallback {

    public final TemplateProcessor owner;

    public StringCallbackAdapter(TemplateProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        if (LicenseChecker.isLicensed()) {
            StickerProjectUtils.downloadProjectAssets(owner.listener.getActivity(), (String) result, new TemplateDataListener(owner));
        }
    }

    @Override
    public void onFail(String message) {
        owner.listener.showToast(message);
    }
}
