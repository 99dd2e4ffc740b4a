/*
 * Wires the views of OpenNotificatoinActivity's layout to the activity by hand, in the style of
 * ButterKnife. The constructor looks up each required view in source, assigns the logo ImageView
 * to target.imgLogo, and keeps every view in a field. It gives each view a
 * DebouncingOnClickListener that forwards the click to target.onViewClicked. The twelve forwarded
 * ids match the activity's @OnClick list, which dispatches on view.getId().
 */
package app.dev.watermark.notify;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class OpenNotificatoinActivity_ViewBinding implements Unbinder {

    private View logoView;
    private View cancelView;
    private View twitterView;
    private View wechatView;
    private View instagramView;
    private View messengerView;
    private View facebookView;
    private View whatsappView;
    private View googleView;
    private View moreView;
    private View createWatermarkView;
    private View savedView;
    /**
     * Runs all lookups eagerly, so construction fails at once if the layout lacks any of the
     * twelve ids.
     */
    public OpenNotificatoinActivity_ViewBinding(final OpenNotificatoinActivity target, View source) {
        View view;
        // findRequiredView throws IllegalStateException, naming this description, when the id is
        // missing. castView throws if the view is not an ImageView. Layout mistakes therefore
        // surface here rather than as a null later.
        view = Utils.findRequiredView(source, R.id.img_logo, "field 'imgLogo' and method 'onViewClicked'");
        target.imgLogo = Utils.castView(view, R.id.img_logo, "field 'imgLogo'", ImageView.class);
        this.logoView = view;
        // ButterKnife's debouncing listener ignores a click that arrives before the main thread
        // has re-enabled clicks after the previous one. That gate is shared by all such listeners,
        // so rapid taps on two share buttons start only one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // One handler serves every view and tells them apart by id.
                target.onViewClicked(p0);
            }
        });
        // Bound only as a click source, with no field on the target, so the description mentions
        // just the method.
        view = Utils.findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_twitter, "method 'onViewClicked'");
        this.twitterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_wechat, "method 'onViewClicked'");
        this.wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_instagram, "method 'onViewClicked'");
        this.instagramView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_messenger, "method 'onViewClicked'");
        this.messengerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_facebook, "method 'onViewClicked'");
        this.facebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_whatsapp, "method 'onViewClicked'");
        this.whatsappView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_google, "method 'onViewClicked'");
        this.googleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_more, "method 'onViewClicked'");
        this.moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Navigation views are wired the same way as the share buttons; the activity finishes
        // after starting their screens.
        view = Utils.findRequiredView(source, R.id.layout_cteate_watermark, "method 'onViewClicked'");
        this.createWatermarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_saved, "method 'onViewClicked'");
        this.savedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * The body is empty, so after unbind the views keep their listeners and target.imgLogo keeps
     * its reference.
     */
    @Override
    public void unbind() {
    }
}
