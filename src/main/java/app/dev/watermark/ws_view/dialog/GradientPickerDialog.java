/*
 * Reuses the palette picker's layout and the static slot helpers of ToolbarActionHandler on two
 * swatches, with colors[0] as the start and colors[1] as the end of the result. colors and
 * selected are the shared state: the picker's callback writes the selected entry, select and
 * setGradient push it back into the picker, and showColors redraws the swatches and the gradient
 * row from it. The image-picker button stays hidden until setPickerBitmap supplies a bitmap.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.pickercolor.ColorPickerView;
import app.model.text.GradientColors;

import com.logomaker.ff.gs.R;

/**
 * Picks the two colours of a gradient: tap the start or end swatch, then choose its colour in the
 * picker, or from the canvas image once setPickerBitmap has given it. The swatch row shows the
 * gradient.
 */
public class GradientPickerDialog {

    public interface GradientPickerListener {
        void onCancel();

        void onDone(GradientColors colors);
    }

    private final Dialog dialog;
    private final ColorPickerView picker;
    private final ImageView imagePickerButton;
    private final View progressView;
    private final LinearLayout slotRow;
    private final View[] slots = new View[2];
    /**
     * Index 0 is the start colour and index 1 the end colour; these are what the dialog shows
     * until setGradient replaces them.
     */
    private final int[] colors = {0xFF1E88E5, 0xFFE53935};
    private int selected;
    private Bitmap pickerBitmap;
    private boolean pickingFromImage;

    public GradientPickerDialog(Context context, GradientPickerListener listener, boolean showProgress) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_picker_slots, null);
        dialog = new AlertDialog.Builder(context).setView(root).create();
        dialog.setCancelable(false);
        NetworkUtils.styleDialog(dialog);
        picker = root.findViewById(R.id.picker);
        imagePickerButton = root.findViewById(R.id.btnImagePicker);
        progressView = root.findViewById(R.id.progress);
        slotRow = root.findViewById(R.id.llSlots);
        for (int i = 0; i < slots.length; i++) {
            // The loop variable is copied into an effectively final local so that each click
            // listener selects its own swatch.
            int index = i;
            slots[i] = ToolbarActionHandler.addSlot(slotRow);
            slots[i].setOnClickListener(v -> select(index));
        }
        picker.setOnColorChangedListener(color -> {
            // Every picker change updates the selected slot at once, so Done returns what is shown
            // even if the user never leaves the picker.
            colors[selected] = color;
            showColors();
        });
        root.findViewById(R.id.btnBack).setOnClickListener(v -> {
            // The dialog is not cancelable, so Back and Done are the only exits; each one
            // dismisses first and then reports once.
            dialog.dismiss();
            listener.onCancel();
        });
        root.findViewById(R.id.btnDone).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onDone(new GradientColors(colors[0], colors[1]));
        });
        imagePickerButton.setOnClickListener(v -> {
            // Toggles between the image and the HSV square; setting the colour afterwards keeps
            // the selected slot's colour loaded in the picker in either mode.
            pickingFromImage = !pickingFromImage;
            imagePickerButton.setImageResource(pickingFromImage ? R.drawable.ic_rotate : R.drawable.ic_picker_image);
            picker.setBitmapPicker(pickingFromImage ? pickerBitmap : null);
            picker.setColor(colors[selected]);
        });
        // When showProgress is set, the progress view stays visible until setPickerBitmap hides
        // it.
        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        imagePickerButton.setVisibility(View.GONE);
        // Starts on the start colour so that the picker and the swatches agree before the first
        // show.
        select(0);
    }

    /** null keeps the colours it has. */
    public void setGradient(GradientColors gradient) {
        if (gradient == null) return;
        colors[0] = gradient.startColor;
        colors[1] = gradient.endColor;
        // Re-selecting the current slot pushes the new colour into the picker and redraws the row.
        select(selected);
    }

    public void setPickerBitmap(Bitmap bitmap) {
        pickerBitmap = bitmap;
        // Once a bitmap has been given, the progress view is hidden and the toggle becomes
        // available, so pickerBitmap is already set by the time it can be pressed.
        progressView.setVisibility(View.INVISIBLE);
        imagePickerButton.setVisibility(View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    private void select(int index) {
        selected = index;
        picker.setColor(colors[index]);
        showColors();
    }

    private void showColors() {
        ToolbarActionHandler.markSlots(slots, slots[selected], colors);
        // A left-to-right gradient behind the swatches previews the result; the array is cloned so
        // the drawable is never handed the array that later picks overwrite.
        slotRow.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors.clone()));
    }
}
