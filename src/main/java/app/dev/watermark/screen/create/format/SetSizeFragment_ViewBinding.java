/*
 * Fills every SetSizeFragment view field from the inflated layout when ButterKnife.bind runs.
 * Keypad keys and buttons only need click listeners or visibility, so plain View lookups serve
 * them. The two text fields and the lock icon are looked up with a type check so their EditText
 * and ImageView methods can be used. A missing id throws an exception naming the field, and unbind
 * clears nothing.
 */
package app.dev.watermark.screen.create.format;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class SetSizeFragment_ViewBinding implements Unbinder {
  public SetSizeFragment_ViewBinding(SetSizeFragment target, View source) {
    // The ten digit keys map to ids c1 through c9 and c0, and SetSizeFragment wires each to its
    // matching digit.
    target.c1 = Utils.findRequiredView(source, R.id.c1, "field 'c1'");
    target.c2 = Utils.findRequiredView(source, R.id.c2, "field 'c2'");
    target.c3 = Utils.findRequiredView(source, R.id.c3, "field 'c3'");
    target.c4 = Utils.findRequiredView(source, R.id.c4, "field 'c4'");
    target.c5 = Utils.findRequiredView(source, R.id.c5, "field 'c5'");
    target.c6 = Utils.findRequiredView(source, R.id.c6, "field 'c6'");
    target.c7 = Utils.findRequiredView(source, R.id.c7, "field 'c7'");
    target.c8 = Utils.findRequiredView(source, R.id.c8, "field 'c8'");
    target.c9 = Utils.findRequiredView(source, R.id.c9, "field 'c9'");
    target.cPoint = Utils.findRequiredView(source, R.id.cPoint, "field 'cPoint'");
    target.c0 = Utils.findRequiredView(source, R.id.c0, "field 'c0'");
    target.cDelete = Utils.findRequiredView(source, R.id.cDelete, "field 'cDelete'");
    target.imvBack = Utils.findRequiredView(source, R.id.imvBack, "field 'imvBack'");
    // Throws if the view with this id is not an EditText.
    target.edWidth = Utils.findRequiredViewAsType(source, R.id.edWidth, "field 'edWidth'", EditText.class);
    target.edHeight = Utils.findRequiredViewAsType(source, R.id.edHeight, "field 'edHeight'", EditText.class);
    target.llErrorInput = Utils.findRequiredView(source, R.id.llErrorInput, "field 'llErrorInput'");
    target.imvConvert = Utils.findRequiredView(source, R.id.imvConvert, "field 'imvConvert'");
    target.imvLock = Utils.findRequiredViewAsType(source, R.id.imvLock, "field 'imvLock'", ImageView.class);
    target.btnCreate = Utils.findRequiredView(source, R.id.btnCreate, "field 'btnCreate'");
  }

  @Override
  public void unbind() {
  }
}
