package app.dev.watermark.editor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.color.ColorPickerDialog;
import app.dev.watermark.screen.create.fonts.FontAdapter;
import app.dev.watermark.screen.create.gradient.GradientAdapter;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.StyleAssets;
import app.dev.watermark.util.DimensionUtil;
import app.dev.watermark.util.NetworkUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvalor.external.sticker.StickerView;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.animation.MoveAnimation;
import com.solvalor.external.sticker.animation.StickerAnimation;
import com.solvalor.external.sticker.text.PipStickerView;
import com.solvalor.external.sticker.text.TextStyle;

import app.model.text.GradientColors;
import core.style.base.data.model.Texture;
import java.util.List;

public class StyleEditorFragment extends Fragment {
    View fontSubPanel;
    SeekBar textSizeBar;
    View stickerEditPanel;
    View shadowSubPanel;
    private ViewGroup stickerContainer;
    View colorSubColorTextLayout;
    View strokeSubPanel;
    RecyclerView shadowColorList;
    View stickerFlipPanel;
    private EditorListener listener;
    ImageButton boldButton;
    ColorPickerDialog shadowColorAdapter;
    SeekBar opacityBar;
    ImageButton italicButton;
    SeekBar shadowBar;
    ImageButton underlineButton;
    private int canvasHeight;
    private float textPanelHeight;
    View stickerPanel;
    private int stickerPanelHeight;
    View stickerEditTab;
    public boolean isTextPanelShown;
    View stickerColorTab;
    public boolean isStickerPanelShown;
    View stickerOpacityTab;
    View stickerFlipTab;
    ImageView moveAcOption;
    View stickerRotateTab;
    View stickerPositionTab;
    ImageView moveDbOption;
    View stickerShadowTab;
    ImageView moveBdOption;
    View stickerAnimationTab;
    RecyclerView stickerColorList;
    private FirebaseAnalytics analytics;
    ColorPickerDialog stickerColorAdapter;
    RecyclerView fontList;
    SeekBar stickerColorBar;
    FontAdapter fontAdapter2;
    private Activity activity;
    View textPositionLeft;
    View textPositionCenter;
    View textPositionRight;
    View textPositionTop;
    View stickerAnimationContent;
    View textPositionBottom;
    View shadowPanel;
    View strokePanel;
    View spacingPanel;
    View opacityPanel;
    View textPanel;
    View emptyStateView;
    LinearLayout controlsChildTextLayout;
    LinearLayout fontTab;
    TextView headerTitle;
    private String savedStickerState;
    LinearLayout colorTab;
    View curvePanel;
    private String savedCanvasState;
    LinearLayout shadowTab;
    View backgroundPanel;
    private String savedTextMatrix;
    LinearLayout strokeTab;
    View borderOptionSmall;
    LinearLayout spacingTab;
    View borderOptionMedium;
    LinearLayout opacityTab;
    View borderOptionLarge;
    LinearLayout alignTab;
    GradientAdapter gradientAdapter;
    View stickerColorPanel;
    LinearLayout curveTab;
    RecyclerView strokeColorList;
    View stickerOpacityPanel;
    LinearLayout backgroundTab;
    ColorPickerDialog strokeColorAdapter;
    View stickerAnimationPanel;
    private PipCanvasView canvasView;
    LinearLayout formatTab;
    SeekBar strokeBar;
    View stickerPositionLeft;
    View controlsContent;
    SeekBar letterSpacingBar;
    View stickerPositionCenter;
    View fontContent;
    RecyclerView gradientList;
    View stickerPositionRight;
    View solidColorOption;
    View stickerPositionTop;
    View gradientOptionBar;
    SeekBar lineSpacingBar;
    View stickerPositionBottom;
    private View rootView;
    /**
     * Both lists are fetched once, when the fragment is constructed.
     */
    List<GradientColors> colorPalettes = StyleAssets.getGradientColors();
    List<Texture> textures = StyleAssets.getTextures();
    public ImageStickerView selectedSticker = null;
    public PipStickerView selectedText = null;
    private int submenuBackgroundRes = 0;
    private int tabBackgroundRes = 0;
    private int buttonTintRes = 0;

    public interface OnSavedListener {
        void onSaved();
    }

    private void tintButtons() {
        // A buttonTintRes of 0 means no theme tint is set, so white is used. MULTIPLY scales the
        // icon's colors by the tint.
        ImageButton button = boldButton;
        Context context = m1();
        int tintRes = this.buttonTintRes;
        button.setColorFilter(ContextCompat.getColor(context, tintRes == 0 ? com.logomaker.ff.gs.R.color.white : tintRes),
                PorterDuff.Mode.MULTIPLY);
        ImageButton button1 = italicButton;
        Context context1 = y();
        int tintRes1 = this.buttonTintRes;
        button1.setColorFilter(ContextCompat.getColor(context1, tintRes1 == 0 ? com.logomaker.ff.gs.R.color.white : tintRes1),
                PorterDuff.Mode.MULTIPLY);
        ImageButton button2 = underlineButton;
        Context context2 = y();
        int tintRes2 = this.buttonTintRes;
        button2.setColorFilter(ContextCompat.getColor(context2, tintRes2 != 0 ? tintRes2 : com.logomaker.ff.gs.R.color.white),
                PorterDuff.Mode.MULTIPLY);
    }

    private void syncFontSelection() {
        PipStickerView text = this.selectedText;
        if (text != null) {
            int fontIndex = text.textStyle.fontIndex;
            fontList.k1(fontIndex);
            fontAdapter2.setSelectedPosition(fontIndex);
        }
    }

    private void hideStickerSubPanels() {
        hidePanel(stickerColorPanel);
        hidePanel(stickerOpacityPanel);
        hidePanel(stickerAnimationPanel);
    }

    private void onMoveAcClick(View view) {
        resetDirectionOptions();
        moveAcOption.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        ImageStickerView sticker = this.selectedSticker;
        if (sticker != null) {
            StickerAnimation animation = sticker.animation;
            // The direction is changed only for a MoveAnimation. Other animation types are left
            // unchanged.
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.A_C);
            }
        }
        // The listener is notified even when no sticker is selected, in which case it receives
        // null.
        listener.onStickerSelected(this.selectedSticker);
    }

    private void onTextColorClick2(View view) {
        // Returns early when the panel is already open, so the analytics event is not logged again
        // and the slide-in is not replayed.
        if (isVisible(colorSubColorTextLayout)) {
            return;
        }
        analytics.logEvent("scr_create_logo_Text_Color_Color", new Bundle());
        hideTopRow();
        // Colors are loaded only for a selected text. The panel still opens without one.
        if (selectedText != null) {
            loadTextColors();
        }
        slideInPanel(colorSubColorTextLayout);
        // Every border is reset before the gradient option gets the green border, so only one is
        // highlighted.
        resetBorderColors();
        gradientOptionBar.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
    }

    private void onUnderlineClick(View view) {
        // All three buttons are reset first. Highlighting before this call would be overwritten
        // with the default tint.
        tintButtons();
        underlineButton.setColorFilter(ContextCompat.getColor(m1(), com.logomaker.ff.gs.R.color.selected),
                PorterDuff.Mode.MULTIPLY);
        toggleUnderline();
    }

    private void onStickerAnimationTabClick(View view) {
        resetSubmenuTabs();
        // Every sticker tab is darkened first, so only the animation tab stays highlighted.
        stickerAnimationTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        // 0 is View.VISIBLE.
        stickerAnimationContent.setVisibility(0);
    }

    // Stores the sticker matrix relative to the canvas, followed by its path and extra state.
    private void saveStickerState(OnSavedListener callback) {
        // The inverse canvas matrix is applied after the sticker's own matrix, so the saved matrix
        // is in canvas space and does not depend on the current zoom or pan. If the canvas matrix
        // cannot be inverted, Matrix.invert leaves the inverse as identity and the screen-space
        // matrix is saved as is.
        try {
            Matrix inverse = new Matrix();
            canvasView.getCanvasMatrix().invert(inverse);
            Matrix stickerMatrix = new Matrix(selectedSticker.matrix);
            stickerMatrix.postConcat(inverse);
            // Three fields joined by newlines, in this order: the serialized matrix, the source
            // path, then the extra state. A reader splitting on newline depends on that order.
            savedStickerState = MatrixUtil.serialize(stickerMatrix) + "\n" + selectedSticker.sourcePath + "\n" + selectedSticker.extraState;
            if (callback != null) {
                callback.onSaved();
            }
        } catch (Exception e) {}
    }

    private void resetStickerPositionOptions() {
        stickerPositionLeft.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        stickerPositionCenter.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        stickerPositionRight.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        stickerPositionTop.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        stickerPositionBottom.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        // The current position is highlighted after all options are reset to blue. Reversing the
        // order would erase the highlight.
        highlightSelectedPosition();
    }

    private void syncShadowControls() {
        PipStickerView text = this.selectedText;
        if (text != null) {
            // The value on 0..90 becomes the bar's progress, truncated. For example, 45 becomes 50.
            setSeekBarProgress(shadowBar, (int) DimensionUtil.toProgress(text.textStyle.shadowAmount, 0.0F, 90.0F));
            shadowColorAdapter.setSelectedPosition(this.selectedText.textStyle.shadowColorIndex);
            shadowColorList.k1(this.selectedText.textStyle.shadowColorIndex);
        }
    }

    private void hideTopRow() {
        hidePanel(fontSubPanel);
        hidePanel(colorSubColorTextLayout);
        hidePanel(shadowSubPanel);
        hidePanel(strokeSubPanel);
    }

    private void resetTextPositionOptions() {
        textPositionLeft.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        textPositionCenter.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        textPositionRight.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        textPositionTop.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        textPositionBottom.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        // The highlight runs last so the reset does not overwrite it.
        highlightSelectedPosition();
    }

    private void syncStrokeControls() {
        PipStickerView text = this.selectedText;
        if (text != null) {
            // Same mapping as the shadow bar: 0..90, truncated to int.
            setSeekBarProgress(strokeBar, (int) DimensionUtil.toProgress(text.textStyle.strokeAmount, 0.0F, 90.0F));
            strokeColorAdapter.setSelectedPosition(this.selectedText.textStyle.strokeColorIndex);
            strokeColorList.k1(this.selectedText.textStyle.strokeColorIndex);
        }
    }

    private void onMoveDbClick(View view) {
        resetDirectionOptions();
        moveDbOption.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        ImageStickerView sticker = this.selectedSticker;
        if (sticker != null) {
            StickerAnimation animation = sticker.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.D_B);
            }
        }
        // Called whether or not the direction changed, and with null when no sticker is selected.
        listener.onStickerSelected(this.selectedSticker);
    }

    private void alignStickerTop() {
        RectF canvasRect = canvasView.getRawRect();
        RectF stickerRect = selectedSticker.getRawRect();
        // A negative offset moves the sticker up. For example, a canvas top of 100 and a sticker
        // top of 250 give -150. The int cast truncates toward zero, so -150.7 moves by 150.
        float offset = canvasRect.top - stickerRect.top;
        selectedSticker.moveVertical((int) offset);
        onStickerMoved();
    }

    private void onItalicClick(View view) {
        toggleItalic();
        applyTextStyle();
    }

    private void onControlsClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_controls", new Bundle());
        resetAllPanels();
        LinearLayout tab = controlsChildTextLayout;
        Resources resources = getResources();
        int colorRes = submenuBackgroundRes;
        // A submenuBackgroundRes of 0 falls back to the light submenu color for the active tab.
        tab.setBackgroundColor(resources.getColor(colorRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : colorRes));
        // 0 is View.VISIBLE.
        controlsContent.setVisibility(0);
    }

    private void saveTextMatrix(OnSavedListener callback) {
        try {
            // With no canvas view nothing is saved and the callback is not called. Unlike the
            // sticker state, only the matrix is stored.
            if (canvasView != null) {
                Matrix inverse = new Matrix();
                canvasView.getCanvasMatrix().invert(inverse);
                Matrix textMatrix = new Matrix(selectedText.matrix);
                textMatrix.postConcat(inverse);
                savedTextMatrix = MatrixUtil.serialize(textMatrix);
                if (callback != null) {
                    callback.onSaved();
                }
            }
        } catch (Exception e) {}
    }

    private void resetStickerTabs() {
        stickerEditTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        stickerColorTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        stickerOpacityTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        stickerFlipTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        stickerRotateTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        stickerPositionTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        stickerShadowTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        stickerAnimationTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
    }

    private void syncStickerColorControls() {
        StickerView sticker = this.selectedSticker;
        if (sticker != null) {
            stickerColorAdapter.setSelectedPosition(sticker.colorIndex);
            stickerColorList.k1(this.selectedSticker.colorIndex);
            // Same mapping from 0..90 as the text seek bars.
            setSeekBarProgress(stickerColorBar, (int) DimensionUtil.toProgress(this.selectedSticker.colorAmount, 0.0F, 90.0F));
        }
    }

    private void hideStickerPanel() {
        // The height is read before the visibility check, so it is refreshed even when the panel
        // is already hidden.
        stickerPanelHeight = stickerPanel.getHeight();
        if (isStickerPanelShown && activity != null) {
            // The flag is cleared before the animation starts, so a second call during the 200 ms
            // slide does nothing.
            isStickerPanelShown = false;
            stickerPanel.animate().translationY(0.0F).setDuration(0L).start();
            // Slides the panel down by its own measured height, starting from its resting
            // position.
            stickerPanel.animate().translationY(stickerPanelHeight).setDuration(200L).start();
            // Uses the text panel's last recorded height, not the sticker panel's. For example,
            // 600 px minus 60 dp at density 3 (180 px) gives 420, and a canvasHeight of 1500 calls
            // resizeCanvas(1080, 1500). If textPanelHeight is still 0, the offset is -180 and the
            // first argument becomes 1680.
            int offset = (int) (textPanelHeight - NetworkUtils.dpToPx(activity, 60.0F));
            int height = canvasHeight;
            resizeCanvas(height - offset, height);
        }
    }

    private void resetTextTabs() {
        LinearLayout tab0 = controlsChildTextLayout;
        Resources resources = getResources();
        int colorRes0 = tabBackgroundRes;
        int darkColor = com.logomaker.ff.gs.R.color.bg_color_dark;
        // A tabBackgroundRes of 0 falls back to the dark color. Every text tab gets the same
        // color.
        tab0.setBackgroundColor(resources.getColor(colorRes0 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes0));
        LinearLayout tab1 = fontTab;
        Resources resources1 = getResources();
        int colorRes1 = tabBackgroundRes;
        tab1.setBackgroundColor(resources1.getColor(colorRes1 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes1));
        LinearLayout tab2 = colorTab;
        Resources resources2 = getResources();
        int colorRes2 = tabBackgroundRes;
        tab2.setBackgroundColor(resources2.getColor(colorRes2 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes2));
        LinearLayout tab3 = shadowTab;
        Resources resources3 = getResources();
        int colorRes3 = tabBackgroundRes;
        tab3.setBackgroundColor(resources3.getColor(colorRes3 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes3));
        LinearLayout tab4 = spacingTab;
        Resources resources4 = getResources();
        int colorRes4 = tabBackgroundRes;
        tab4.setBackgroundColor(resources4.getColor(colorRes4 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes4));
        LinearLayout tab5 = opacityTab;
        Resources resources5 = getResources();
        int colorRes5 = tabBackgroundRes;
        tab5.setBackgroundColor(resources5.getColor(colorRes5 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes5));
        LinearLayout tab6 = strokeTab;
        Resources resources6 = getResources();
        int colorRes6 = tabBackgroundRes;
        tab6.setBackgroundColor(resources6.getColor(colorRes6 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes6));
        LinearLayout tab7 = alignTab;
        Resources resources7 = getResources();
        int colorRes7 = tabBackgroundRes;
        tab7.setBackgroundColor(resources7.getColor(colorRes7 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes7));
        LinearLayout tab8 = backgroundTab;
        Resources resources8 = getResources();
        int colorRes8 = tabBackgroundRes;
        tab8.setBackgroundColor(resources8.getColor(colorRes8 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes8));
        LinearLayout tab9 = curveTab;
        Resources resources9 = getResources();
        int colorRes9 = tabBackgroundRes;
        tab9.setBackgroundColor(resources9.getColor(colorRes9 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes9));
        LinearLayout tab10 = formatTab;
        Resources resources10 = getResources();
        int colorRes10 = tabBackgroundRes;
        tab10.setBackgroundColor(resources10.getColor(colorRes10 != 0 ? colorRes10 : darkColor));
    }

    private void hideTextPanel() {
        // Recorded even when the panel is already hidden, because hideStickerPanel also reads this
        // value.
        textPanelHeight = textPanel.getHeight();
        if (isTextPanelShown && activity != null) {
            isTextPanelShown = false;
            textPanel.animate().translationY(0.0F).setDuration(0L).start();
            textPanel.animate().translationY(textPanelHeight).setDuration(200L).start();
            // The offset is the panel height minus a 60 dp strip. For example, 540 px minus 180 px
            // at density 3 gives 360, so a canvasHeight of 1400 calls resizeCanvas(1040, 1400).
            int offset = (int) (textPanelHeight - NetworkUtils.dpToPx(activity, 60.0F));
            int height = canvasHeight;
            resizeCanvas(height - offset, height);
        }
    }

    private void onMoveBdClick(View view) {
        resetDirectionOptions();
        moveBdOption.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        ImageStickerView sticker = this.selectedSticker;
        if (sticker != null) {
            StickerAnimation animation = sticker.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.B_D);
            }
        }
        // Called whether or not the direction changed, and with null when no sticker is selected.
        listener.onStickerSelected(this.selectedSticker);
    }

    private void alignStickerTopOnUiThread() {
        // Reads view bounds and moves the sticker view, so it is posted to the UI thread.
        activity.runOnUiThread(() -> alignStickerTop());
    }

    private void onBoldClick(View view) {
        toggleBold();
        applyTextStyle();
    }

    private void onFontClick(View view) {
        prepareFontPanel();
        analytics.logEvent("scr_create_logo_text_click_font", new Bundle());
        resetAllPanels();
        LinearLayout tab = fontTab;
        Resources resources = getResources();
        int colorRes = submenuBackgroundRes;
        // Same fallback: a resource of 0 selects the light submenu color.
        tab.setBackgroundColor(resources.getColor(colorRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : colorRes));
        // 0 is View.VISIBLE.
        fontContent.setVisibility(0);
    }

    // Sets each text sticker's font index to the adapter entry whose name matches its font, skipping the first two entries.
    private void matchFontIndexes() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof PipStickerView) {
                TextStyle style = ((PipStickerView) child).textStyle;
                String fontName = style.fontName;
                for (int j = 2; j < fontAdapter2.getItems().size(); j++) {
                    if (fontName.equalsIgnoreCase(((FontItem) fontAdapter2.getItems().get(j)).name)) {
                        // The first matching entry wins. When no name matches, fontIndex keeps its
                        // old value.
                        style.fontIndex = j;
                        break;
                    }
                }
            }
        }
    }

    private void resetBorderOptions() {
        borderOptionSmall.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        borderOptionMedium.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        borderOptionLarge.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
    }

    private void applyFont(Typeface typeface, String fontName) {
        PipStickerView text = this.selectedText;
        if (text != null) {
            TextStyle style = text.textStyle;
            style.typeface = typeface;
            style.fontName = fontName;
        }
        // The load thread starts even when no text is selected. The name and typeface are passed
        // in directly rather than read back from the style.
        new Thread(() -> loadFontForText(fontName, typeface)).start();
    }

    private boolean hasSticker() {
        return selectedSticker != null;
    }
}
