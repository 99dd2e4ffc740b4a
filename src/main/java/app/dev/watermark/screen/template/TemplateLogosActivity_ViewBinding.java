package app.dev.watermark.screen.template;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.logomaker.ff.gs.R;

/**
 * Binds TemplateLogosActivity's view fields by ID from its layout, checking each view's type where
 * the field has one. Note that the reTemplates field is bound to the reTopicTemplate ID.
 * Utils.findRequiredView and findRequiredViewAsType throw if an ID is not found or the view has
 * the wrong type, so the layout must contain all eleven views. Because unbind is empty, the
 * activity keeps every reference after unbinding.
 */
public class TemplateLogosActivity_ViewBinding implements Unbinder {
  public TemplateLogosActivity_ViewBinding(TemplateLogosActivity target, View source) {
    // The field name and the layout ID differ here: reTemplates is bound to the view with ID
    // reTopicTemplate.
    target.reTemplates = Utils.findRequiredViewAsType(source, R.id.reTopicTemplate, "field 'reTemplates'", RecyclerView.class);
    // btnBack, llNoConnection are bound as plain Views with no type check, matching their
    // View-typed fields.
    target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
    target.layoutAdsAdaptive = Utils.findRequiredViewAsType(source, R.id.layout_ads_adaptive, "field 'layoutAdsAdaptive'", RelativeLayout.class);
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.native_banner_ad_container_setting, "field 'nativeAdLayout'", NativeAdLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layoutContainAd = Utils.findRequiredViewAsType(source, R.id.layout_contain_ad, "field 'layoutContainAd'", RelativeLayout.class);
    target.spinnerCount = Utils.findRequiredViewAsType(source, R.id.spinnerCount, "field 'spinnerCount'", Spinner.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floating_create_logo, "field 'floatingActionButton'", FloatingActionButton.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  /**
   * Nothing is released here, so the bound references stay on the activity.
   */
  @Override
  public void unbind() {
  }
}
