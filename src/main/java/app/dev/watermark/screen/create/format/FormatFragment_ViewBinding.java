/*
 * Fills FormatFragment's three view fields from the inflated layout when ButterKnife.bind runs.
 * Each lookup throws an exception naming the field if its id is absent, and unbind clears nothing.
 */
package app.dev.watermark.screen.create.format;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class FormatFragment_ViewBinding implements Unbinder {
  public FormatFragment_ViewBinding(FormatFragment target, View source) {
    target.cSetSize = Utils.findRequiredView(source, R.id.llSetSize, "field 'cSetSize'");
    target.reRatio = Utils.findRequiredViewAsType(source, R.id.reRatio, "field 'reRatio'", RecyclerView.class);
    target.imvBack = Utils.findRequiredView(source, R.id.imvBack, "field 'imvBack'");
  }

  @Override
  public void unbind() {
  }
}
