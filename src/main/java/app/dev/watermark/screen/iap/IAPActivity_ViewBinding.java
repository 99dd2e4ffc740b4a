/*
 * Binds the purchase screen's views to fields of an IAPActivity and sends clicks on four views to
 * that activity's onViewClicked method. The constructor finds each view by resource id inside the
 * given source view, casts it to the field's type and writes it straight into the target's fields,
 * so those fields must be reachable from this package. The ButterKnife Utils lookups throw when a
 * required id is absent, so the layout must contain every id used here before the constructor
 * runs. The four clickable views are kept in fields of this object.
 */
package app.dev.watermark.screen.iap;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class IAPActivity_ViewBinding implements Unbinder {
    /**
     * Views that get a click listener in the constructor; each listener forwards to onViewClicked
     * on the target.
     */
    private View viewBuyNow;
    private View viewBuyNowMonthly;
    private View viewHelp;
    private View viewCancel;

    public IAPActivity_ViewBinding(final IAPActivity target, View source) {

        // The buy-now layout is both a field and a click target, so it is looked up once as a
        // plain View, then cast for the field and reused for the listener; the description string
        // goes into the helper's error if the id is missing.
        View view = Utils.findRequiredView(source, R.id.layout_buy_now, "field 'layoutBuyNow' and method 'onViewClicked'");
        target.layoutBuyNow = Utils.castView(view, R.id.layout_buy_now, "field 'layoutBuyNow'", RelativeLayout.class);
        viewBuyNow = view;
        // DebouncingOnClickListener ignores clicks that arrive while an earlier one is still being
        // handled, so a quick double tap calls onViewClicked only once.
        viewBuyNow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four listeners pass the clicked view on, so onViewClicked has to tell the
                // buttons apart by the view's id.
                target.onViewClicked(p0);
            }
        });
        // The views from here on are bound only as fields, with their type checked by
        // findRequiredViewAsType; none of them gets a click listener.
        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
        target.txtPriceMonthly = Utils.findRequiredViewAsType(source, R.id.txt_price_monthly, "field 'txtPriceMonthly'", TextView.class);
        target.imgMonthlyPlan = Utils.findRequiredViewAsType(source, R.id.img_check_monthly_plan, "field 'imgMonthlyPlan'", ImageView.class);
        target.imgLifeTime = Utils.findRequiredViewAsType(source, R.id.img_check_life_time, "field 'imgLifeTime'", ImageView.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageView.class);
        target.imgBannerHead = Utils.findRequiredViewAsType(source, R.id.img_banner_head, "field 'imgBannerHead'", ImageView.class);
        target.progressBarMonthly = Utils.findRequiredViewAsType(source, R.id.progress_monthly, "field 'progressBarMonthly'", ProgressBar.class);
        target.progressBarLifetime = Utils.findRequiredViewAsType(source, R.id.progress_lifetime, "field 'progressBarLifetime'", ProgressBar.class);
        target.layoutRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.layout_remove_watermark, "field 'layoutRemoveWatermark'", LinearLayout.class);
        target.layoutNoWatermarkAds = Utils.findRequiredViewAsType(source, R.id.layout_no_watermark_ads, "field 'layoutNoWatermarkAds'", LinearLayout.class);
        target.layoutMonthly = Utils.findRequiredViewAsType(source, R.id.layout_monthly, "field 'layoutMonthly'", RelativeLayout.class);
        target.txtPriceMonthlySale = Utils.findRequiredViewAsType(source, R.id.txt_price_monthly_sale, "field 'txtPriceMonthlySale'", TextView.class);
        target.layoutSale = Utils.findRequiredViewAsType(source, R.id.layout_sale, "field 'layoutSale'", RelativeLayout.class);

        // The monthly buy button, the help text and the cancel image are bound only for clicks, so
        // the target has no field for them.
        viewBuyNowMonthly = Utils.findRequiredView(source, R.id.layout_buy_now_monthly, "method 'onViewClicked'");
        viewBuyNowMonthly.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewHelp = Utils.findRequiredView(source, R.id.txt_help, "method 'onViewClicked'");
        viewHelp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewCancel = Utils.findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
        viewCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
