package app.dev.watermark.editor;

import android.app.Activity;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.CropHandleView;
import app.crop.TextStickerView;
import app.dev.watermark.screen.create.preset.PresetColorAdapter;
import app.dev.watermark.screen.create.swatch.ColorSwatchAdapter;
import app.dev.watermark.screen.create.tabs.TabAdapter;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.SizeChangeListener;
import app.dev.watermark.ws_view.dialog.ColorPickerDialog;
import app.dev.watermark.ws_view.dialog.GradientPickerDialog;
import app.dev.watermark.ws_view.dialog.ToolbarActionHandler;
import app.dev.watermark.ws_view.seekbar.StartPointSeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.WobbleAnimation;
import com.solvalor.external.sticker.text.PipStickerView;
import com.solvalor.external.sticker.text.TextStyle;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import app.model.text.ColorPalette;
import app.model.text.GradientColors;
import java.util.ArrayList;

// Layer properties panel: applies the chosen styles to the selected sticker or text.
public class StyleEditorFragment extends Fragment {
    View aniMenuStickerLayout;
    TextView animFadeButton;
    private View alignStartButton;
    TextView animSlideButton;
    private View alignTopButton;
    View entranceOptionsView;
    private View alignCenterButton4;
    View controlAniStickerLayout;
    View stickerSpeedOption;
    View stickerDirectionOption;
    View stickerLoopOption;
    private EditorListener editorListener;
    StartPointSeekBar curveSeekBar;
    View curveResetButton;
    private int canvasHeight;
    private float panelTop;
    View stickerOptionsPanel;
    private int bottomSheetHeight;
    View stickerSubmenuButton;
    public boolean animationEnabled;
    public boolean panelOpening;
    View textSubmenuButton;
    View borderButton;
    View backgroundButton;
    PresetColorAdapter fontPicker;
    View capsButton;
    View fontButton;
    View controlsButton;
    SeekBar opacitySeekBar;
    View opacityButton;
    RecyclerView colorDecorationList;
    private FirebaseAnalytics firebaseAnalytics;
    View colorChildStickerLayout;
    ColorSwatchAdapter colorSwatchAdapter;
    private int savedColorIndex;
    View exitOptionsPanel;
    SeekBar angleGradientDecorationBar;
    private View animPanel;
    SeekBar shadowBlurSeekBar;
    View effectTabView;
    RecyclerView effectRecycler;
    private Activity hostActivity;
    StartPointSeekBar shadowXSeekBar;
    View bottomPanel2;
    TabAdapter fontColorAdapter;
    StartPointSeekBar shadowYSeekBar;
    SeekBar hueBar;
    SeekBar alphaSeekBar2;
    View doneButton;
    View textEntranceTab;
    TextView animationAniTextLabel;
    EditText sizeEditText;
    TextView controlsAniTextLabel;
    View fillRow;
    EditText rotateEditText;
    View subLayout;
    HorizontalProgressWheelView sizeWheel;
    HorizontalProgressWheelView rotateWheel;
    View controlAniTextLayout;
    View gradientSubBackgroundLayout;
    View textSpeedOption;
    View alphaPanel;
    View bothAniTextLabel;
    View entranceAniTextLabel;
    View textDirectionOption;
    View mainToolsLayout;
    View textLoopOption;
    View saveButton;
    LinearLayout colorSectionButton;
    View exitAniTextLabel;
    View layerButton;
    LinearLayout fontMenuTextLayout;
    LinearLayout colorMenuTextLayout;
    private String fontName;
    LinearLayout aniMenuTextLayout;
    View backgroundRow;
    LinearLayout blurSectionButton;
    View alignLeftButton3;
    LinearLayout shadowMenuTextLayout;
    View alignCenterButton2;
    LinearLayout borderMenuTextLayout;
    View alignRightButton;
    LinearLayout rotateSectionButton;
    View curveAnimPanel;
    LinearLayout backgroundMenuTextLayout;
    View secondAnimPanel;
    LinearLayout curveMenuTextLayout;
    View thirdAnimPanel;
    private PipCanvasView canvasView;
    LinearLayout sizeMenuTextLayout;
    RecyclerView textColorList;
    private View alignEndButton;
    View stickerToolsLayout;
    View textToolsLayout;
    View stickerEntranceTab;
    private View alignBottomButton;
    public ImageStickerView selectedSticker = null;
    public PipStickerView selectedText = null;
    private int layoutResId = 0;

    public interface FontTutorialDoneCallback {
        void onApplied();
    }

    public interface ActionCallback {
        void onClose();
    }

    // kind picks the color being edited; cancelling restores the index saved before the picker opened
    private void showSliderDialog(int kind) {
        int initialColor;
        if (kind == 24) {
            initialColor = selectedText.textStyle.shadowColor;
        } else if (kind == 25) {
            initialColor = selectedText.textStyle.strokeColor;
        } else if (kind == 26) {
            initialColor = selectedText.textStyle.getDecorationColor();
        } else if (kind == 27) {
            initialColor = selectedText.textStyle.getLineColor();
        } else if (kind == 29) {
            initialColor = selectedSticker.getColorFill();
        } else if (kind == 30) {
            initialColor = selectedText.textStyle.letterColor;
        } else if (kind == 31) {
            initialColor = selectedSticker.borderColor;
        } else {
            initialColor = -1;
        }

        ColorPickerDialog picker = new ColorPickerDialog(y(), new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onCancel() {
                // Each kind puts back only its own index from savedColorIndex; kind 28 has no
                // index, and for kind 31 the saved value goes into hueMode.
                if (kind == 24) {
                    selectedText.textStyle.shadowColorIndex = savedColorIndex;
                } else if (kind == 25) {
                    selectedText.textStyle.strokeColorIndex = savedColorIndex;
                } else if (kind == 26) {
                    selectedText.textStyle.decorationColorIndex = savedColorIndex;
                } else if (kind == 27) {
                    selectedText.textStyle.lineColorIndex = savedColorIndex;
                } else if (kind == 28) {
                    // nothing to restore
                } else if (kind == 29) {
                    selectedSticker.colorIndex = savedColorIndex;
                } else if (kind == 30) {
                    selectedText.textStyle.letterColorIndex = savedColorIndex;
                } else if (kind == 31) {
                    selectedSticker.hueMode = savedColorIndex;
                }
                restorePanel();
                showOptionPanel(false);
            }

            @Override
            public void onDone(int color) {
                // Each kind forwards the picked color to its own setter; a kind outside 24..31 is
                // ignored here.
                if (kind == 24) {
                    setTextAlpha(color);
                } else if (kind == 25) {
                    setEffectIndex(color);
                } else if (kind == 26) {
                    applyTextStyleValue(color);
                } else if (kind == 27) {
                    applyEffectValue(color);
                } else if (kind == 28) {
                    applyFontSelection(color);
                } else if (kind == 29) {
                    applyColorFill(color);
                } else if (kind == 30) {
                    applyTextColor(color);
                } else if (kind == 31) {
                    setBorderColor(color);
                }
            }
        }, initialColor, true);

        picker.showDialog();
        // The handles are hidden while the dialog is open so the preview shows the plain layer; a
        // sticker selection takes precedence over a text selection.
        TaggedStickerView stickerView = selectedSticker != null ? selectedSticker : selectedText;
        if (stickerView != null) {
            stickerView.showHandles = false;
            stickerView.invalidate();
        }
        // The worker thread starts only after the dialog is shown and the handles are hidden.
        new Thread(() -> applyColorAsync(picker)).start();
    }

    private void applyEffectValue(int alpha) {
        selectedText.textStyle.setLineColor(alpha);
        this.refreshOverlay(true);
    }

    private void bindToolButtons() {
        stickerSubmenuButton.setOnClickListener((v) -> showStickerSubmenu(v));
        textSubmenuButton.setOnClickListener((v) -> showTextSubmenu(v));
        borderButton.setOnClickListener((v) -> onBorderClick(v));
        backgroundButton.setOnClickListener((v) -> onBackgroundClick(v));
        capsButton.setOnClickListener((v) -> onCapsClick(v));
        fontButton.setOnClickListener((v) -> onFontClick(v));
        controlsButton.setOnClickListener((v) -> onControlsClick(v));
        opacityButton.setOnClickListener((v) -> onOpacityClick(v));
    }

    // Tab layout Animation 1
    private void onStickerEntranceClick(View view) {
        // Any existing animation is replaced by a new WobbleAnimation in entrance mode before the
        // listener is told about the sticker.
        CropHandleView sticker = selectedSticker;
        if (sticker != null) {
            sticker.animation = new WobbleAnimation();
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            StyleEditorFragment.this.editorListener.onStickerSelected(selectedSticker);
        }
        // The tab highlight is reset and set even when no sticker is selected.
        resetBlueTabsA();
        stickerEntranceTab.setBackgroundResource(R.drawable.bg_ani_select);
    }

    // Tab layout Animation1 for Text
    private void btnAnimationText(View view) {
        // Same as the sticker entrance tab, but it acts on the selected text and resets the text
        // tab group.
        CropHandleView text = selectedText;
        if (text != null) {
            text.animation = new WobbleAnimation();
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            StyleEditorFragment.this.editorListener.onStickerSelected(selectedText);
        }
        resetBlueTabsB();
        textEntranceTab.setBackgroundResource(R.drawable.bg_ani_select);
    }

    // Moves the sticker so it is centered vertically on the canvas
    private void rawRectView() {
        RectF canvasRect = this.canvasView.getRawRect();
        RectF stickerRect = selectedSticker.getRawRect();
        // Moves the sticker top to the canvas top plus half the spare height. Example: canvas top
        // 0, height 1000; sticker top 100, height 200 gives 0 - 100 + (1000 - 200) / 2 = 300, so
        // the new top is 400 and the centre lands at 500.
        float offsetY = canvasRect.top - stickerRect.top + (canvasRect.height() - stickerRect.height()) / 2.0F;
        // The cast truncates toward zero, so a fractional offset can leave the sticker up to one
        // pixel off centre.
        selectedSticker.translateY((int) offsetY);
        StyleEditorFragment.this.startFontRefreshThread();
    }

    private void selectFirstTab(View view) {
        View panel = curveAnimPanel;
        // Tapping the tab that is already open does nothing, so the slide-in is not played again.
        if (isVisible(panel)) {
            return;
        }
        clearBackdropGroup();
        slideInPanel(panel);
        resetBorderBackgrounds();
        alignLeftButton3.setBackgroundResource(R.drawable.border_green_color);
    }

    private void closePanel(View view) {
        StyleEditorFragment.this.notifyStickerBitmapSaved();
    }

    //  Style Alpha
    private void bindAlphaHueSeekBars() {
        alphaSeekBar2.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int value, boolean fromUser) {
                // Only touches by the user are applied, so setting progress from code does not
                // write back to the sticker.
                if (fromUser && StyleEditorFragment.this.hasSticker()) {
                    // The mapped value is truncated to int before it becomes the bitmap alpha.
                    float display = NetworkUtils.mapProgress(value, 20.0F, 255.0F);
                    selectedSticker.setBitmapAlpha((int) display);
                }
            }
        });
        angleGradientDecorationBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int value, boolean fromUser) {
                if (fromUser && StyleEditorFragment.this.hasSticker()) {
                    float display = NetworkUtils.mapProgress(value, 0.0F, 90.0F);
                    // The angle is stored as a float without truncation, so invalidate is called
                    // by hand to redraw with it.
                    selectedSticker.gradientAngle = display;
                    selectedSticker.invalidate();
                }
            }
        });
        hueBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int value, boolean fromUser) {
                if (fromUser && StyleEditorFragment.this.hasSticker()) {
                    float display = NetworkUtils.mapProgress(value, 0.0F, 180.0F);
                    // The mapped value is truncated to int before it becomes the hue.
                    selectedSticker.setHue((int) display);
                }
            }
        });
    }

    //  Color picker
    private void showColorPicker(int kind) {
        GradientPickerDialog picker = new GradientPickerDialog(y(), new GradientPickerDialog.GradientPickerListener() {
            @Override
            public void onCancel() {
                // Only kinds 26, 27 and 29 have a gradient index to restore; any other kind just
                // restores the panel.
                if (kind == 26) {
                    selectedText.textStyle.decorationGradientIndex = savedColorIndex;
                } else if (kind == 27) {
                    selectedText.textStyle.lineGradientIndex = savedColorIndex;
                } else if (kind == 29) {
                    selectedSticker.gradientIndex = savedColorIndex;
                }
                restorePanel();
                showOptionPanel(false);
            }

            @Override
            public void onDone(GradientColors colors) {
                if (kind == 26) {
                    selectedText.textStyle.setDecorationGradient(colors);
                } else if (kind == 27) {
                    selectedText.textStyle.setLineGradient(colors);
                } else if (kind == 29) {
                    if (selectedSticker != null) {
                        selectedSticker.setGradientModel(colors);
                    }
                    return;
                }
                refreshOverlay(true);
            }
        }, true);
        picker.show();
        TaggedStickerView stickerView = selectedSticker != null ? selectedSticker : selectedText;
        if (stickerView != null) {
            stickerView.showHandles = false;
            stickerView.invalidate();
        }
        // The current gradient is loaded into the picker after it is shown; a kind other than 26,
        // 27 or 29 leaves the picker's own default.
        GradientColors gradient;
        if (kind == 26) {
            gradient = selectedText.textStyle.getDecorationGradient();
            picker.setGradient(gradient);
        } else if (kind == 27) {
            gradient = selectedText.textStyle.getLineGradient();
            picker.setGradient(gradient);
        } else if (kind == 29) {
            gradient = selectedSticker.getGradientModel();
            picker.setGradient(gradient);
        }

        new Thread(() -> applyShadowAsync(picker)).start();
    }

    private void applyTextColor(int color) {
        selectedText.textStyle.letterColor = color;
        this.refreshOverlay(true);
    }

    private void bindSectionButtons() {
        colorSectionButton.setOnClickListener((v) -> onTextControlsClick(v));
        fontMenuTextLayout.setOnClickListener((v) -> onTextFontClick(v));
        colorMenuTextLayout.setOnClickListener((v) -> onColorClick(v));
        aniMenuTextLayout.setOnClickListener((v) -> onColorOpenClick(v));
        backgroundMenuTextLayout.setOnClickListener((v) -> onSpaceClick(v));
        blurSectionButton.setOnClickListener((v) -> onTextOpacityClick(v));
        shadowMenuTextLayout.setOnClickListener((v) -> onTextShadowClick(v));
        borderMenuTextLayout.setOnClickListener((v) -> onTextBorderClick(v));
        rotateSectionButton.setOnClickListener((v) -> onTextBackgroundClick(v));
        curveMenuTextLayout.setOnClickListener((v) -> showCurveOptions(v));
        sizeMenuTextLayout.setOnClickListener((v) -> showTextSizeOptions(v));
    }

    private void bindOpacitySeekBar() {
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar barv, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    // The mapped alpha is written straight into the text style; only user drags
                    // are applied.
                    int alpha = (int) NetworkUtils.mapProgress(progress, 20.0F, 255.0F);
                    selectedText.textStyle.alpha = alpha;
                    StyleEditorFragment.this.refreshSelection();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar barv) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStart();
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar barv) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStop();
                }

            }
        });
    }

    private void showShadowColorPicker() {
        ToolbarActionHandler toolbar = new ToolbarActionHandler(y(), new ToolbarActionHandler.ToolbarActionListener() {
            @Override
            public void onCancel() {
                // Cancel restores the saved palette index and the panel but, unlike the color
                // pickers, does not call showOptionPanel(false).
                selectedText.textStyle.shadowPaletteIndex = savedColorIndex;
                restorePanel();
            }

            @Override
            public void onDone(ColorPalette palette) {
                selectedText.textStyle.setShadowPalette(palette);
                refreshSelection();
            }
        }, true);
        // The picker opens with the current shadow of the selected text, which must be set before
        // this is called.
        toolbar.setShadow(TextStyle.shadowOf(selectedText.textStyle));
        toolbar.show();
        TaggedStickerView stickerView = selectedSticker != null ? selectedSticker : selectedText;
        if (stickerView != null) {
            stickerView.showHandles = false;
            stickerView.invalidate();
        }
        new Thread(() -> StyleEditorFragment.this.runToolbarAction(toolbar)).start();
    }

    private void applyColorFill(int color) {
        if (selectedSticker != null) {
            selectedSticker.setColorFill(color);
        }
    }

    private void bindAlignButtons2() {
        alignEndButton.setOnClickListener((v) -> onLayerBackClick(v));
        alignBottomButton.setOnClickListener((v) -> onCancelClick(v));
        alignStartButton.setOnClickListener((v) -> deselectItem(v));
        alignTopButton.setOnClickListener((v) -> shareSticker(v));
        alignCenterButton4.setOnClickListener((v) -> closePanel(v));
    }

    private void updateColorOpen(View view) {
        animFadeButton.setAlpha(1.0F);
        animSlideButton.setAlpha(0.3F);

        // INVISIBLE keeps the hidden layout's space, so switching between the two tabs does not
        // shift the surrounding views.
        controlAniStickerLayout.setVisibility(View.INVISIBLE);
        entranceOptionsView.setVisibility(View.VISIBLE);
    }

    private void btnControlsText(View view) {
        animationAniTextLabel.setAlpha(1.0F);
        controlsAniTextLabel.setAlpha(0.3F);
        controlAniTextLayout.setVisibility(View.INVISIBLE);
        subLayout.setVisibility(View.VISIBLE);
    }

    private void alignChildOptionPanel() {
        // rawRectView moves a view, so it is posted to the UI thread; runOnUiThread runs it at
        // once if the caller is already there.
        hostActivity.runOnUiThread(() -> rawRectView());
    }

    private void selectSecondTab(View view) {
        View panel = secondAnimPanel;
        if (isVisible(panel)) {
            return;
        }
        clearBackdropGroup();
        slideInPanel(panel);
        resetBorderBackgrounds();
        alignCenterButton2.setBackgroundResource(R.drawable.border_green_color);
    }

    private void onSaveClick(View view) {
        StyleEditorFragment.this.notifyStickerBitmapSaved();
    }

    private void bindCurveSeekBar() {
        curveSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnValueChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                TextStickerView text = selectedText;
                if (text != null) {
                    // The cached bitmap is dropped and a redraw is flagged so the text is rendered
                    // again with the new curve instead of the old image.
                    text.textStyle.curve = (int) value;
                    text.cachedBitmap = null;
                    text.needsRedraw = true;
                    StyleEditorFragment.this.refreshSelection();
                }
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStop();
                }
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStart();
                }
            }
        });
        curveResetButton.setOnClickListener((v) -> onCurveResetClick(v));
    }

    // Slides the sticker options panel up and shrinks the canvas to make room for it
    private void openStickerOptions() {
        // The height is read before the selection check and is kept even when nothing is opened.
        bottomSheetHeight = stickerOptionsPanel.getHeight();
        if (selectedSticker != null && hostActivity != null) {
            // These flags are set before the panel becomes visible, so code that reads them sees
            // the opening state for the whole slide-in.
            panelOpening = true;
            animationEnabled = false;
            stickerOptionsPanel.setVisibility(View.VISIBLE);
            mainToolsLayout.setVisibility(View.INVISIBLE);
            // Places the panel one full panel height below its resting spot with no delay, so the
            // next call slides it up into view over 200 ms.
            stickerOptionsPanel.animate().translationY(bottomSheetHeight).setDuration(0L).start();
            stickerOptionsPanel.animate().translationY(0.0F).setDuration(200L).start();
            // Example: if panelTop is 900 and the converted 60 is 120, shrink is 780; with
            // canvasHeight 1600 the canvas is resized from 1600 to 820.
            int shrink = (int) (panelTop - NetworkUtils.dpToPx(hostActivity, 60.0F));
            int height = canvasHeight;
            resizeCanvas(height, height - shrink);
        }
    }

    private void applyTextStyleValue(int color) {
        selectedText.textStyle.setDecorationColor(color);
        this.refreshSelection();
    }

    private void bindFooterButtons() {
        saveButton.setOnClickListener((v) -> onSaveClick(v));
        layerButton.setOnClickListener((v) -> onLayerClick(v));
    }

    private void bindShadowSeekBars() {
        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar barv, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    // Only user drags with a text selected change the blur; the mapped value is
                    // truncated to int.
                    selectedText.textStyle.shadowBlur = (int) NetworkUtils.mapProgress(progress, 100.0F, 70.0F);
                    StyleEditorFragment.this.refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar barv) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar barv) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStop();
                }
            }
        });
        shadowXSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnValueChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                // The long value from the bar is cast to int for the horizontal shadow offset.
                selectedText.textStyle.shadowDx = (int) value;
                StyleEditorFragment.this.refreshSelection();
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStop();
                }
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStart();
                }
            }
        });
        shadowYSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnValueChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                // The long value from the bar is cast to int for the vertical shadow offset.
                selectedText.textStyle.shadowDy = (int) value;
                StyleEditorFragment.this.refreshSelection();
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStop();
                }
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onTrackingStart();
                }
            }
        });
    }

    // 0 clears the color list, any other value is added to it
    private void applyFontSelection(int color) {
        if (color == 0) {
            fontPicker.setColors(null);
            selectedText.textStyle.setMultiColors(null);
        } else {
            fontPicker.addColor(color);
            ArrayList list = new ArrayList<>(fontPicker.getColors());
            selectedText.textStyle.setMultiColors(list);
        }
        this.refreshSelection();
    }

    private void prepareLabelEdit() {
        // String concatenation turns a null label into the text "null", so fontName is never null
        // here.
        fontName = "" + selectedSticker.label;
        editorListener.onPickerAction(() -> onLabelEdited());
    }

    private void showStickerAnimControls(View view) {
        BaseAnimation animation = selectedSticker.animation;
        int visible = View.VISIBLE;
        // Without an animation nothing in the panel changes except a toast; the controls below
        // read selectedSticker.animation and need it set.
        if (animation == null) {
            Toast.makeText(hostActivity, "no animation", Toast.LENGTH_SHORT).show();
            return;
        }
        animFadeButton.setAlpha(0.3F);
        animSlideButton.setAlpha(1.0F);
        entranceOptionsView.setVisibility(View.INVISIBLE);
        controlAniStickerLayout.setVisibility(View.VISIBLE);
        // Each control row is shown only when the current animation supports it; GONE rather than
        // INVISIBLE lets the other rows close the gap.
        stickerSpeedOption.setVisibility(selectedSticker.animation.hasSpeedControl ? View.VISIBLE : View.GONE);
        stickerDirectionOption.setVisibility(selectedSticker.animation.hasDirectionControl ? View.VISIBLE : View.GONE);
        stickerLoopOption.setVisibility(!selectedSticker.animation.hasLoopControl ? View.GONE : visible);
        updateAnimationControls();
    }

    private void showTextAnimControls(View view) {
        BaseAnimation animation = selectedText.animation;
        int visible = View.VISIBLE;
        // Same guard as the sticker version; this one reads selectedText.animation, so a text must
        // be selected before it is called.
        if (animation == null) {
            Toast.makeText(hostActivity, "no animation", Toast.LENGTH_SHORT).show();
            return;
        }
        animationAniTextLabel.setAlpha(0.3F);
        controlsAniTextLabel.setAlpha(1.0F);
        subLayout.setVisibility(View.INVISIBLE);
        controlAniTextLayout.setVisibility(View.VISIBLE);
        textSpeedOption.setVisibility(selectedText.animation.hasSpeedControl ? View.VISIBLE : View.GONE);
        textDirectionOption.setVisibility(selectedText.animation.hasDirectionControl ? View.VISIBLE : View.GONE);
        textLoopOption.setVisibility(!selectedText.animation.hasLoopControl ? View.GONE : visible);
        updateAnimationControls();
    }

    private void onCenterVerticalClick(View view) {
        runWhenReady(() -> alignChildOptionPanel());
    }

    private void selectThirdTab(View view) {
        View panel = thirdAnimPanel;
        if (isVisible(panel)) {
            return;
        }
        clearBackdropGroup();
        slideInPanel(panel);
        resetBorderBackgrounds();
        alignRightButton.setBackgroundResource(R.drawable.border_green_color);
    }

    private void onLayerClick(View view) {
        StyleEditorFragment.this.notifyStickerBitmapChanged();
    }

    private void bindScrollAndTextWatchers() {
        sizeWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void a() {
            }

            @Override
            public void onScroll(float deltaX, float deltaY) {
                if (selectedSticker != null) {
                    // A positive delta zooms in; zero or negative zooms out, so a zero delta still
                    // counts as a zoom-out step.
                    if (deltaX > 0.0F) {
                        selectedSticker.zoomIn();
                    } else {
                        selectedSticker.zoomOut();
                    }

                    // Setting the text fires the size watcher below, which parses this value and
                    // calls setSize again, so each wheel step also writes the size a second time
                    // through the text field.
                    sizeEditText.setText("" + selectedSticker.getSize());
                }

            }

            @Override
            public void c() {
            }
        });
        rotateWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void a() {
            }

            @Override
            public void onScroll(float deltaX, float deltaY) {
                if (selectedSticker != null) {
                    // A positive delta rotates right; zero or negative rotates left.
                    if (deltaX > 0.0F) {
                        selectedSticker.rotateRight();
                    } else {
                        selectedSticker.rotateLeft();
                    }

                    // Setting the text fires the rotate watcher below, which parses this value and
                    // calls setRotate again with the same degrees.
                    rotateEditText.setText("" + selectedSticker.getRotate());
                }

            }

            @Override
            public void c() {
            }
        });
        sizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int end, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedSticker != null) {
                    try {
                        float size = Float.parseFloat(sizeEditText.getText().toString());
                        // Zero, negative and NaN sizes are dropped here (NaN > 0 is false), so the
                        // sticker keeps its last valid size.
                        if (size > 0.0F) {
                            selectedSticker.setSize(size);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
        rotateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int end, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedSticker != null) {
                    try {
                        int degrees = Integer.parseInt(rotateEditText.getText().toString());
                        selectedSticker.setRotate(degrees);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }
}
