/*
 * Builds a non-cancelable color picker dialog that keeps three inputs in step: a picker view, a
 * hex EditText and a preview swatch. Picker changes and valid hex edits both update selectedColor.
 * Done reports selectedColor and Back reports a cancel, and both dismiss first. An image-sampling
 * mode stays hidden until setPickerBitmap supplies a bitmap. Callers construct the dialog, then
 * call showDialog.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.pickercolor.ColorPickerView;

import com.logomaker.ff.gs.R;

public class ColorPickerDialog {

    public interface ColorPickerListener {
        void onCancel();

        void onColorSelected(int newColor);
    }

    /**
     * 1 is the normal picker and 2 samples colors from pickerBitmap; onImagePickerClicked switches
     * between them.
     */
    private int pickerMode = 1;

    private Bitmap pickerBitmap;

    AlertDialog.Builder builder;
    private ColorPickerView colorPicker;
    Dialog dialog;
    private ImageView imagePickerButton;
    private View progressView;
    /**
     * Color returned by Done. The initial setText below already sets it through the hex watcher.
     */
    private int selectedColor;



    public ColorPickerDialog(Context context, ColorPickerListener colorPickerListener, int initialColor, boolean showProgress) {
        this.builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_picker_color, new RelativeLayout(context), false);
        this.builder.setView(rootView);
        this.dialog = this.builder.create();
        // Only the Back and Done buttons close the dialog, and each one also notifies the
        // listener.
        this.dialog.setCancelable(false);
        NetworkUtils.styleDialog(this.dialog);
        View backButton = rootView.findViewById(R.id.btnBack);
        View doneButton = rootView.findViewById(R.id.btnDone);
        this.colorPicker = rootView.findViewById(R.id.picker);
        this.imagePickerButton = (ImageView) rootView.findViewById(R.id.btnImagePicker);
        this.progressView = rootView.findViewById(R.id.progress);
        final View firstColorView = rootView.findViewById(R.id.viewColorFirst);
        final View selectedColorView = rootView.findViewById(R.id.viewColorSelected);
        final EditText editText = (EditText) rootView.findViewById(R.id.tvHexColor);
        final TextWatcher  hexWatcher = new TextWatcher() {



            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // parseColor throws on partial or invalid text such as "#12". The exception is
                // ignored, so while the user types, the last valid color stays in effect.
                try {
                    int parseColor = Color.parseColor(editable.toString());
                    ColorPickerDialog.this.colorPicker.setColor(parseColor);
                    selectedColorView.setBackgroundColor(parseColor);
                    ColorPickerDialog.this.selectedColor = parseColor;
                } catch (Exception unused) {
                }
            }
        };
        editText.addTextChangedListener(hexWatcher);
        firstColorView.setBackgroundColor(initialColor);
        selectedColorView.setBackgroundColor(initialColor);
        this.colorPicker.setOnColorChangedListener(color -> applyColor(selectedColorView, editText, hexWatcher, color));
        this.colorPicker.setColor(initialColor);
        // The mask drops alpha, so 0x80FF0000 becomes "#FF0000". Setting the text fires the
        // watcher, which makes selectedColor the opaque 0xFFFF0000.
        editText.setText(String.format("#%06X", new Object[]{Integer.valueOf(initialColor & 16777215)}));
        backButton.setOnClickListener(v -> onBackClicked(colorPickerListener, v));
        doneButton.setOnClickListener(v -> onDoneClicked(colorPickerListener, v));
        imagePickerButton.setOnClickListener(view -> onImagePickerClicked(view));
        View progress = ColorPickerDialog.this.progressView;

        // The progress view stays visible until setPickerBitmap hides it.
        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }

        // Image sampling is not offered until setPickerBitmap makes this button visible.
        imagePickerButton.setVisibility(View.GONE);
    }

    private void applyColor(final View view, final EditText editText,final TextWatcher textWatcher, final int color) {
        view.setBackgroundColor(color);
        this.selectedColor = color;
        final String format = String.format("#%06X", Integer.valueOf(color & 16777215));
        // The watcher is detached while the text is set, so this hex update does not call
        // colorPicker.setColor again and loop back into this method.
        new Handler(Looper.getMainLooper()).post(() -> {
            editText.removeTextChangedListener(textWatcher);
            editText.setText(format);
            editText.addTextChangedListener(textWatcher);
        });
    }

    private void onBackClicked(ColorPickerListener colorPickerListener, View view) {
        dismissDialog();
        colorPickerListener.onCancel();
    }

    private void onDoneClicked(ColorPickerListener colorPickerListener, View view) {
        dismissDialog();
        colorPickerListener.onColorSelected(this.selectedColor);
    }

    private void onImagePickerClicked(View view) {
        // The first click switches to bitmap sampling. The next click restores the normal picker
        // at the last selected color and the original icon.
        if (this.pickerMode == 1) {
            this.pickerMode = 2;
            this.imagePickerButton.setImageResource(R.drawable.ic_rotate);
            this.colorPicker.setBitmapPicker(this.pickerBitmap);
            return;
        }
        this.colorPicker.setColor(this.selectedColor);
        this.pickerMode = 1;
        this.colorPicker.setBitmapPicker(null);
        this.imagePickerButton.setImageResource(R.drawable.ic_picker_image);
    }

    public void dismissDialog() {
        this.dialog.dismiss();
    }

    public void setPickerBitmap(Bitmap bitmap) {
        this.pickerBitmap = bitmap;
        // INVISIBLE keeps the spinner's layout space, so the views around it do not shift.
        this.progressView.setVisibility(View.INVISIBLE);
        this.imagePickerButton.setVisibility(View.VISIBLE);
    }

    public void showDialog() {
        // Any exception from show is ignored, and the dialog simply does not appear.
        try {
            this.dialog.show();
        } catch (Exception unused) {
        }
    }
}
