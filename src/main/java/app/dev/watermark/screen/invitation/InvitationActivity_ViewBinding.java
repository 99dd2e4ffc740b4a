/*
 * Assigns every @BindView field of InvitationActivity from the given root view, using the class
 * name and constructor shape that ButterKnife.bind looks up for the activity. Each lookup fails
 * with an exception naming the quoted field if its id is missing, and the typed lookups also cast
 * to TextView.
 */
package app.dev.watermark.screen.invitation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class InvitationActivity_ViewBinding implements Unbinder {

    public InvitationActivity_ViewBinding(InvitationActivity invitationActivity, View root) {
        // Plain View fields need no type check, unlike the TextView counters below.
        invitationActivity.tvSend = Utils.findRequiredView(root, R.id.tvSend, "field 'tvSend'");

        invitationActivity.mask3 = Utils.findRequiredView(root, R.id.mask3, "field 'mask3'");
        invitationActivity.mask5 = Utils.findRequiredView(root, R.id.mask5, "field 'mask5'");
        invitationActivity.mask10 = Utils.findRequiredView(root, R.id.mask10, "field 'mask10'");
        invitationActivity.tvCount1 = Utils.findRequiredViewAsType(root, R.id.tvCount1, "field 'tvCount1'", TextView.class);
        invitationActivity.tvCount3 = Utils.findRequiredViewAsType(root, R.id.tvCount3, "field 'tvCount3'", TextView.class);
        invitationActivity.tvCount5 = Utils.findRequiredViewAsType(root, R.id.tvCount5, "field 'tvCount5'", TextView.class);
        invitationActivity.tvCount10 = Utils.findRequiredViewAsType(root, R.id.tvCount10, "field 'tvCount10'", TextView.class);
        invitationActivity.done1 = Utils.findRequiredView(root, R.id.done1, "field 'done1'");
        invitationActivity.done3 = Utils.findRequiredView(root, R.id.done3, "field 'done3'");
        invitationActivity.done5 = Utils.findRequiredView(root, R.id.done5, "field 'done5'");
        invitationActivity.done10 = Utils.findRequiredView(root, R.id.done10, "field 'done10'");
        invitationActivity.imvBack = Utils.findRequiredView(root, R.id.imvBack, "field 'imvBack'");
    }

    /**
     * Does nothing, so after unbind the activity's fields still reference their views; the tvSend
     * and imvBack listeners are set by the activity, not here.
     */
    @Override
    public void unbind() {
    }
}
