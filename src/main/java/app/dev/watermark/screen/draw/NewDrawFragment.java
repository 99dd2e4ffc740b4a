package app.dev.watermark.screen.draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.DrawView;

import butterknife.BindView;

/**
 * The fields are filled from view ids by NewDrawFragment_ViewBinding, and this class never assigns
 * them itself.
 */
public class NewDrawFragment extends Fragment {

    @BindView
    RecyclerView reColor, reShape, reColorBrush;
    @BindView
    RadioButton rSolid, rStroke;
    @BindView
    SeekBar sbSize, sbSizeBrush;
    @BindView
    View llSolid, maskRedo, maskSize;
    @BindView
    View llStroke;
    @BindView
    TextView tvPercentSize, tvPercentSizeBrush;
    @BindView
    DrawView drawView;

    @BindView
    View llSubShape, llShape, llSubBrush, llBrush;
    @BindView
    ImageView imvDraw;
    @BindView
    View imvCancel, imvDone, imvRedo, imvUndo, maskUndo;

}
