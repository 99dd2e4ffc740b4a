package app.dev.watermark.editor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.io.UndoRedoHistory;
import app.dev.watermark.screen.create.adapter.ItemAdapter;
import app.dev.watermark.screen.create.adapter.ValueAdapter;
import app.dev.watermark.screen.create.history.HistoryEntry;
import app.dev.watermark.screen.create.picker.ColorPickerDialog;
import app.dev.watermark.screen.create.textcolor.TextColorAdapter;
import app.dev.watermark.util.DimensionUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.scroll.TPScrollView;
import app.dev.watermark.ws_view.seekbar.StartPointSeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.MoveAnimation;
import com.solvalor.external.sticker.text.PipStickerView;

public class StyleEditorFragment extends Fragment {
    View outlineMenu;
    View textColorTab;
    SeekBar shadowAlphaSeekBar;
    TextView animationTabTitle;
    View opacityMenu;
    TextView presetTabTitle;
    View spacingMenu;
    View gradientPanel;
    View animationTabContent;
    View animationMenu;
    View palettePanel;
    View presetTabContent;
    private ViewGroup stickerContainer;
    View menuScroll;
    View stickerEnterButton;
    View stickerOpacityMenu;
    View textColorPanel;
    View stickerBothButton;
    View stickerAnimationMenu;
    View stickerExitButton;
    private EditorListener editorListener;
    ImageButton alignLeftButton;
    private Matrix previousCanvasMatrix;
    ImageButton alignCenterButton;
    StartPointSeekBar curveBar;
    TextView stickerAnimationTitle;
    View stickerDirectionLayout;
    View stickerSpeedLayout;
    RecyclerView fontRecycler;
    ImageView leftRightDirectionIcon;
    ItemAdapter fontAdapter;
    ImageView rightLeftDirectionIcon;
    ImageView topBottomDirectionIcon;
    View colorStickerTab;
    ImageView bottomTopDirectionIcon;
    View copyStickerTab;
    TextColorAdapter textColorAdapter;
    View opacityStickerTab;
    View flipStickerTab;
    View aniStickerTab;
    private FirebaseAnalytics analytics;
    View controlsChildStickerLayout;
    View alignChildStickerLayout;
    View colorChildStickerLayout;
    RecyclerView stickerColorRecycler;
    private Activity hostActivity;
    View copyStickerLayout;
    ItemAdapter stickerColorAdapter;
    View opacityChildStickerLayout;
    RecyclerView strokeColorRecycler;
    View flipChildStickerLayout;
    ValueAdapter strokeColorAdapter;
    View aniChildStickerLayout;
    RecyclerView stickerStrokeColorRecycler;
    SeekBar strokeSeekBar;
    View blurChildStickerLayout;
    ValueAdapter stickerStrokeColorAdapter;
    ButtonLongPress moveUpButton;
    SeekBar stickerStrokeSeekBar;
    private RectF stickerBounds;
    ButtonLongPress moveDownButton;
    ButtonLongPress moveLeftButton;
    ButtonLongPress moveRightButton;
    View textAlignLayout;
    View textEnterButton;
    View colorTabIndicator;
    View textSpacingLayout;
    View flipHorizontalButton;
    View backSubMenuButton;
    View textBothButton;
    View letterSpacingLayout;
    View flipVerticalButton;
    View colorMenu;
    View textExitButton;
    View backgroundColorPanel;
    View lineSpacingLayout;
    View duplicateButton;
    SeekBar textOpacitySeekBar;
    View backgroundGradientPanel;
    View textCurveLayout;
    View deleteButton;
    TextView textOpacityValue;
    View backgroundOpacityPanel;
    View textRotateLayout;
    private String previousStickerMatrix;
    View textDirectionLayout;
    View shadowColorPanel;
    private String previousStickerValue;
    View textSpeedLayout;
    View outlinePanel;
    View textNudgeLayout;
    private String previousTextMatrix;
    View texturePanel;
    View removeTextureButton;
    RecyclerView textureRecycler;
    View textLayerLayout;
    ImageView colorPreviewImage;
    ItemAdapter textureAdapter;
    ColorPickerDialog colorPickerDialog;
    private PipCanvasView canvasView;
    SeekBar letterSpacingSeekBar;
    View textEditMenu;
    View fontMenu;
    View gradientTab;
    RecyclerView shadowRecycler;
    View shadowMenu;
    View paletteTab;
    ValueAdapter shadowAdapter;
    View stickerNudgeLayout;
    View curveMenu;
    SeekBar shadowBlurSeekBar;
    public ImageStickerView selectedSticker = null;
    public PipStickerView selectedText = null;
    private final Handler handler = new Handler();
    public int currentTab = 0;

    public interface ActionCallback {
        void onClose();
    }

    public interface FontTutorialDoneCallback {
        void onApplied();
    }

    public interface EditorListener {
        void onDone();

        void onCustomColorRequested();

        void onUndo();

        void onRedo();

        void onStickerSelected(TaggedStickerView sticker);

        void onDelete();

        void onDuplicate();

        void onBringToFront();

        void onBitmapChanged(Bitmap bitmap);

        void onSendToBack();

        void onLock();

        void onHide();

        void onBitmapUpdated(Bitmap bitmap);

        void onCopyRequested();

        void onPasteRequested();

        void onEditText(String text);

        void onViewSelected(View view);

        void onPickerAction(FontTutorialDoneCallback fontTutorialDoneCallback);
    }

    // Carries the change of the canvas transform over to every sticker on it.
    private void syncStickerMatrices() {
        // base is the inverse of the previous canvas matrix followed by the current one, i.e. the
        // change of the canvas alone. Post-concatenating it keeps each sticker fixed relative to
        // the canvas. previousCanvasMatrix must hold the transform the stickers were last aligned
        // to.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof ImageStickerView) {
                Matrix base = new Matrix();
                previousCanvasMatrix.invert(base);
                base.postConcat(canvasView.getCanvasMatrix());
                ImageStickerView tv = (ImageStickerView) child;
                tv.getCanvasMatrix().postConcat(base);
                tv.setCenterPoint(canvasView.getCenterPoint());
            } else if (child instanceof PipStickerView) {
                PipStickerView tv = (PipStickerView) child;
                // Only text stickers get this flag; image stickers are updated without it.
                tv.matrixChanged = true;
                Matrix base = new Matrix();
                previousCanvasMatrix.invert(base);
                base.postConcat(canvasView.getCanvasMatrix());
                tv.getCanvasMatrix().postConcat(base);
                tv.setCenterPoint(canvasView.getCenterPoint());
            } else {
                // Children that are neither sticker type are not invalidated.
                continue;
            }
            child.invalidate();
        }
    }

    private void updateBackButtonVisibility() {
        if (isPanelShown(colorMenu)) {
            // The back button is shown only while one of these sub-panels is open under the colour
            // menu. When colorMenu is hidden, the button keeps whatever state it had.
            if (!isPanelShown(backgroundGradientPanel) && !isPanelShown(backgroundColorPanel)
                    && !isPanelShown(backgroundOpacityPanel) && !isPanelShown(shadowColorPanel)
                    && !isPanelShown(outlinePanel) && !isPanelShown(texturePanel)) {
                // Visibility 4 is View.INVISIBLE, which keeps the button's layout space. 0 is
                // View.VISIBLE.
                backSubMenuButton.setVisibility(4);
            } else {
                backSubMenuButton.setVisibility(0);
            }
        }
    }

    private void onStickerExitClick(View v) {
        stickerEnterButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        stickerBothButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);

        stickerExitButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        if (selectedSticker != null) {
            // The buttons are re-highlighted even when no sticker is selected. The listener below
            // is then called with null.
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.EXIT);
        }
        editorListener.onStickerSelected(selectedSticker);

        // The direction choices are hidden for exit mode.
        stickerDirectionLayout.setVisibility(4);
    }

    private void onTextExitClick(View v) {
        textEnterButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        textBothButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);

        textExitButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        // Same flow as onStickerExitClick, for text stickers. The listener may receive null.
        if (selectedText != null) {
            selectedText.animation.setMode(BaseAnimation.AnimationMode.EXIT);
        }
        editorListener.onStickerSelected(selectedText);

        textDirectionLayout.setVisibility(4);
    }

    private void onCopyClick(View v) {
        editorListener.onCopyRequested();
    }

    private void onColorStickerTabClick(View v) {
        resetStickerTabs();
        colorStickerTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        colorChildStickerLayout.setVisibility(0);
    }

    private void onResetCurveClick(View v) {
        // The bar is reset even without a selected text.
        setStartPointProgress(curveBar, 0);
        if (selectedText != null) {
            selectedText.textStyle.curve = 0;
            // needsRedraw is set before invalidateText runs.
            selectedText.needsRedraw = true;
            invalidateText();
        }
    }

    /**
     * Tab highlights are cleared first, then menus are hidden, then sub-panels are collapsed and
     * scrolling is re-enabled.
     */
    private void resetAllPanels() {
        resetMenuTabs();
        hideMenus();
        collapseSubPanels();
    }

    private void doNothing() {
    }

    private void updateRemoveTextureVisibility() {
        if (selectedText != null) {
            // The remove button is shown only while the text has a texture. With no selected text,
            // the button keeps its state.
            if (selectedText.textStyle.texture != null) {
                removeTextureButton.setVisibility(0);
            } else {
                removeTextureButton.setVisibility(4);
            }
        }
    }

    /**
     * Restores one undo/redo entry onto the child with matching viewId. Type 1 entries are image
     * stickers and carry three newline-separated fields; types 2 and 3 carry one matrix string and
     * are applied only to PipStickerView. Direction 1 takes the old value (undo) and direction 2
     * the new value (redo). Any exception, including a malformed value, is swallowed, and the
     * entry then has no effect.
     */
    private void applyHistoryEntry(HistoryEntry entry) {
        try {
            int type = entry.type;
            String value = "";
            int i = 0;
            if (type == 1) {
                int direction = entry.direction;
                if (direction == 1) {
                    value = (String) entry.getOldValue();
                } else if (direction == 2) {
                    value = (String) entry.getNewValue();
                }
                // The layout must match what saveStickerMatrixHistory writes: the matrix string,
                // then rotationAccum, then startAngle, one per line.
                Matrix newMatrix = MatrixUtil.stringToMatrix(value.split("\n")[0]);
                float rotation = Float.parseFloat(value.split("\n")[1]);
                float startAngle = Float.parseFloat(value.split("\n")[2]);
                for (; i < stickerContainer.getChildCount(); i++) {
                    // Every child is cast to TaggedStickerView. A child of another type throws,
                    // and the catch below ends the restore silently.
                    TaggedStickerView v = (TaggedStickerView) stickerContainer.getChildAt(i);
                    // The first child with this viewId ends the search, even when its view type
                    // does not fit the entry.
                    if (v.viewId == entry.viewId) {
                        if (v instanceof ImageStickerView) {
                            ((ImageStickerView) v).setCanvasMatrix(newMatrix);
                            ((ImageStickerView) v).setMatrixOffRoot(canvasView.getCanvasMatrix());
                            ((ImageStickerView) v).rotationAccum = rotation;
                            ((ImageStickerView) v).startAngle = startAngle;
                            v.postInvalidate();
                        }
                        return;
                    }
                }
                return;
            }
            if (type == 2 || type == 3) {
                int direction = entry.direction;
                if (direction == 1) {
                    value = (String) entry.getOldValue();
                } else if (direction == 2) {
                    value = (String) entry.getNewValue();
                }
                // The saved string had the inverse canvas matrix post-concatenated.
                // Post-concatenating the current canvas matrix below puts the text back into
                // screen space. For example, a text scale of 4 saved under a canvas scale of 2 is
                // stored as 2. Restored under a canvas scale of 3, it comes back as 6.
                Matrix newMatrix = MatrixUtil.stringToMatrix(value);
                for (; i < stickerContainer.getChildCount(); i++) {
                    TaggedStickerView v = (TaggedStickerView) stickerContainer.getChildAt(i);
                    if (v.viewId == entry.viewId) {
                        if (v instanceof PipStickerView) {
                            Matrix offRoot = new Matrix();
                            offRoot.postConcat(canvasView.getCanvasMatrix());
                            newMatrix.postConcat(offRoot);
                            ((PipStickerView) v).setCanvasMatrix(newMatrix);
                            v.postInvalidate();
                        }
                        return;
                    }
                }
                return;
            }
        } catch (Exception _ignored) {
        }
    }

    private void refreshStrokeControls() {
        if (selectedText != null) {
            setSeekBarProgress(strokeSeekBar,
                    (int) DimensionUtil.toProgress(selectedText.textStyle.strokeWidth, 2.0f, 15.0f));
            strokeColorAdapter.setSelectedValue(selectedText.textStyle.strokeColor);
            strokeColorRecycler.k1(selectedText.textStyle.strokeColor);
        }
    }

    private void onDirectionLeftRightClick(View v) {
        resetDirectionIcons();

        leftRightDirectionIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        // The direction is applied only to move animations, but the icon highlight and listener
        // call happen regardless.
        if (selectedSticker != null && selectedSticker.animation instanceof MoveAnimation) {
            ((MoveAnimation) selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.LEFT_RIGHT);
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    private void onTextColorTabClick(View v) {
        // Tapping the already open panel returns before the analytics event, so it is neither
        // logged twice nor reset.
        if (isPanelShown(textColorPanel)) {
            return;
        }
        analytics.logEvent("scr_create_logo_Text_Color_TextColor", new Bundle());
        resetColorPanels();
        if (selectedText != null) {
            refreshTextColorPanel();
        }
        expandPanel(textColorPanel);
        refreshColorPanelState();
        resetColorTabBorders();
        textColorTab.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
    }

    private void onPasteClick(View v) {
        editorListener.onPasteRequested();
    }

    private void onCopyStickerTabClick(View v) {
        resetStickerTabs();
        copyStickerTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        copyStickerLayout.setVisibility(0);
    }

    private void onCollapseClick(View v) {
        collapseSubPanels();
    }

    private void refreshShadowControls() {
        if (selectedText != null) {
            setSeekBarProgress(shadowAlphaSeekBar,
                    (int) DimensionUtil.toProgress(selectedText.textStyle.shadowAlpha, 20.0f, 255.0f));
            setSeekBarProgress(shadowBlurSeekBar,
                    (int) DimensionUtil.toProgress(selectedText.textStyle.shadowBlur, 1.0f, 8.0f));
            // The stroke list's selection and scroll position are both keyed by shadowAlpha.
            shadowAdapter.setSelectedValue(selectedText.textStyle.shadowAlpha);
            shadowRecycler.k1(selectedText.textStyle.shadowAlpha);
        }
    }

    /**
     * Reported through onBitmapChanged, while notifyStickerBitmapChanged uses onBitmapUpdated.
     * Neither does anything without a selected sticker.
     */
    private void notifyStickerBitmapSaved() {
        if (selectedSticker != null) {
            editorListener.onBitmapChanged(selectedSticker.getStickerBitmap());
        }
    }

    private void refreshStickerStrokeControls() {
        if (selectedSticker != null) {
            setSeekBarProgress(stickerStrokeSeekBar, (int) DimensionUtil.toProgress(
                    selectedSticker.strokeWidth, selectedSticker.minStrokeWidth, selectedSticker.maxStrokeWidth));
            stickerStrokeColorAdapter.setSelectedValue(selectedSticker.strokeColor);
            stickerStrokeColorRecycler.k1(selectedSticker.strokeColor);
        }
    }

    private void onDirectionTopBottomClick(View v) {
        resetDirectionIcons();
        topBottomDirectionIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);

        if (selectedSticker != null && selectedSticker.animation instanceof MoveAnimation) {
            ((MoveAnimation) selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.TOP_BOT);
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    private void onCustomColorClick(View v) {
        if (selectedText != null && selectedText != null && hostActivity != null) {
            editorListener.onCustomColorRequested();
            resetColorTabBorders();
            textColorTab.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
        }
    }

    private void onEditTextClick(View v) {
        if (selectedText != null && editorListener != null) {
            editorListener.onViewSelected(selectedText);
        }
    }

    private void onOpacityStickerTabClick(View v) {
        resetStickerTabs();
        opacityStickerTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        opacityChildStickerLayout.setVisibility(0);
    }

    private void saveStickerValueHistory() {
        try {
            if (selectedSticker != null) {
                long viewId = selectedSticker.viewId;
                HistoryEntry entry = new HistoryEntry(viewId, 2, previousStickerValue, previousStickerValue);
                UndoRedoHistory.saveHistory(hostActivity, entry);
            }
        } catch (Exception _ignored) {
        }
    }

    private void pickFontFile() {
        Intent intent = new Intent();
        // Any MIME type is accepted. The chosen file comes back through onActivityResult with
        // request code 2.
        intent.setType("*/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            startActivityForResult(Intent.createChooser(intent, getString(com.logomaker.ff.gs.R.string.chose_font)), 2);
        } catch (ActivityNotFoundException ex) {
            // Duration 0 is Toast.LENGTH_SHORT. Shown when no app can handle GET_CONTENT.
            Toast.makeText(hostActivity, getString(com.logomaker.ff.gs.R.string.explorer_not_install), 0).show();
        }
    }

    private void clearTextStyle() {
        // Unlike the refresh methods, this has no null check; callers must make sure selectedText
        // is set.
        selectedText.textStyle.clear();
        updateTextSticker(true);
    }

    private void refreshFontList() {
        if (selectedText != null) {
            fontAdapter.setSelectedIndex(selectedText.textStyle.fontIndex);
            fontRecycler.k1(selectedText.textStyle.fontIndex);
        }
    }

    /**
     * All sticker child layouts become INVISIBLE, so a tab click can then show exactly one.
     */
    private void hideStickerChildLayouts() {
        alignChildStickerLayout.setVisibility(4);
        controlsChildStickerLayout.setVisibility(4);
        colorChildStickerLayout.setVisibility(4);
        copyStickerLayout.setVisibility(4);
        opacityChildStickerLayout.setVisibility(4);
        flipChildStickerLayout.setVisibility(4);
        aniChildStickerLayout.setVisibility(4);
        blurChildStickerLayout.setVisibility(4);
    }

    private void notifyStickerBitmapChanged() {
        if (selectedSticker != null) {
            editorListener.onBitmapUpdated(selectedSticker.getStickerBitmap());
        }
    }

    private void refreshTextureList() {
        if (selectedText != null) {
            textureAdapter.setSelectedIndex(selectedText.textStyle.textureIndex);
            textureRecycler.k1(selectedText.textStyle.textureIndex);
        }
    }

    /**
     * Hides every menu and the back button. Sub-panels are collapsed separately in
     * collapseSubPanels.
     */
    private void hideMenus() {
        textEditMenu.setVisibility(4);
        fontMenu.setVisibility(4);
        shadowMenu.setVisibility(4);
        outlineMenu.setVisibility(4);
        curveMenu.setVisibility(4);
        spacingMenu.setVisibility(4);
        opacityMenu.setVisibility(4);
        animationMenu.setVisibility(4);
        menuScroll.setVisibility(4);
        stickerOpacityMenu.setVisibility(4);
        stickerAnimationMenu.setVisibility(4);
        backSubMenuButton.setVisibility(4);
    }

    private void onDirectionRightLeftClick(View v) {
        resetDirectionIcons();
        rightLeftDirectionIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);

        if (selectedSticker != null && selectedSticker.animation instanceof MoveAnimation) {
            ((MoveAnimation) selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.RIGHT_LEFT);
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    private void onGradientTabClick(View v) {
        if (isPanelShown(gradientPanel)) {
            return;
        }
        analytics.logEvent("scr_create_logo_Text_Color_Gradient", new Bundle());
        resetColorPanels();
        if (selectedText != null) {
            refreshGradientPanel();
        }

        expandPanel(gradientPanel);
        resetColorTabBorders();
        gradientTab.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
    }

    private void onAlignLeftClick(View v) {
        resetAlignButtons();
        // MULTIPLY tints the icon with the selected colour; resetAlignButtons runs first so only
        // one button stays tinted.
        alignLeftButton.setColorFilter(ContextCompat.getColor(
                        m1(), com.logomaker.ff.gs.R.color.selected),
                PorterDuff.Mode.MULTIPLY);
        alignLeft();
    }

    private void onFlipStickerTabClick(View v) {
        resetStickerTabs();
        flipStickerTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        flipChildStickerLayout.setVisibility(0);
    }

    // Records the sticker's transform relative to the canvas for undo.
    private void saveStickerMatrixHistory() {
        // Writes the new value in the three-line form that applyHistoryEntry splits for type 1.
        // previousStickerMatrix, the old value, has to be in that same form or undo fails to
        // parse. onHistoryChanged runs only if the save did not throw.
        try {
            if (selectedSticker != null) {
                long viewId = selectedSticker.viewId;
                Matrix inv = new Matrix();
                canvasView.getCanvasMatrix().invert(inv);
                Matrix full = new Matrix(selectedSticker.matrix);
                full.postConcat(inv);
                String extra = MatrixUtil.matrixToString(full)
                        + "\n" + selectedSticker.rotationAccum
                        + "\n" + selectedSticker.startAngle;
                HistoryEntry entry = new HistoryEntry(viewId, 1, previousStickerMatrix, extra);
                UndoRedoHistory.saveHistory(hostActivity, entry);
                onHistoryChanged();
            }
        } catch (Exception _ignored) {
        }
    }

    private void requestTextEdit() {
        // Nothing is requested unless both a text and the host activity are present.
        if (selectedText != null && hostActivity != null) {
            editorListener.onEditText(selectedText.textStyle.text);
        }
    }

    private void refreshStickerColorList() {
        if (selectedSticker != null) {
            stickerColorAdapter.setSelectedIndex(selectedSticker.colorIndex);
            stickerColorRecycler.k1(selectedSticker.colorIndex);
        }
    }

    /**
     * Snaps to translationY 0 with no duration, then slides down 200dp over 200ms. The hide is
     * posted at the same 200ms, so both delays should change together.
     */
    private void slideDown(View view) {
        int offset = NetworkUtils.dpToPx(m1(), 200.0f);
        view.animate().translationY(0.0f).setDuration(0L).start();
        view.animate().translationY(offset).setDuration(200L).start();
        handler.postDelayed(() -> hideAfterSlide(view), 200L);
    }

    private void refreshTextColorPanel() {
        try {
            textColorAdapter.setText(selectedText.textStyle.text);
            // A gradient is pushed only when the text has one, so the adapter keeps any earlier
            // gradient otherwise. Exceptions, such as a null selectedText, are swallowed.
            if (selectedText.textStyle.getGradient() != null) {
                textColorAdapter.setGradient(selectedText.textStyle.getGradient());
            }
        } catch (Exception ex) {
        }
    }

    private void showAnimationTab() {
        animationTabTitle.setAlpha(1.0f);
        // The inactive tab title stays visible but is dimmed to 30% alpha.
        presetTabTitle.setAlpha(0.3f);
        presetTabContent.setVisibility(4);
        animationTabContent.setVisibility(0);
    }

    private void onDirectionBottomTopClick(View v) {
        resetDirectionIcons();
        bottomTopDirectionIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);

        if (selectedSticker != null && selectedSticker.animation instanceof MoveAnimation) {
            ((MoveAnimation) selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.BOT_TOP);
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    private void onPaletteTabClick(View v) {
        if (isPanelShown(palettePanel)) {
            return;
        }
        analytics.logEvent("scr_create_logo_Text_Color_Palette", new Bundle());
        resetColorPanels();
        if (selectedText != null) {
            refreshPalettePanel();
        }

        expandPanel(palettePanel);
        refreshColorPanelState();
        resetColorTabBorders();
        paletteTab.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
    }

    private void onAlignCenterClick(View v) {
        resetAlignButtons();
        alignCenterButton.setColorFilter(
                ContextCompat.getColor(m1(), com.logomaker.ff.gs.R.color.selected), PorterDuff.Mode.MULTIPLY);
        alignCenter();
    }

    private void onAniStickerTabClick(View v) {
        resetStickerTabs();
        aniStickerTab.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        aniChildStickerLayout.setVisibility(0);
    }

    // Records the text sticker's transform relative to the canvas for undo.
    private void saveTextMatrixHistory() {
        // Text entries store only the canvas-relative matrix, without angles, which is why
        // applyHistoryEntry parses type 3 as a single matrix.
        try {
            if (selectedText != null) {
                long viewId = selectedText.viewId;
                Matrix inv = new Matrix();
                canvasView.getCanvasMatrix().invert(inv);
                Matrix full = new Matrix(selectedText.matrix);
                full.postConcat(inv);
                String extra = MatrixUtil.matrixToString(full);
                HistoryEntry entry = new HistoryEntry(viewId, 3, previousTextMatrix, extra);
                UndoRedoHistory.saveHistory(hostActivity, entry);
                onHistoryChanged();
            }
        } catch (Exception _ignored) {
        }
    }

    private void refreshCurveControl() {
        if (selectedText != null) {
            setStartPointProgress(curveBar, selectedText.textStyle.curve);
        }
    }

    private void collapseSubPanels() {
        ((TPScrollView) menuScroll).setCanScroll(true);
        collapsePanel(backgroundColorPanel);
        collapsePanel(backgroundGradientPanel);
        collapsePanel(backgroundOpacityPanel);
        collapsePanel(shadowColorPanel);
        collapsePanel(outlinePanel);
        collapsePanel(texturePanel);
    }
}
