/*
 * Binds TemplateDetailsFragment's two view fields by ID from the inflated layout; findRequiredView
 * throws if either ID is absent, and unbind does nothing, so the references stay set.
 */
package app.dev.watermark.screen.template;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class TemplateDetailsFragment_ViewBinding implements Unbinder {
  public TemplateDetailsFragment_ViewBinding(TemplateDetailsFragment target, View source) {
    target.reTemplates = Utils.findRequiredViewAsType(source, R.id.reTemplates, "field 'reTemplates'", RecyclerView.class);
    target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
  }

  /**
   * Nothing is cleared here, so the fragment keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
