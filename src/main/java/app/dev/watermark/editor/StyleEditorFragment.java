package app.dev.watermark.editor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.io.UndoRedoHistory;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorListener;
import app.dev.watermark.screen.create.color.TabAdapter;
import app.dev.watermark.screen.create.fontlist.FontListAdapter;
import app.dev.watermark.screen.create.gradient.ColorPickerDialog;
import app.dev.watermark.screen.create.palette.PaletteAdapter;
import app.dev.watermark.screen.create.preset.PresetColorAdapter;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.util.ColorPalettes;
import app.dev.watermark.util.DimensionUtil;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.OverlayView;
import app.dev.watermark.ws_view.dialog.ToolbarActionHandler;
import app.dev.watermark.ws_view.scroll.TPScrollView;
import app.dev.watermark.ws_view.seekbar.StartPointSeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.Watermark;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.MoveAnimation;
import com.solvalor.external.sticker.text.PipStickerView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import app.model.text.ColorPalette;
import app.model.text.GradientColors;
import java.util.List;

public class StyleEditorFragment extends Fragment {

    // ──────────────────────────────────────────────
    //  Callback interfaces
    // ──────────────────────────────────────────────

    public interface ActionCallback {
        void onClose();
    }

    public interface EditorListener {
        void onTextUpdated();

        void onKeyboardClosed();

        void onSizeDialogRequested();

        void onUndoEnabled();

        void onStickerSelected(TaggedStickerView sticker);

        void onRedoEnabled();

        void onAlignCenter();

        void onEffectRequested();

        void onBitmapChanged(Bitmap bitmap);

        void onRedoDisabled();

        void onFlip();

        void onUndoDisabled();

        void onBitmapUpdated(Bitmap bitmap);

        void onZoomIn();

        void onZoomOut();

        void onTextChanged(String text);

        void onViewSelected(View view);

        void onPickerAction(FontTutorialDoneCallback callback);
    }

    // ──────────────────────────────────────────────
    //  UI references and state
    // ──────────────────────────────────────────────

    View opacityPanel;
    View animationSpeedView;
    SeekBar textOpacitySeekBar;
    TextView stickerOpacityText;
    private View stickerToolbar;
    View spacingPanel;
    View animationDelayView;
    SeekBar borderOpacitySeekBar;
    TextView stickerSizeText;
    private View canvasToolbar;
    View shadowPanel;
    View animationDurationView;
    SeekBar textGradientAngleSeekBar;
    View stickerAnimationPanel;
    private View bottomToolbar;
    View borderPanel;
    View animationNoneView;
    SeekBar backgroundGradientAngleSeekBar;
    View stickerAnimationInView;
    private ViewGroup stickerContainer;
    View backgroundPanel;
    View animationPreviewButton;
    EditText textSizeInput;
    View stickerAnimationOutView;
    View curvePanel;
    View animationApplyButton;
    EditText textRotateInput;
    View stickerAnimationLoopView;
    private int screenWidth;
    View alignPanel;
    RecyclerView gradientRecycler;
    HorizontalProgressWheelView textSizeWheel;
    View stickerAnimationNoneView;
    private EditorListener editorListener;
    ImageButton alignLeftButton;
    ColorPickerDialog gradientListAdapter;
    HorizontalProgressWheelView textRotateWheel;
    SeekBar stickerAnimationSpeedSeekBar;
    private Matrix inverseCanvasMatrix;
    ImageButton alignCenterButton;
    SeekBar gradientAngleSeekBar;
    StartPointSeekBar textCurveSeekBar;
    TextView stickerAnimationSpeedText;
    private int canvasWidth;
    ImageButton alignRightButton;
    RecyclerView paletteRecycler;
    View sizePanel;
    View stickerAnimationPreviewButton;
    private int canvasHeight;
    ImageButton capsButton;
    PaletteAdapter paletteAdapter;
    TextView curveValueText;
    View stickerAnimationApplyButton;
    private float canvasScale;
    ImageButton boldButton;
    RecyclerView colorGridRecycler;
    View stickerOptionsView;
    ImageView stickerLeftRightIcon;
    private int canvasMargin;
    ImageButton italicButton;
    TabAdapter colorGridAdapter;
    View stickerColorOption;
    ImageView stickerRightLeftIcon;
    public boolean panelOpening;
    ImageButton underlineButton;
    RecyclerView colorRecycler;
    View stickerOpacityOption;
    ImageView stickerTopBottomIcon;
    public boolean animationEnabled;
    View textDeleteButton;
    ColorAdapter colorAdapter;
    View stickerSizeOption;
    ImageView stickerBottomTopIcon;
    private OverlayView extraCanvas;
    View textCopyButton;
    RecyclerView presetRecycler;
    View stickerRotateOption;
    ImageView stickerFadeIcon;
    private RelativeLayout overlayLayout;
    View textEditButton;
    PresetColorAdapter presetColorAdapter;
    View stickerMoveOption;
    ImageView stickerZoomIcon;
    private Bitmap previewBitmap;
    ButtonLongPress textMoveUpButton;
    SeekBar lineSpacingSeekBar;
    View stickerAnimationOption;
    ImageView stickerRotateIcon;
    private Canvas canvas;
    ButtonLongPress textMoveDownButton;
    SeekBar letterSpacingSeekBar;
    View stickerFlipOption;
    ImageView stickerBlinkIcon;
    private PipCanvasView previewView;
    ButtonLongPress textMoveLeftButton;
    SeekBar lineHeightSeekBar;
    View stickerDeleteButton;
    RecyclerView stickerGradientRecycler;
    private FirebaseAnalytics analytics;
    ButtonLongPress textMoveRightButton;
    RecyclerView shadowColorRecycler;
    View stickerCopyButton;
    ColorPickerDialog stickerGradientAdapter;
    private int previousColor;
    RecyclerView fontRecycler;
    ColorAdapter shadowColorAdapter;
    View stickerLockButton;
    SeekBar stickerGradientAngleSeekBar;
    private View rootLayout;
    FontListAdapter fontListAdapter;
    SeekBar shadowBlurSeekBar;
    View stickerLayerButton;
    RecyclerView stickerColorGridRecycler;
    private Activity hostActivity;
    List<FontItem> fontItems;
    StartPointSeekBar shadowOffsetXSeekBar;
    View stickerBackButton;
    TabAdapter stickerColorGridAdapter;
    View fontLoadingView;
    StartPointSeekBar shadowOffsetYSeekBar;
    View stickerColorPanel;
    SeekBar stickerOpacitySeekBar;
    View addFontButton;
    RecyclerView borderColorRecycler;
    View stickerOpacityPanel;
    SeekBar stickerBorderSeekBar;
    View importFontButton;
    ColorAdapter borderColorAdapter;
    View stickerSizePanel;
    RecyclerView stickerColorRecycler;
    View fontStoreButton;
    SeekBar borderWidthSeekBar;
    View stickerMovePanel;
    ColorAdapter stickerColorAdapter;
    View fontCloseButton;
    View shadowColorPanel;
    ButtonLongPress stickerMoveUpButton;
    SeekBar stickerShadowSeekBar;
    private RectF boundRect;
    TextView fontNameText;
    View shadowBlurPanel;
    ButtonLongPress stickerMoveDownButton;
    EditText stickerSizeInput;
    int textCount;
    TextView opacityValueText;
    View shadowOffsetPanel;
    ButtonLongPress stickerMoveLeftButton;
    EditText stickerRotateInput;
    View colorMenuView;
    View borderColorPanel;
    ButtonLongPress stickerMoveRightButton;
    HorizontalProgressWheelView stickerSizeWheel;
    View colorPickerButton;
    View borderWidthPanel;
    View alignTopButton;
    HorizontalProgressWheelView stickerRotateWheel;
    View rootView;
    View colorNoneButton;
    View borderOpacityPanel;
    View alignMiddleButton;
    View stickerShadowPanel;
    View textMenuView;
    View opacityOptionView;
    View backgroundOptionsView;
    View alignBottomButton;
    View stickerBorderPanel;
    View stickerMenuView;
    View colorOptionView;
    View backgroundColorPanel;
    View alignStartButton;
    View stickerGradientPanel;
    LinearLayout fontTab;
    SeekBar opacitySeekBar;
    View backgroundGradientPanel;
    View alignCenterHorizontalButton;
    View stickerPalettePanel;
    LinearLayout colorTab;
    TextView opacityLabel;
    View backgroundOpacityPanel;
    View alignEndButton;
    private String fontName;
    LinearLayout gradientTab;
    View directionPanel;
    View backgroundPaddingPanel;
    View matchWidthButton;
    private String fontFolder;
    LinearLayout opacityTab;
    View directionNoneButton;
    View backgroundRoundPanel;
    View matchHeightButton;
    private String editingText;
    LinearLayout spacingTab;
    ImageView leftRightIcon;
    View backgroundNoneButton;
    View stickerAlignPanel;
    LinearLayout shadowTab;
    ImageView rightLeftIcon;
    View textMenuBackButton;
    View textAlignPanel;
    LinearLayout borderTab;
    ImageView topBottomIcon;
    RecyclerView textColorRecycler;
    View layerUpButton;
    LinearLayout backgroundTab;
    ImageView bottomTopIcon;
    TabAdapter textColorGridAdapter;
    View layerDownButton;
    LinearLayout curveTab;
    ImageView fadeIcon;
    RecyclerView textGradientRecycler;
    View layerTopButton;
    LinearLayout alignTab;
    ImageView zoomIcon;
    ColorPickerDialog textGradientAdapter;
    View layerBottomButton;
    private PipCanvasView alignCanvasView;
    LinearLayout animationTab;
    ImageView rotateIcon;
    SeekBar backgroundOpacitySeekBar;
    View lockPanel;
    private View animationIndicator;
    View textOptionsPanel;
    ImageView blinkIcon;
    SeekBar backgroundPaddingSeekBar;
    View historyPanel;
    private Watermark watermark;
    View fontPanel;
    View animationInView;
    RecyclerView backgroundColorRecycler;
    View undoButton;
    private View loadingView;
    View colorPanel;
    View animationOutView;
    ColorAdapter backgroundColorAdapter;
    View redoButton;
    private View emptyView;
    View gradientPanel;
    View animationLoopView;
    SeekBar backgroundRoundSeekBar;
    View saveButton;
    private View textToolbar;
    /**
     * The swatch lists are fetched once, when the fragment is created, and the adapters share
     * them.
     */
    List<Integer> colors = ColorPalettes.getColors();
    List<GradientColors> gradients = ColorPalettes.getGradients();
    List<ColorPalette> palettes = ColorPalettes.getPalettes();
    /**
     * At most one of selectedSticker and selectedText is expected to drive the sticker panels.
     * deliverPreviewBitmap checks the sticker first.
     */
    public ImageStickerView selectedSticker = null;
    public PipStickerView selectedText = null;
    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment.
     */
    private final Handler handler = new Handler();
    private int lastSelectedIndex = 0;
    private int submenuBackgroundColor = 0;
    private int menuTextColor = 0;
    private int menuIconColor = 0;
    private int accentColor = 0;
    public int selectedMenu = 0;
    UndoRedoHistory.Listener undoRedoListener = new UndoRedoHistory.Listener() {
        @Override
        public void onUndoAvailabilityChanged(boolean available) {
            if (available) {
                // editorListener must be set before the history reports any change; a null
                // listener throws here. Each availability change is forwarded as its own enable or
                // disable callback.
                StyleEditorFragment.this.editorListener.onUndoEnabled();
            } else {
                StyleEditorFragment.this.editorListener.onUndoDisabled();
            }
        }

        @Override
        public void onRedoAvailabilityChanged(boolean available) {
            if (available) {
                StyleEditorFragment.this.editorListener.onRedoEnabled();
            } else {
                StyleEditorFragment.this.editorListener.onRedoDisabled();
            }
        }
    };

    private void animateStartPointProgress(StartPointSeekBar bar, int progress) {
        // The animation runs from the bar's current progress to the target over 200 ms, rather
        // than jumping to the new value.
        ValueAnimator animator = ValueAnimator.ofInt(bar.getProgress(), progress);
        animator.setDuration(200);
        animator.addUpdateListener(animator2 -> bar.setProgress(((Integer) animator2.getAnimatedValue()).intValue()));
        animator.start();
    }

    private void updateShadowControls() {
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            animateProgress(shadowBlurSeekBar, (int) DimensionUtil.toProgress(selectedText.textStyle.shadowRadius, 100.0F, 70.0F));
            // The offsets go to the start-point bars unconverted, unlike the blur value, which
            // goes through DimensionUtil.toProgress.
            animateStartPointProgress(shadowOffsetXSeekBar, this.selectedText.textStyle.shadowOffsetX);
            animateStartPointProgress(shadowOffsetYSeekBar, this.selectedText.textStyle.shadowOffsetY);
            shadowColorAdapter.setSelectedColor(this.selectedText.textStyle.shadowColor);
            // The list is updated along with the adapter so that the selected shadow color is
            // shown in the list too.
            shadowColorRecycler.k1(this.selectedText.textStyle.shadowColor);
        }
    }

    private void prepareCanvasAsync(ActionCallback callback) {
        // prepareCanvas runs off the main thread. Any callback passed here is invoked from that
        // thread, so it must post UI work itself, as alignStickerOnUiThread does.
        new Thread(() -> prepareCanvas(callback)).start();
    }

    private void applyCanvasAnimation(ValueAnimator animator) {
        // The animated value is passed to MatrixUtil together with canvasWidth, so the canvas
        // matrix is rebuilt on every animation frame. This needs previewBitmap to be set before
        // the animator starts. The invalidate below is what makes each frame visible.
        int intValue = (Integer) animator.getAnimatedValue();
        Matrix matrix = MatrixUtil.createMatrix(previewBitmap, canvasWidth, intValue);
        previewView.setCanvasMatrix(matrix);
        previewView.invalidate();
    }

    private void onTopBottomDirectionClick(View view) {
        // The highlight is cleared from every direction icon before this one is marked. The
        // direction itself changes only when the animation is a MoveAnimation.
        clearDirectionSelection();
        topBottomIcon.setBackgroundResource(R.drawable.stroke_white_5);
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            BaseAnimation animation = selectedText.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.Direction.TOP_BOT);
            }
        }
        // The listener is notified even when no text is selected or when its animation is not a
        // MoveAnimation.
        editorListener.onStickerSelected(this.selectedText);
    }

    // Moves the selected sticker so its left edge lines up with the canvas.
    private void alignStickerToCanvas() {
        RectF canvasRect = alignCanvasView.getRawRect();
        RectF stickerRect = selectedSticker.getRawRect();
        // The offset is truncated toward zero by the int cast. For example, canvas left 10.0 and
        // sticker left 35.7 give an offset of -25.7, so the sticker moves by -25 and can end up to
        // one pixel short. This requires selectedSticker to be non-null.
        float offset = canvasRect.left - stickerRect.left;
        selectedSticker.translateX((int) offset);
        updateStickerControls();
    }

    private void onBackgroundColorClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Color", new Bundle());
        showSubPanel(backgroundColorPanel);
    }

    private void onShadowTabClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_shadow", new Bundle());
        resetTextMenus();
        LinearLayout tab = shadowTab;
        Resources resources = getResources();
        int backgroundColor = submenuBackgroundColor;
        // submenuBackgroundColor is a color resource id, and 0 means no theme override. The other
        // menus are reset first so that only this tab is highlighted.
        tab.setBackgroundColor(resources.getColor(backgroundColor == 0 ? R.color.bg_submenu_light : backgroundColor));
        shadowPanel.setVisibility(View.VISIBLE);
    }

    private void deliverPreviewBitmap(ToolbarActionHandler actionHandler) {
        // The bitmap is handed over even when nothing is selected. Only the redraw of a selection
        // is skipped in that case, and the selected image sticker takes priority over the selected
        // text.
        actionHandler.setBitmap(previewBitmap);
        TaggedStickerView sticker = this.selectedSticker;
        if (sticker == null) {
            sticker = selectedText;
            if (sticker == null) {
                return;
            }
        }
        // The flag is set before invalidate so the next draw rebuilds the sticker instead of
        // reusing its previous rendering.
        sticker.needsRedraw = true;
        sticker.invalidate();
    }

    private void startCanvasRedraw() {
        // No completion callback is passed, so nothing is notified when the redraw finishes.
        redrawCanvasAsync(null);
    }

    private void resetTextStyle() {
        selectedText.textStyle.reset();
        // The style is reset in place before the overlay is refreshed, so the refresh draws the
        // default style.
        refreshOverlay(true);
    }

    private void showFirstFontHint() {
        if (hostActivity != null && PrefsHelper.getBooleanPref(y(), "first_font", true)) {
            // The flag is cleared before the tutorial is shown, so a tutorial that throws is not
            // retried on later calls.
            PrefsHelper.putBooleanPref(y(), "first_font", false);
            try {
                showFontTutorial();
            } catch (Exception e) {
                // the hint is optional
            }
        }
    }

    private void redrawCanvasAsync(ActionCallback callback) {
        // The redraw runs on a new thread each time. Two calls in quick succession can therefore
        // run at the same time.
        new Thread(() -> redrawCanvas(callback)).start();
    }

    private void setupTextGradientList() {
        (textGradientAdapter = new ColorPickerDialog(gradients)).setListener(new ColorPickerDialog.Listener() {
            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                // Listeners like this one dereference selectedText without a check, so text must
                // be selected whenever the adapter fires.
                fragment.previousColor = fragment.selectedText.textStyle.gradientColor;
                StyleEditorFragment.this.selectedText.textStyle.gradientIndex = color;
            }

            @Override
            public void onGradientSelected(GradientColors gradient) {
                int id = gradient.id;
                // 23 clears the gradient, 24 opens the custom gradient picker
                if (id == 23) {
                    gradient = null;
                } else if (id == 24) {
                    StyleEditorFragment.this.openGradientPicker(27);
                    return;
                }
                StyleEditorFragment.this.selectedText.textStyle.setGradient(gradient);
                StyleEditorFragment.this.refreshOverlay(true);
            }
        });
        // The gradient swatches are laid out as a vertical grid of 6 columns.
        textGradientRecycler.setLayoutManager(new GridLayoutManager(y(), 6, RecyclerView.VERTICAL, false));
        textGradientRecycler.setAdapter(textGradientAdapter);
    }

    private void updateStickerInputs() {
        if (selectedSticker != null) {
            // Concatenating with an empty string turns the number into its text form. Nothing
            // happens when no sticker is selected.
            stickerSizeInput.setText("" + selectedSticker.getSize());
            stickerRotateInput.setText("" + selectedSticker.getRotate());
        }
    }

    private void onRightLeftDirectionClick(View view) {
        clearDirectionSelection();
        rightLeftIcon.setBackgroundResource(R.drawable.stroke_white_5);
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            BaseAnimation animation = selectedText.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.Direction.RIGHT_LEFT);
            }
        }
        editorListener.onStickerSelected(this.selectedText);
    }

    private void alignStickerOnUiThread() {
        // prepareCanvas runs on a worker thread, so this hop back to the UI thread is needed
        // before the sticker view is moved and the controls are refreshed.
        hostActivity.runOnUiThread(() -> alignStickerToCanvas());
    }

    private void onBackgroundOpacityClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Opacity", new Bundle());
        ((TPScrollView) backgroundPanel).setCanScroll(false);
        showSubPanel(backgroundOpacityPanel);
    }

    private void onBorderTabClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_border", new Bundle());
        resetTextMenus();
        LinearLayout tab = borderTab;
        Resources resources = getResources();
        int backgroundColor = submenuBackgroundColor;
        tab.setBackgroundColor(resources.getColor(backgroundColor == 0 ? R.color.bg_submenu_light : backgroundColor));
        borderPanel.setVisibility(View.VISIBLE);
    }

    private void renderPreviewFor(ToolbarActionHandler actionHandler) {
        // The bitmap is rendered on the calling thread and only delivered on the UI thread. If the
        // fragment has no host activity, the rendered bitmap is dropped.
        renderPreviewBitmap();
        Activity activity = hostActivity;
        if (activity != null) {
            activity.runOnUiThread(() -> deliverPreviewBitmap(actionHandler));
        }
    }

    private void setupTextColorGrid() {
        (textColorGridAdapter = new TabAdapter(colors)).setListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                // The current value is saved in previousColor before being overwritten, so the
                // color that was replaced can still be read afterwards.
                fragment.previousColor = fragment.selectedText.textStyle.textColor;
                StyleEditorFragment.this.selectedText.textStyle.textColor = color;
            }

            @Override
            public void onColorApplied(int color) {
                StyleEditorFragment.this.applyTextColor(color);
            }

            @Override
            public void onColorCleared() {
                // Clearing goes through the same apply path as a picked color, with 0, which is
                // fully transparent in ARGB.
                StyleEditorFragment.this.applyTextColor(0);
            }

            @Override
            public void onCustomColorRequested() {
                StyleEditorFragment.this.openColorPicker(27);
            }
        });
        // The text colors use the same 6-column vertical grid as the gradients. The border,
        // background and sticker colors use a single horizontal row instead.
        textColorRecycler.setLayoutManager(new GridLayoutManager(y(), 6, RecyclerView.VERTICAL, false));
        textColorRecycler.setAdapter(textColorGridAdapter);
    }

    private void updateTextInputs() {
        if (selectedText != null) {
            // Nothing happens when no text is selected, and the inputs keep whatever they showed
            // before.
            textSizeInput.setText("" + selectedText.getTextSize());
            textRotateInput.setText("" + selectedText.getRotate());
        }
    }

    private void setupBorderColorList() {
        (borderColorAdapter = new ColorAdapter(colors)).setListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                fragment.previousColor = fragment.selectedText.textStyle.borderColor;
                StyleEditorFragment.this.selectedText.textStyle.borderColor = color;
            }

            @Override
            public void onColorApplied(int color) {
                StyleEditorFragment.this.applyBorderColor(color);
            }

            @Override
            public void onColorCleared() {
                StyleEditorFragment.this.applyBorderColor(0);
            }

            @Override
            public void onCustomColorRequested() {
                StyleEditorFragment.this.openColorPicker(25);
            }
        });
        borderColorRecycler.setLayoutManager(new LinearLayoutManager(y(), LinearLayoutManager.HORIZONTAL, false));
        borderColorRecycler.setAdapter(borderColorAdapter);
    }

    private void updateSpacingControls() {
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            // Both bars animate from their current position to the converted value. Nothing
            // changes when no text is selected.
            animateProgress(lineSpacingSeekBar, (int) DimensionUtil.toProgress(selectedText.textStyle.lineSpacing, -0.2F, 0.6F));
            animateProgress(letterSpacingSeekBar, (int) DimensionUtil.toProgress(this.selectedText.textStyle.letterSpacing, -20.0F, 100.0F));
        }
    }

    private void selectPresetColor(int position) {
        presetColorAdapter.setSelectedPosition(position);
    }

    private void onBottomTopDirectionClick(View view) {
        clearDirectionSelection();
        bottomTopIcon.setBackgroundResource(R.drawable.stroke_white_5);
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            BaseAnimation animation = selectedText.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.Direction.BOT_TOP);
            }
        }
        editorListener.onStickerSelected(this.selectedText);
    }

    private void onAlignStickerClick(View view) {
        // The canvas is prepared before the alignment reads the canvas rectangle.
        prepareCanvasAsync(() -> alignStickerOnUiThread());
    }

    private void onBackgroundGradientClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Gradient", new Bundle());
        showSubPanel(backgroundGradientPanel);
    }

    private void onBackgroundTabClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_background", new Bundle());
        resetTextMenus();
        LinearLayout tab = backgroundTab;
        Resources resources = getResources();
        int backgroundColor = submenuBackgroundColor;
        tab.setBackgroundColor(resources.getColor(backgroundColor == 0 ? R.color.bg_submenu_light : backgroundColor));
        backgroundPanel.setVisibility(View.VISIBLE);
    }

    private void tintSeekBar(SeekBar bar) {
        // -16777216 is 0xFF000000, opaque black, and -1 is 0xFFFFFFFF, opaque white. SRC_IN
        // recolours the drawable but keeps its own alpha.
        bar.getProgressDrawable().setColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
        int accentColor = this.accentColor;
        // accentColor holds a color resource id, and 0 means no accent is set. In that case the
        // thumb falls back to plain white.
        bar.getThumb().setColorFilter(accentColor != 0 ? getResources().getColor(this.accentColor) : -1, PorterDuff.Mode.SRC_IN);
    }

    private void setupBackgroundColorList() {
        (backgroundColorAdapter = new ColorAdapter(colors)).setListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                fragment.previousColor = fragment.selectedText.textStyle.backgroundColor;
                StyleEditorFragment.this.selectedText.textStyle.backgroundColor = color;
            }

            @Override
            public void onColorApplied(int color) {
                StyleEditorFragment.this.applyBackgroundColor(color);
            }

            @Override
            public void onColorCleared() {
                StyleEditorFragment.this.applyBackgroundColor(0);
            }

            @Override
            public void onCustomColorRequested() {
                StyleEditorFragment.this.openColorPicker(30);
            }
        });
        backgroundColorRecycler.setLayoutManager(new LinearLayoutManager(y(), LinearLayoutManager.HORIZONTAL, false));
        backgroundColorRecycler.setAdapter(backgroundColorAdapter);
    }

    // Shows the animation indicator when any sticker on the canvas has an animation.
    private void updateAnimationIndicator() {
        int index = 0;
        boolean hasAnimation;
        while (true) {
            // An empty container leaves the indicator hidden. Every child must be a
            // TaggedStickerView, or the cast below throws ClassCastException.
            if (index >= stickerContainer.getChildCount()) {
                hasAnimation = false;
                break;
            }
            if (((TaggedStickerView) stickerContainer.getChildAt(index)).animation != null) {
                hasAnimation = true;
                break;
            }
            index++;
        }
        // GONE rather than INVISIBLE, so the indicator takes no layout space when it is hidden.
        animationIndicator.setVisibility(hasAnimation ? View.VISIBLE : View.GONE);
    }

    private void setupStickerColorList() {
        (stickerColorAdapter = new ColorAdapter(colors)).setListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                // This dereferences selectedSticker, so a sticker must be selected whenever this
                // adapter fires.
                fragment.previousColor = fragment.selectedSticker.tintColor;
                StyleEditorFragment.this.selectedSticker.tintColor = color;
            }

            @Override
            public void onColorApplied(int color) {
                StyleEditorFragment.this.applyStickerColor(color);
            }

            @Override
            public void onColorCleared() {
                StyleEditorFragment.this.applyStickerColor(0);
            }

            @Override
            public void onCustomColorRequested() {
                StyleEditorFragment.this.openColorPicker(31);
            }
        });
        stickerColorRecycler.setLayoutManager(new LinearLayoutManager(y(), LinearLayoutManager.HORIZONTAL, false));
        stickerColorRecycler.setAdapter(stickerColorAdapter);
    }

    private void updateTextStyleButtons() {
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            boolean bold = selectedText.textStyle.bold;
            int defaultColor = R.color.white;
            ImageButton button;
            int color;
            if (bold) {
                button = boldButton;
                // Each toggle button is tinted with MULTIPLY: the selected color when its flag is
                // on, otherwise the accent color, falling back to white when accentColor is 0.
                color = ContextCompat.getColor(m1(), R.color.selected);
            } else {
                button = boldButton;
                Context context = m1();
                int accentColor = this.accentColor;
                color = ContextCompat.getColor(context, accentColor == 0 ? R.color.white : accentColor);
            }
            button.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ImageButton italic;
            int italicColor;
            if (this.selectedText.textStyle.italic) {
                if (y() != null) {
                    italic = italicButton;
                    italicColor = ContextCompat.getColor(y(), R.color.selected);
                    italic.setColorFilter(italicColor, PorterDuff.Mode.MULTIPLY);
                }
            } else if (y() != null) {
                italic = italicButton;
                Context context = y();
                int accentColor = this.accentColor;
                italicColor = ContextCompat.getColor(context, accentColor == 0 ? R.color.white : accentColor);
                italic.setColorFilter(italicColor, PorterDuff.Mode.MULTIPLY);
            }
            ImageButton caps;
            int capsColor;
            if (!this.selectedText.textStyle.allCaps) {
                if (y() != null) {
                    caps = capsButton;
                    capsColor = ContextCompat.getColor(y(), R.color.selected);
                    caps.setColorFilter(capsColor, PorterDuff.Mode.MULTIPLY);
                }
            } else if (y() != null) {
                caps = capsButton;
                Context context = y();
                int accentColor = this.accentColor;
                capsColor = ContextCompat.getColor(context, accentColor == 0 ? R.color.white : accentColor);
                caps.setColorFilter(capsColor, PorterDuff.Mode.MULTIPLY);
            }
            ImageButton underline;
            int underlineColor;
            if (this.selectedText.textStyle.underline) {
                if (y() == null) {
                    return;
                }
                underline = underlineButton;
                underlineColor = ContextCompat.getColor(y(), R.color.selected);
            } else {
                if (y() == null) {
                    return;
                }
                underline = underlineButton;
                Context context = y();
                int accentColor = this.accentColor;
                underlineColor = ContextCompat.getColor(context, accentColor != 0 ? accentColor : defaultColor);
            }
            underline.setColorFilter(underlineColor, PorterDuff.Mode.MULTIPLY);
        }
    }
}
