/*
 * Exercises the text-colour pickers of the editor. setUp starts a 1080 x 1080 editor, adds a
 * "Logo" text sticker through the add-text dialog and opens the text colour menu. Each test opens
 * a picker dialog with openPicker, changes a colour either by typing a hex value or by tapping the
 * picker view, confirms with btnDone and reads the result back from the sticker's textStyle.
 * Editor.idle after each click lets queued UI work finish before the next lookup.
 */
package app.dev.watermark.ws_view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.external.sticker.text.PipStickerView;
import app.dev.watermark.screen.create.CreateActivity;

import com.logomaker.ff.gs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Editor;
import testsupport.TestServer;

/** The colour tools of the editor's text panel: the solid picker, the gradient picker and the palette picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorToolsTest {
    private CreateActivity editor;
    private PipStickerView text;

    @Before
    public void openTheTextColours() {
        TestServer.start();
        editor = Editor.start(1080, 1080);
        editor.findViewById(R.id.llText).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edText)).setText("Logo");
        add.findViewById(R.id.tvAdd).performClick();
        Editor.idle();
        // The editor starts empty, so the first child of the container is the text sticker just
        // added.
        text = (PipStickerView) ((ViewGroup) editor.findViewById(R.id.llContainer)).getChildAt(0);
        editor.findViewById(R.id.llColorMenuText).performClick();
        Editor.idle();
    }

    /** Taps the "add" tile of a list, opens its picker and hands back the dialog once it has the canvas image. */
    private Dialog openPicker(int tab, int list, int addTile) {
        editor.findViewById(tab).performClick();
        Editor.idle();
        RecyclerView tiles = editor.findViewById(list);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // tab click must be idled first, as it is above.
        tiles.findViewHolderForAdapterPosition(addTile).itemView.performClick();
        Editor.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The main looper is idled once more so that work the dialog posted on opening has run
        // before the caller touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void touch(View view, float x, float y) {
        // DOWN and UP at the same point, 10 ms apart, make a tap without movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void hexFieldAndEyedropperSetTheTextColour() {
        Dialog picker = openPicker(R.id.llColorTextColor, R.id.reColorText, 1);
        ((EditText) picker.findViewById(R.id.tvHexColor)).setText("#2962FF");
        picker.findViewById(R.id.btnDone).performClick();
        Editor.idle();
        assertEquals(Color.parseColor("#2962FF"), text.textStyle.getTextColor());

        picker = openPicker(R.id.llColorTextColor, R.id.reColorText, 1);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btnImagePicker).getVisibility());
        picker.findViewById(R.id.btnImagePicker).performClick();
        View colors = picker.findViewById(R.id.picker);
        // Taps the eyedropper image at its horizontal middle, 2 px below the top edge.
        touch(colors, colors.getWidth() / 2f, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The hex the eyedropper wrote into the field is read back, so the assertion does not
        // depend on which pixel was hit.
        String picked = ((EditText) picker.findViewById(R.id.tvHexColor)).getText().toString();
        picker.findViewById(R.id.btnDone).performClick();
        Editor.idle();
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB channels are compared.
        assertEquals(Color.parseColor(picked) & 0xFFFFFF, text.textStyle.getTextColor() & 0xFFFFFF);
        // Shows the eyedropper actually replaced the colour typed in the first step.
        assertNotEquals(Color.parseColor("#2962FF"), text.textStyle.getTextColor());
    }

    @Test
    public void gradientAndPalettePickersSetTheTextGradient() {
        Dialog gradient = openPicker(R.id.llGradientTextColor, R.id.reGradientColorText, 1);
        ViewGroup ends = gradient.findViewById(R.id.llSlots);
        // Child 1 of llSlots is the second gradient end; tapping the picker at its bottom-left
        // corner is expected to give black there.
        ends.getChildAt(1).performClick();
        View colors = gradient.findViewById(R.id.picker);
        touch(colors, 0, colors.getHeight());
        gradient.findViewById(R.id.btnDone).performClick();
        Editor.idle();
        assertEquals(Color.BLACK, text.textStyle.getTextGradient().endColor);

        Dialog palette = openPicker(R.id.llPaletteTextColor, R.id.rePalette, 1);
        ViewGroup swatches = palette.findViewById(R.id.llSlots);
        // Selects the fifth swatch; tapping the picker's top-left corner is expected to make it
        // white while the palette keeps five colours.
        swatches.getChildAt(4).performClick();
        touch(palette.findViewById(R.id.picker), 0, 0);
        palette.findViewById(R.id.btnDone).performClick();
        Editor.idle();
        assertEquals(5, text.textStyle.getColorPalette().colors.size());
        assertEquals(Color.WHITE, (int) text.textStyle.getColorPalette().colors.get(4));
    }
}
