/*
 * Wires a ShareActivity to its layout. The constructor looks up every view the activity uses by id
 * and stores it in the activity's fields. It then gives fourteen clickable views a debouncing
 * listener that forwards the tapped view to target.onViewClicked, so one method handles all of
 * them, told apart by the view passed in. Each clickable view is also kept in a field here so that
 * unbind can remove its listener. Build this once the layout is in place, and call unbind once
 * when the screen goes away; the activity's own view fields are left set after unbind.
 */
package app.dev.watermark.screen.share;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;
import com.logomaker.ff.gs.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds ShareActivity's fields by id and routes the share targets, premium, gift and copy views to
 * target.onViewClicked.
 */
public class ShareActivity_ViewBinding implements Unbinder {
    /**
     * Each field holds one clickable view only so that unbind can remove its listener; nothing
     * else in this class reads them.
     */
    private View giftAdView;
    private View premiumView;
    private View removeWatermarkView;
    private View viewRemoveWatermarkView;
    private View upgradeView;
    private View copyView;
    private View facebookView;
    private View messengerView;
    private View whatsappView;
    private View twitterView;
    private View instagramView;
    private View wechatView;
    private View moreView;
    private View emailView;

    /**
     * findRequiredView throws when an id is missing from source, and the quoted text names the
     * field or method in the error, so a layout that lacks any of these ids fails here instead of
     * later.
     */
    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        // Reused for each clickable view in turn; the listeners capture target, not this variable,
        // so reassigning it does no harm.
        View view;
        // Views that need no particular type are stored as plain View; the typed lookups give each
        // other field the class it is declared with.
        target.llContent = Utils.findRequiredView(source, R.id.ll_content, "field 'llContent'");
        // findRequiredViewAsType also checks the view's class and fails on a mismatch, for example
        // if layout_template_link were not a RelativeLayout.
        target.layoutTemplateLink = Utils.findRequiredViewAsType(source, R.id.layout_template_link, "field 'layoutTemplateLink'", RelativeLayout.class);
        target.layoutAdCross = Utils.findRequiredViewAsType(source, R.id.layout_ad_cross, "field 'layoutAdCross'", RelativeLayout.class);
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.native_ad_layout, "field 'nativeAdLayout'", NativeAdLayout.class);
        target.imgBack = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack'");
        target.txtLink = Utils.findRequiredViewAsType(source, R.id.txt_link, "field 'txtLink'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.deliver = Utils.findRequiredView(source, R.id.deliver, "field 'deliver'");
        target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", RoundedImageView.class);
        target.loadingTemplate = Utils.findRequiredView(source, R.id.loading_template, "field 'loadingTemplate'");
        target.layer = Utils.findRequiredView(source, R.id.layer, "field 'layer'");
        target.layoutContainAd = Utils.findRequiredViewAsType(source, R.id.layout_contain_ad, "field 'layoutContainAd'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.img_gift_ad, "method 'onViewClicked'");
        this.giftAdView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has run again
        // after one was handled, so a quick double tap reaches onViewClicked once; the same holds
        // for every clickable view below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_premium, "method 'onViewClicked'");
        this.premiumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This view is both a field and a click target: it is found once, cast to RelativeLayout
        // for layoutRemoveWatermark, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.layout_remove_watermark, "field 'layoutRemoveWatermark' and method 'onViewClicked'");
        target.layoutRemoveWatermark = Utils.castView(view, R.id.layout_remove_watermark, "field 'layoutRemoveWatermark'", RelativeLayout.class);
        this.removeWatermarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // view_remove_watermark and layout_remove_watermark both reach the same onViewClicked;
        // only the view passed in differs.
        view = Utils.findRequiredView(source, R.id.view_remove_watermark, "method 'onViewClicked'");
        this.viewRemoveWatermarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_upgrade, "method 'onViewClicked'");
        this.upgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // txt_copy is likewise both the txtCopy field and a click target, found once and cast to
        // TextView.
        view = Utils.findRequiredView(source, R.id.txt_copy, "field 'txtCopy' and method 'onViewClicked'");
        target.txtCopy = Utils.castView(view, R.id.txt_copy, "field 'txtCopy'", TextView.class);
        this.copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The eight share targets from here on differ only in their id; each tap hands its own
        // view to onViewClicked.
        view = Utils.findRequiredView(source, R.id.ln_save_share_facebook, "method 'onViewClicked'");
        this.facebookView = view;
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
        view = Utils.findRequiredView(source, R.id.ln_save_share_whatsapp, "method 'onViewClicked'");
        this.whatsappView = view;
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
        view = Utils.findRequiredView(source, R.id.ln_save_share_instagram, "method 'onViewClicked'");
        this.instagramView = view;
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
        view = Utils.findRequiredView(source, R.id.ln_save_share_more, "method 'onViewClicked'");
        this.moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_email, "method 'onViewClicked'");
        this.emailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        giftAdView.setOnClickListener(null);
        giftAdView = null;
        premiumView.setOnClickListener(null);
        premiumView = null;
        removeWatermarkView.setOnClickListener(null);
        removeWatermarkView = null;
        viewRemoveWatermarkView.setOnClickListener(null);
        viewRemoveWatermarkView = null;
        upgradeView.setOnClickListener(null);
        upgradeView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        facebookView.setOnClickListener(null);
        facebookView = null;
        messengerView.setOnClickListener(null);
        messengerView = null;
        whatsappView.setOnClickListener(null);
        whatsappView = null;
        twitterView.setOnClickListener(null);
        twitterView = null;
        instagramView.setOnClickListener(null);
        instagramView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        emailView.setOnClickListener(null);
        emailView = null;
    }
}
