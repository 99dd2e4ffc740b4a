/*
 * Looks up layout_feedback and btn_pro in the given view and sends their clicks to
 * FAQActivity.onViewClicked through a debouncing listener, which drops rapid repeat taps.
 * Utils.findRequiredView fails when either id is missing from the layout.
 */
package app.dev.watermark.screen.faq;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class FAQActivity_ViewBinding implements Unbinder {
  private View layoutFeedback;
  private View btnPro;

  public FAQActivity_ViewBinding(final FAQActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onViewClicked'");
    layoutFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pro, "method 'onViewClicked'");
    btnPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
