/*
 * Fills the four view fields of EsportActivity from its inflated layout. Each id is required, so a
 * missing view throws during binding, and logoName, esportPager and tabLayout are also checked for
 * type.
 */
package app.dev.watermark.screen.esport;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.logomaker.ff.gs.R;

public class EsportActivity_ViewBinding implements Unbinder {
    public EsportActivity_ViewBinding(EsportActivity target, View source) {
        target.tvEdit = Utils.findRequiredView(source, R.id.tvEdit, "field 'tvEdit'");
        target.logoName = Utils.findRequiredViewAsType(source, R.id.logoName, "field 'logoName'", TextView.class);
        target.esportPager = Utils.findRequiredViewAsType(source, R.id.esportPager, "field 'esportPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
    }
}
