/*
 * Declares the view fields of a drawing screen; it has no methods, and NewDrawFragment_ViewBinding
 * fills its fields from an inflated layout.
 */
package app.dev.watermark.screen.draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.DrawView;

public class NewDrawFragment extends Fragment {

    /**
     * These fields are package-private so that the binding class in the same package can assign
     * them directly.
     */
    RecyclerView reColor, reShape, reColorBrush;
    RadioButton rSolid, rStroke;
    SeekBar sbSize, sbSizeBrush;
    View llSolid, maskRedo, maskSize;
    View llStroke;
    TextView tvPercentSize, tvPercentSizeBrush;
    DrawView drawView;

    View llSubShape, llShape, llSubBrush, llBrush;
    ImageView imvDraw;
    View imvCancel, imvDone, imvRedo, imvUndo, maskUndo;

}
