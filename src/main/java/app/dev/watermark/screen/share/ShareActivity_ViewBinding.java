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
    private static final int[] CLICK_IDS = {R.id.img_gift_ad, R.id.layout_premium, R.id.layout_remove_watermark,
            R.id.view_remove_watermark, R.id.layout_upgrade, R.id.txt_copy, R.id.ln_save_share_facebook,
            R.id.ln_save_share_messenger, R.id.ln_save_share_whatsapp, R.id.ln_save_share_twitter,
            R.id.ln_save_share_instagram, R.id.ln_save_share_wechat, R.id.ln_save_share_more, R.id.ln_save_share_email};

    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        target.llContent = Utils.findRequiredView(source, R.id.ll_content, "field 'llContent'");
        target.layoutTemplateLink = Utils.findRequiredViewAsType(source, R.id.layout_template_link, "field 'layoutTemplateLink'", RelativeLayout.class);
        target.layoutAdCross = Utils.findRequiredViewAsType(source, R.id.layout_ad_cross, "field 'layoutAdCross'", RelativeLayout.class);
        target.layoutRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.layout_remove_watermark, "field 'layoutRemoveWatermark'", RelativeLayout.class);
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.native_ad_layout, "field 'nativeAdLayout'", NativeAdLayout.class);
        target.imgBack = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack'");
        target.txtCopy = Utils.findRequiredViewAsType(source, R.id.txt_copy, "field 'txtCopy'", TextView.class);
        target.txtLink = Utils.findRequiredViewAsType(source, R.id.txt_link, "field 'txtLink'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.deliver = Utils.findRequiredView(source, R.id.deliver, "field 'deliver'");
        target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", RoundedImageView.class);
        target.loadingTemplate = Utils.findRequiredView(source, R.id.loading_template, "field 'loadingTemplate'");
        target.layer = Utils.findRequiredView(source, R.id.layer, "field 'layer'");
        target.layoutContainAd = Utils.findRequiredViewAsType(source, R.id.layout_contain_ad, "field 'layoutContainAd'", RelativeLayout.class);
        for (int id : CLICK_IDS) {
            Utils.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
    }
}
