/*
 * Starts CreateActivity through Editor.start with a 1080 by 1080 canvas, adds a text sticker or an
 * image sticker as a user would, and then opens each menu of the option panel and taps or drags
 * its controls. The helpers click, pick and seek all call Editor.idle afterwards, so queued UI
 * work settles before the next assertion. The assertions read the sticker's fields or its
 * TextStyle and compare them with the same ColorPalettes lists the panel shows. The panel is found
 * by its "optionFragment" tag, so CreateActivity has to keep using that tag.
 */
package app.dev.watermark.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.external.sticker.text.PipStickerView;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.font.FontListAdapter;
import app.dev.watermark.util.ColorPalettes;

import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.FadeAnimation;
import com.solvalor.external.sticker.animation.MoveAnimation;
import com.solvalor.external.sticker.animation.ScaleAnimation;
import com.solvalor.external.sticker.text.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Editor;

/** The option panel as CreateActivity hosts it: styling a text and an image sticker through its views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class StyleEditorFragmentTest {
    /**
     * Set by each test from Editor.start; every helper looks views up in it.
     */
    private Activity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        Editor.idle();
    }

    /** Taps the list item at position, as the list would show it. */
    private void pick(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a fresh holder instead of using a laid-out row, so the position doesn't
        // have to be on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Clicks the child with id item when the row layout has one, else the row itself, since
        // either may carry the click listener.
        View item = holder.itemView.findViewById(R.id.item);
        (item != null ? item : holder.itemView).performClick();
        Editor.idle();
    }

    /** Drags the seek bar to progress, as a user would. */
    private void seek(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // The listener is also called directly with fromUser true, as a real drag reports it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        Editor.idle();
    }

    private StyleEditorFragment panel() {
        return (StyleEditorFragment) ((CreateActivity) activity).getSupportFragmentManager().findFragmentByTag("optionFragment");
    }

    @Test
    public void stylesTextFromThePanel() {
        activity = Editor.start(1080, 1080);
        click(R.id.llText);
        // The add-text dialog is the latest dialog shown; typing Hello and tapping add creates the
        // text sticker and selects it in the panel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText("Hello");
        dialog.findViewById(R.id.tvAdd).performClick();
        Editor.idle();
        PipStickerView text = panel().selectedText;
        assertNotNull(text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubText).getVisibility());
        // Read once and asserted on to the end of the test, which relies on the panel editing this
        // same TextStyle object rather than replacing it.
        TextStyle style = text.textStyle;

        click(R.id.llFontMenuText);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFontChildText).getVisibility());
        pick(R.id.reFont, 3);
        RecyclerView fonts = activity.findViewById(R.id.reFont);
        // The chosen font is stored by file name, so it is compared with the fileName of the
        // adapter's fourth item, at position 3.
        assertEquals(((FontListAdapter) fonts.getAdapter()).getItems().get(3).fileName, style.fontName);

        click(R.id.llColorMenuText);
        click(R.id.llColorTextColor);
        pick(R.id.reColorText, 5);
        // Position 5 is the sixth palette color; the int cast unboxes it so the int overload of
        // assertEquals is used.
        assertEquals((int) ColorPalettes.getColors().get(5), style.textColor);
        click(R.id.llGradientTextColor);
        pick(R.id.reGradientColorText, 3);
        assertEquals(ColorPalettes.getGradients().get(3).startColor, style.textGradient.startColor);
        click(R.id.llPaletteTextColor);
        pick(R.id.rePalette, 2);
        assertNotNull(style.colorPalette);
        click(R.id.llTextColorText);
        pick(R.id.reColorTextWord, 4);
        // One tap in the per-character color list adds exactly one entry to charColors.
        assertEquals(1, style.charColors.size());

        click(R.id.llShadowMenuText);
        pick(R.id.reColorShadow, 3);
        assertEquals((int) ColorPalettes.getColors().get(3), style.shadowColor);
        click(R.id.llBorderMenuText);
        pick(R.id.reColorBorder, 6);
        seek(R.id.sbSizeBorderText, 100);
        assertEquals((int) ColorPalettes.getColors().get(6), style.strokeColor);
        // Border size progress 100 gives a stroke width of 15.
        assertEquals(15f, style.strokeWidth, 0.01f);
        click(R.id.llOpacityMenuText);
        seek(R.id.sbOpacityText, 0);
        // Opacity progress 0 still gives alpha 20, not 0.
        assertEquals(20, style.textAlpha);
        click(R.id.llSpaceMenuText);
        seek(R.id.sbSpacing, 100);
        seek(R.id.sbLineHeight, 100);
        // Spacing progress 100 gives letter spacing 0.6, and line height progress 100 gives line
        // spacing 100.
        assertEquals(0.6f, style.letterSpacing, 0.01f);
        assertEquals(100f, style.lineSpacing, 0.01f);
        click(R.id.llBackgroundMenuText);
        click(R.id.llColorBackground);
        pick(R.id.reColorBackground, 4);
        assertEquals((int) ColorPalettes.getColors().get(4), style.backgroundColor);

        click(R.id.llControlMenuText);
        click(R.id.btnAlignRight);
        click(R.id.btnBold);
        click(R.id.btnItalic);
        click(R.id.btnUnder);
        assertEquals(TextStyle.ALIGN_RIGHT, style.alignment);
        // Each style button sets its flag once, so all three are true after one tap each.
        assertTrue(style.bold && style.italic && style.underline);
        click(R.id.llSizeMenuText);
        ((EditText) activity.findViewById(R.id.edTextRotate)).setText("30");
        // No idle runs before this check, so the rotation is applied as soon as the field's text
        // changes.
        assertEquals(30, text.getRotate());

        click(R.id.llAniMenuText);
        click(R.id.moveAnimationText);
        assertTrue(text.animation instanceof MoveAnimation);
        click(R.id.moveRightAniText);
        // The move-right control gives direction RIGHT_LEFT; a change to that mapping breaks this
        // check.
        assertEquals(MoveAnimation.MoveDirection.RIGHT_LEFT, ((MoveAnimation) text.animation).getDirection());
        click(R.id.fadeAnimationText);
        click(R.id.tvExitAniText);
        assertTrue(text.animation instanceof FadeAnimation);
        // Choosing fade replaces the move animation, and the exit tab then sets that fade's mode
        // to EXIT.
        assertEquals(BaseAnimation.AnimationMode.EXIT, text.animation.getMode());
    }

    @Test
    public void stylesImageStickerFromThePanel() throws Exception {
        activity = Editor.start(1080, 1080);
        File png = new File(activity.getCacheDir(), "picked.png");
        // A 60 by 40 solid red PNG in the cache dir is the picked gallery image.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.llGallery);
        ShadowActivity shadow = shadowOf(activity);
        // Answers the gallery request with the PNG's file URI.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Editor.idle();
        // The panel then starts a second activity for a result; it is answered OK with no data,
        // and only after that is the sticker placed and selected.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Editor.idle();
        ImageStickerView sticker = panel().selectedSticker;
        assertNotNull(sticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubSticker).getVisibility());

        click(R.id.llColorMenuSticker);
        click(R.id.llColorColorSticker);
        pick(R.id.reColorDecoration, 5);
        assertEquals((int) ColorPalettes.getColors().get(5), sticker.getColorFill());
        click(R.id.llGradientColorSticker);
        pick(R.id.reGradientColorDecoration, 3);
        assertNotNull(sticker.getGradientModel());
        click(R.id.llHueColorSticker);
        seek(R.id.sbHue, 50);
        // Hue progress 50 gives a hue value of 90.
        assertEquals(90, sticker.getHueValues());
        click(R.id.llOpacityMenuSticker);
        seek(R.id.sbOpacityDecoration, 0);
        // Opacity progress 0 gives alpha 20, as it does for text.
        assertEquals(20, sticker.getBitmapAlpha());
        click(R.id.llBorderMenuSticker);
        pick(R.id.reColorBorderSticker, 6);
        assertEquals((int) ColorPalettes.getColors().get(6), sticker.borderColor);

        click(R.id.llControlsMenuSticker);
        click(R.id.leftAlignSticker);
        // Left align moves the sticker's left edge onto the canvas's left edge, within one pixel.
        assertEquals(canvasLeft(), sticker.getRawRect().left, 1f);
        float left = sticker.getRawRect().left;
        View moveLeft = activity.findViewById(R.id.btnLeftSticker);
        // A down and an up 10 ms apart make one press of the move-left button, which must shift
        // the sticker left of where alignment left it.
        moveLeft.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        moveLeft.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        Editor.idle();
        assertTrue(sticker.getRawRect().left < left);

        click(R.id.llSizeMenuSticker);
        ((EditText) activity.findViewById(R.id.edStickerRotate)).setText("45");
        assertEquals(45, sticker.getRotate());
        click(R.id.llFlipMenuSticker);
        click(R.id.llFlipHorizontal);
        assertTrue(sticker.flippedHorizontal);

        click(R.id.llAniMenuSticker);
        click(R.id.zoomAnimationSticker);
        // The zoom control sets a ScaleAnimation.
        assertTrue(sticker.animation instanceof ScaleAnimation);
    }

    private float canvasLeft() {
        // Looks only at llPipView's direct children for the PipCanvasView and returns its left
        // edge; the test fails if there is none.
        ViewGroup pip = activity.findViewById(R.id.llPipView);
        for (int i = 0; i < pip.getChildCount(); i++) {
            if (pip.getChildAt(i) instanceof PipCanvasView) {
                return ((PipCanvasView) pip.getChildAt(i)).getRawRect().left;
            }
        }
        throw new AssertionError("no canvas");
    }
}
