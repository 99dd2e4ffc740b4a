/*
 * Sets PushAdminActivity's four bound fields by looking up each id in the given root view.
 * findRequiredView throws when an id is missing and puts the quoted field name in the error.
 */
package app.dev.watermark.screen.admin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class PushAdminActivity_ViewBinding implements Unbinder {

    public PushAdminActivity_ViewBinding(PushAdminActivity target, View source) {
        target.remindUseApp = Utils.findRequiredView(source, R.id.remindUseApp, "field 'remindUseApp'");
        target.remindEdit = Utils.findRequiredView(source, R.id.remindEdit, "field 'remindEdit'");
        target.newTemplate = Utils.findRequiredView(source, R.id.newTemplate, "field 'newTemplate'");
        target.response = Utils.findRequiredViewAsType(source, R.id.response, "field 'response'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
