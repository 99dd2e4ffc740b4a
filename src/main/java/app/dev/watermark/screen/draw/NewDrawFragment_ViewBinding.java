/*
 * Fills the view fields of a NewDrawFragment from an already inflated view, using Butterknife's
 * Utils lookups. Each of the 24 fields declared in NewDrawFragment is assigned exactly once, in
 * the constructor, so binding happens as soon as the binder is created. The typed lookups also
 * check that each view has the class its field expects.
 */
package app.dev.watermark.screen.draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.DrawView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class NewDrawFragment_ViewBinding implements Unbinder {


    /**
     * The view must be the inflated layout that holds every listed id; Butterknife's
     * findRequiredView throws IllegalStateException when an id is absent, and its message includes
     * the given field description.
     */
    public NewDrawFragment_ViewBinding(NewDrawFragment newDrawFragment, View view) {
        // findRequiredViewAsType also casts to the given class and throws when the view has
        // another type.
        newDrawFragment.imvDraw = Utils.findRequiredViewAsType(view, R.id.imvDraw, "field 'imvDraw'", ImageView.class);
        newDrawFragment.drawView = Utils.findRequiredViewAsType(view, R.id.drawView, "field 'drawView'", DrawView.class);
        // The plain View fields use the untyped lookup, so any view class satisfies them.
        newDrawFragment.imvCancel = Utils.findRequiredView(view, R.id.imvCancel, "field 'imvCancel'");
        newDrawFragment.imvDone = Utils.findRequiredView(view, R.id.imvDone, "field 'imvDone'");
        newDrawFragment.reColor = Utils.findRequiredViewAsType(view, R.id.reColor, "field 'reColor'", RecyclerView.class);
        newDrawFragment.reShape = Utils.findRequiredViewAsType(view, R.id.reShape, "field 'reShape'", RecyclerView.class);
        newDrawFragment.llSolid = Utils.findRequiredView(view, R.id.llSolid, "field 'llSolid'");
        newDrawFragment.rSolid = Utils.findRequiredViewAsType(view, R.id.rSolid, "field 'rSolid'", RadioButton.class);
        newDrawFragment.llStroke = Utils.findRequiredView(view, R.id.llStroke, "field 'llStroke'");
        newDrawFragment.rStroke = Utils.findRequiredViewAsType(view, R.id.rStroke, "field 'rStroke'", RadioButton.class);
        newDrawFragment.tvPercentSize = Utils.findRequiredViewAsType(view, R.id.tvPercentSize, "field 'tvPercentSize'", TextView.class);
        newDrawFragment.sbSize = Utils.findRequiredViewAsType(view, R.id.sbSize, "field 'sbSize'", SeekBar.class);
        newDrawFragment.maskSize = Utils.findRequiredView(view, R.id.maskSize, "field 'maskSize'");
        newDrawFragment.imvUndo = Utils.findRequiredView(view, R.id.imvUndo, "field 'imvUndo'");
        newDrawFragment.imvRedo = Utils.findRequiredView(view, R.id.imvRedo, "field 'imvRedo'");
        newDrawFragment.maskUndo = Utils.findRequiredView(view, R.id.maskUndo, "field 'maskUndo'");
        newDrawFragment.maskRedo = Utils.findRequiredView(view, R.id.maskRedo, "field 'maskRedo'");
        newDrawFragment.llSubShape = Utils.findRequiredView(view, R.id.llSubShape, "field 'llSubShape'");
        newDrawFragment.llSubBrush = Utils.findRequiredView(view, R.id.llSubBrush, "field 'llSubBrush'");
        newDrawFragment.llShape = Utils.findRequiredView(view, R.id.llShape, "field 'llShape'");
        newDrawFragment.llBrush = Utils.findRequiredView(view, R.id.llBrush, "field 'llBrush'");
        newDrawFragment.reColorBrush = Utils.findRequiredViewAsType(view, R.id.reColorBrush, "field 'reColorBrush'", RecyclerView.class);
        newDrawFragment.sbSizeBrush = Utils.findRequiredViewAsType(view, R.id.sbSizeBrush, "field 'sbSizeBrush'", SeekBar.class);
        newDrawFragment.tvPercentSizeBrush = Utils.findRequiredViewAsType(view, R.id.tvPercentSizeBrush, "field 'tvPercentSizeBrush'", TextView.class);
    }

    /**
     * Unbinding clears nothing here, so the fragment's fields keep their view references after
     * unbind is called.
     */
    @Override
    public void unbind() {

    }
}
