/*
 * Sets BackgroundChildFragment's five bound views from the inflated root, so ButterKnife.bind in
 * onCreateView must run before the fragment touches them. findRequiredView throws when an id is
 * missing, naming the quoted field. reBackground is also checked to be a RecyclerView.
 */
package app.dev.watermark.screen.background;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class BackgroundChildFragment_ViewBinding implements Unbinder {
  public BackgroundChildFragment_ViewBinding(BackgroundChildFragment target, View source) {
    target.reBackground = Utils.findRequiredViewAsType(source, R.id.reBackground, "field 'reBackground'", RecyclerView.class);
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.llLoading = Utils.findRequiredView(source, R.id.llLoading, "field 'llLoading'");
    target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
    target.tvRetry = Utils.findRequiredView(source, R.id.tvRetry, "field 'tvRetry'");
  }

  @Override
  public void unbind() {
  }
}
