/*
 * Binds twelve views of the sticker screen by id into the matching fields of the target fragment.
 * findRequiredViewAsType also casts each view to the given class: TabLayout, ViewPager,
 * RecyclerView, TextView or EditText. findRequiredView stores the rest as plain View. The quoted
 * field description is what a failed lookup reports, so a missing id or wrong view type stops
 * binding at that field. unbind is empty, so the fields keep their views after unbinding.
 */
package app.dev.watermark.screen.sticker;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.logomaker.ff.gs.R;

public class StickerFragment_ViewBinding implements Unbinder {
  public StickerFragment_ViewBinding(StickerFragment target, View source) {
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.llLogo = Utils.findRequiredView(source, R.id.llLogo, "field 'llLogo'");
    target.btnSeeCategory = Utils.findRequiredView(source, R.id.btnSeeCategory, "field 'btnSeeCategory'");
    target.reCategory = Utils.findRequiredViewAsType(source, R.id.reCategory, "field 'reCategory'", RecyclerView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.llCategory = Utils.findRequiredView(source, R.id.llCategory, "field 'llCategory'");
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.btnCancelSearch = Utils.findRequiredView(source, R.id.btnCancelSearch, "field 'btnCancelSearch'");
    target.lottieEmpty = Utils.findRequiredView(source, R.id.lottieEmpty, "field 'lottieEmpty'");
    target.llSearch = Utils.findRequiredView(source, R.id.llSearch, "field 'llSearch'");
  }

  @Override
  public void unbind() {
  }
}
