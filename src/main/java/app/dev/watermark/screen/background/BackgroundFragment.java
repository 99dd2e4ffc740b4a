/*
 * Builds the background panel: two tabs that switch between a horizontal colour list and a
 * gradient list with an angle bar, plus a child grid fragment for images. Every choice goes to one
 * BackgroundSelectListener, which is also handed to the child when the view is created. So
 * setListener must run before onCreateView, and clearSelection and hideOptions only work once the
 * view exists.
 */
package app.dev.watermark.screen.background;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorListener;
import app.dev.watermark.screen.create.gradient.GradientListAdapter;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.util.ColorPalettes;
import app.dev.watermark.ws_view.dialog.ColorPickerDialog;
import app.dev.watermark.ws_view.dialog.GradientPickerDialog;
import app.model.text.GradientColors;

import com.logomaker.ff.gs.R;

/**
 * Background panel (tag "backgroundFragment"): a colour or a gradient from the options, or an
 * image from the BackgroundChildFragment grid below them, becomes the canvas background.
 */
public class BackgroundFragment extends EmptyFragment {
    /**
     * Receives every pick from this panel and from its child grid. The callbacks use it without a
     * null check, so it must be set before any tap.
     */
    private BackgroundSelectListener listener;
    private ColorAdapter colorAdapter;
    private GradientListAdapter gradientAdapter;
    /**
     * The container for both option lists; showOptions shows it and hideOptions hides it.
     */
    private View llOptions;
    private View reColor;
    private View reGradient;
    private SeekBar sbAngle;

    public void setListener(BackgroundSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        llOptions = view.findViewById(R.id.llOptions);
        reColor = view.findViewById(R.id.reColor);
        sbAngle = view.findViewById(R.id.sbAngle);
        reGradient = view.findViewById(R.id.reGradient);
        // Back is handed to the activity, so the host decides how the panel closes.
        view.findViewById(R.id.btnBack).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.tvColor).setOnClickListener(v -> showOptions(true));
        view.findViewById(R.id.tvGradient).setOnClickListener(v -> showOptions(false));

        colorAdapter = new ColorAdapter(ColorPalettes.getColors());
        colorAdapter.setListener(new ColorListener() {
            // The tapped position is not needed here, because the colour callbacks below carry the
            // value itself.
            @Override
            public void onValueChanged(int position) {
            }

            @Override
            public void onColorSelected(int color) {
                listener.onColorSelected(color);
            }

            // The none swatch clears the background by reporting an image pick with a null bitmap
            // and an empty path.
            @Override
            public void onNoneSelected() {
                listener.onImageSelected(null, "");
            }

            // A custom colour opens the picker starting at white and is forwarded exactly like a
            // swatch colour; cancelling sends nothing.
            @Override
            public void onCustomColorClick() {
                new ColorPickerDialog(getContext(), new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onColorSelected(int color) {
                        listener.onColorSelected(color);
                    }
                }, Color.WHITE, false).showDialog();
            }
        });
        gradientAdapter = new GradientListAdapter(ColorPalettes.getGradients());
        gradientAdapter.setListener(new GradientListAdapter.ColorSelectionListener() {
            @Override
            public void onValueChanged(int position) {
            }

            @Override
            public void onGradientSelected(GradientColors gradient) {
                // Id 23 reports a null gradient with angle 0, which clears it. Id 24 opens a
                // gradient picker. Any other preset is sent with the angle bar's current value.
                if (gradient.id == 23) {
                    listener.onGradientSelected(null, 0);
                } else if (gradient.id == 24) {
                    new GradientPickerDialog(getContext(), new GradientPickerDialog.GradientPickerListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDone(GradientColors picked) {
                            // The angle is read from the bar when the picked gradient is
                            // confirmed.
                            listener.onGradientSelected(picked, sbAngle.getProgress());
                        }
                    }, false).show();
                } else {
                    listener.onGradientSelected(gradient, sbAngle.getProgress());
                }
            }
        });
        // The fields are typed View, so these casts assume both ids are RecyclerViews in
        // fragment_background.
        setupList((RecyclerView) reColor, colorAdapter);
        setupList((RecyclerView) reGradient, gradientAdapter);

        // A new child grid replaces whatever sits in flBackground each time the view is created.
        // It gets the listener as it stands at that moment, so a later setListener does not reach
        // the child.
        BackgroundChildFragment child = new BackgroundChildFragment();
        child.setListener(listener);
        getChildFragmentManager().beginTransaction().replace(R.id.flBackground, child).commit();
        return view;
    }

    private void setupList(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /** Shows the colour options (true) or the gradient options with the angle bar (false). */
    private void showOptions(boolean colors) {
        // The angle bar only applies to gradients, so it is hidden together with the gradient list
        // whenever colours are shown.
        llOptions.setVisibility(View.VISIBLE);
        reColor.setVisibility(colors ? View.VISIBLE : View.GONE);
        reGradient.setVisibility(colors ? View.GONE : View.VISIBLE);
        sbAngle.setVisibility(colors ? View.GONE : View.VISIBLE);
    }

    /**
     * Position -1 matches no row, so both lists lose their highlight. This needs onCreateView to
     * have built the adapters first.
     */
    public void clearSelection() {
        colorAdapter.setSelectedPosition(-1);
        gradientAdapter.setSelectedPosition(-1);
    }

    /**
     * Only the container is hidden; the inner lists keep their visibility until the next
     * showOptions resets them.
     */
    public void hideOptions() {
        llOptions.setVisibility(View.GONE);
    }

    /**
     * For the host, a null bitmap with an empty path means no background image, and a null
     * gradient with angle 0 means no gradient.
     */
    public interface BackgroundSelectListener {
        void onColorSelected(int color);

        void onImageSelected(Bitmap bitmap, String path);

        void onGradientSelected(GradientColors gradientColors, int gradientAngle);
    }
}
