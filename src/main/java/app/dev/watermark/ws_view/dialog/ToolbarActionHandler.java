/*
 * Owns a dialog over five swatches whose colours live in colors, with selected marking the one the
 * picker edits. The picker's callback writes into colors[selected], handleClick moves selected and
 * resyncs the picker, and markSlots redraws every swatch from colors. The static addSlot and
 * markSlots also build and refresh the two-swatch row of GradientPickerDialog, so changing them
 * affects both dialogs.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.pickercolor.ColorPickerView;
import app.model.text.ColorPalette;

import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The palette picker: five colour swatches; tap one, then choose its colour in the picker, or from
 * the canvas image once setBitmap has given it. Done hands back the five colours as a palette.
 */
public class ToolbarActionHandler {

    public interface ToolbarActionListener {
        void onCancel();

        void onDone(ColorPalette palette);
    }

    private final Dialog dialog;
    private final ColorPickerView picker;
    private final ImageView imagePickerButton;
    private final View progressView;
    private final View[] slots = new View[5];
    /**
     * The five starting colours, one per slot in slot order; setShadow can overwrite some or all
     * of them.
     */
    private final int[] colors = {0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    private int selected;
    private Bitmap pickerBitmap;
    private boolean pickingFromImage;

    public ToolbarActionHandler(Context context, ToolbarActionListener listener, boolean showProgress) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_picker_slots, null);
        dialog = new AlertDialog.Builder(context).setView(root).create();
        dialog.setCancelable(false);
        NetworkUtils.styleDialog(dialog);
        picker = root.findViewById(R.id.picker);
        imagePickerButton = root.findViewById(R.id.btnImagePicker);
        progressView = root.findViewById(R.id.progress);
        LinearLayout slotRow = root.findViewById(R.id.llSlots);
        // All slots are created before any listener is attached, because every ColorClickListener
        // is given all five slots, and an earlier loop would pass nulls.
        for (int i = 0; i < slots.length; i++) slots[i] = addSlot(slotRow);
        for (View slot : slots) slot.setOnClickListener(new ColorClickListener(this, slots[0], slots[1], slots[2], slots[3], slots[4]));
        picker.setOnColorChangedListener(color -> {
            colors[selected] = color;
            // Each picker change goes straight into the selected slot, so Done reports exactly
            // what the swatches show.
            markSlots(slots, slots[selected], colors);
        });
        root.findViewById(R.id.btnBack).setOnClickListener(v -> {
            // Not cancelable, so Back and Done are the only exits; each one dismisses first and
            // then calls the listener once.
            dialog.dismiss();
            listener.onCancel();
        });
        root.findViewById(R.id.btnDone).setOnClickListener(v -> {
            dialog.dismiss();
            List<Integer> palette = new ArrayList<>();
            // Copies the five ints into a new list, so later edits here never change a palette
            // already handed out.
            for (int color : colors) palette.add(color);
            listener.onDone(new ColorPalette(palette));
        });
        imagePickerButton.setOnClickListener(v -> {
            pickingFromImage = !pickingFromImage;
            imagePickerButton.setImageResource(pickingFromImage ? R.drawable.ic_rotate : R.drawable.ic_picker_image);
            // The bitmap is passed only when image mode is on, and the following setColor keeps
            // the selected slot's colour loaded in the picker.
            picker.setBitmapPicker(pickingFromImage ? pickerBitmap : null);
            picker.setColor(colors[selected]);
        });
        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // Hidden until setBitmap, which means pickerBitmap is set by the time the toggle can be
        // pressed; when showProgress is set, the progress view is visible meanwhile.
        imagePickerButton.setVisibility(View.GONE);
        // Selects the first slot so that the picker and the swatches start in step.
        handleClick(slots[0], slots[1], slots[2], slots[3], slots[4], slots[0]);
    }

    /** The palette it opens with; null keeps its own colours. */
    public void setShadow(ColorPalette palette) {
        if (palette == null) return;
        // Copies only as many colours as both sides have: a three-colour palette replaces slots 0
        // to 2 and slots 3 and 4 keep their colours, while a seven-colour palette fills all five
        // and the rest are ignored.
        for (int i = 0; i < Math.min(colors.length, palette.colors.size()); i++) colors[i] = palette.colors.get(i);
        // Passing the current slot as the clicked one keeps the selection and refreshes the picker
        // and the swatches with the new colours.
        handleClick(slots[0], slots[1], slots[2], slots[3], slots[4], slots[selected]);
    }

    public void setBitmap(Bitmap bitmap) {
        pickerBitmap = bitmap;
        progressView.setVisibility(View.INVISIBLE);
        imagePickerButton.setVisibility(View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    /** The clicked swatch, one of the five, becomes the one the picker edits. */
    public void handleClick(View first, View second, View third, View fourth, View fifth, View clicked) {
        View[] row = {first, second, third, fourth, fifth};
        for (int i = 0; i < row.length; i++) {
            // Matching is by identity; if clicked is none of the five, selected keeps its old
            // value and no swatch is enlarged.
            if (row[i] == clicked) selected = i;
        }
        picker.setColor(colors[selected]);
        markSlots(row, clicked, colors);
    }

    static View addSlot(LinearLayout row) {
        View slot = new View(row.getContext());
        // The slots are 36 dp squares with a quarter-size margin on every side; at density 2 that
        // is 72 px with 18 px margins.
        int size = NetworkUtils.dpToPx(row.getContext(), 36);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 4, size / 4, size / 4, size / 4);
        row.addView(slot, params);
        return slot;
    }

    /** Each swatch shows its colour; the chosen one stands larger. */
    static void markSlots(View[] slots, View chosen, int[] colors) {
        for (int i = 0; i < slots.length; i++) {
            slots[i].setBackgroundColor(colors[i]);
            slots[i].setScaleX(slots[i] == chosen ? 1.3f : 1f);
            slots[i].setScaleY(slots[i] == chosen ? 1.3f : 1f);
        }
    }
}
