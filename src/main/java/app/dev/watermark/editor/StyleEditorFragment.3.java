package app.dev.watermark.editor;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.gradient.GradientAdapter;
import app.dev.watermark.screen.create.gradient.GradientListener;
import app.dev.watermark.util.ColorPalettes;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.SizeChangeListener;
import app.dev.watermark.ws_view.scroll.TPScrollView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.ScaleAnimation;
import com.solvalor.external.sticker.animation.TimedAnimation;
import com.solvalor.external.sticker.text.PipStickerView;

import app.model.text.ColorPalette;
import java.util.List;

/**
 * Style editor panel that applies its controls to whichever of selectedSticker or selectedText is
 * set. Most seek bars act only when a text is selected, and they bracket drags with onChanging and
 * onChangeFinished on editorListener.
 */
public class StyleEditorFragment extends Fragment {

    private FirebaseAnalytics analytics;
    private Activity hostActivity;
    private Canvas canvas;
    private EditorListener editorListener;
    private RelativeLayout overlayLayout;
    public ImageStickerView selectedSticker = null;
    public PipStickerView selectedText = null;
    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper. The
     * delayed scroll in showEffectPanel is posted here.
     */
    private final Handler handler = new Handler();
    /**
     * stepSize is the distance one nudge button moves a sticker or text. previousGradientIndex
     * holds the gradient index that was active before the last palette selection.
     */
    private int stepSize, previousGradientIndex;
    ImageButton italicButton, spacingStyleButton, alignStyleButton, alignLeftButton2, alignCenterButton,
            boldButton, alignRightButton2;
    View flipHorizontalLayout, editTextLayout, copyTextLayout, deleteTextLayout, copyStickerLayout, deleteStickerLayout,
            flipHorizontalButton, bottomAlignStickerView,
            colorBackgroundLayout, animationToolButton,
            centerVerAlignStickerView;
    View colorTabView, fillRowA, backgroundRowF;
    View borderBackgroundLayout, backgroundTabView;
    View effectTabView, backgroundRowE, animationTabView, capsPanel, effectPanelView, opacityPanel;
    View aniMenuStickerLayout;
    View alignLeftButton3, alignCenterButton3, alignCenterButton2, alignRightButton3;
    View blueTabC, blueTabD;
    View borderRowC, borderRowD;
    View animPanel3, blendPanel3;
    TextView durationAniTextLabel;
    SeekBar outlineSeekBar, shadowSeekBar, alphaSeekBar, letterSpacingBar,
            paddingXBackgroundBar, roundBackgroundBar, blurSeekBar,
            angleSeekBar, angleGradientBackgroundBar;
    SeekBar angleGradientTextBar;
    ImageView alignIconBottom, alignIconTop, alignIconMiddle, alignIconFill, alignIconExtra;
    View fillSwatchFive;
    ButtonLongPress boldButton2, downTextButton, rightTextButton, leftTextButton;
    ButtonLongPress heightDownButton, heightUpButton, moveRightButton, downStickerButton;
    RecyclerView gradientRecyclerView;
    GradientAdapter gradientAdapter2;
    List<ColorPalette> palettes = ColorPalettes.getPalettes();
    RecyclerView letterTextList;
    ColorAdapter fontPicker;
    View scrollContainer;

    /**
     * Wires the sticker nudge buttons. onRelease dereferences selectedSticker with no null check,
     * so these buttons rely on a sticker being selected.
     */
    private void bindMoveButtons() {
        downStickerButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startFontRefreshThread();
            }

            @Override
            public void onHold() {
                clearTouchState();
            }

            @Override
            public void onRelease() {
                // The sign of stepSize sets the direction. The paired buttons use -stepSize and
                // +stepSize on the same axis.
                selectedSticker.moveX(-stepSize);
            }
        });

        heightDownButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startFontRefreshThread();
            }

            @Override
            public void onHold() {
                clearTouchState();
            }

            @Override
            public void onRelease() {
                selectedSticker.moveY(-stepSize);
            }
        });

        moveRightButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startFontRefreshThread();
            }

            @Override
            public void onHold() {
                clearTouchState();
            }

            @Override
            public void onRelease() {
                selectedSticker.moveX(stepSize);
            }
        });

        heightUpButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startFontRefreshThread();
            }

            @Override
            public void onHold() {
                clearTouchState();
            }

            @Override
            public void onRelease() {
                selectedSticker.moveY(stepSize);
            }
        });
        // Each click just forwards the view to its handler, so the handler can tell which control
        // fired.
        flipHorizontalLayout.setOnClickListener(v -> onFontClick2(v));
        bottomAlignStickerView.setOnClickListener(v -> onFontSelectClick2(v));
        centerVerAlignStickerView.setOnClickListener(v -> onRefreshClick(v));
        flipHorizontalButton.setOnClickListener(v -> onAlignRightClick(v));
        editTextLayout.setOnClickListener(v -> openFontPicker(v));
        alignCenterButton3.setOnClickListener(v -> onAlignClick(v));
        copyStickerLayout.setOnClickListener(v -> onStickerClicked(v));
        deleteStickerLayout.setOnClickListener(v -> onConfirmClick(v));
    }

    /**
     * Builds the flat color grid with 10 columns. Black is marked as the selected color before any
     * click happens.
     */
    private void setupPresetColors() {
        fontPicker = new ColorAdapter("");
        fontPicker.selectedColor = Color.BLACK;
        fontPicker.setOnColorClickListener(colorValue -> setOpacityValue(colorValue));
        letterTextList.setLayoutManager(new GridLayoutManager(y(), 10, RecyclerView.VERTICAL, false));
        letterTextList.setAdapter(fontPicker);
    }

    /**
     * Wires the text nudge buttons. Unlike the sticker buttons, these guard selectedText and
     * editorListener against null, so they do nothing harmful with no selection.
     */
    private void bindResizeButtons() {
        leftTextButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startLoadThread();
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }

            @Override
            public void onHold() {
                runDefaultAction();
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }

            @Override
            public void onRelease() {
                // The shift happens before onChanging, so the listener sees the moved position on
                // every release.
                if (selectedText != null)
                    selectedText.shiftX(-stepSize);
                // A release reports onChanging, while tap and hold report onChangeFinished. The
                // listener should treat a release as an intermediate step.
                if (editorListener != null)
                    editorListener.onChanging();
            }
        });

        rightTextButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startLoadThread();
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }

            @Override
            public void onHold() {
                runDefaultAction();
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }

            @Override
            public void onRelease() {
                if (selectedText != null)
                    selectedText.shiftY(-stepSize);
                if (editorListener != null)
                    editorListener.onChanging();
            }
        });

        downTextButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startLoadThread();
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }

            @Override
            public void onHold() {
                runDefaultAction();
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }

            @Override
            public void onRelease() {
                if (selectedText != null)
                    selectedText.shiftX(stepSize);
                if (editorListener != null)
                    editorListener.onChanging();
            }
        });

        boldButton2.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startLoadThread();
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }

            @Override
            public void onHold() {
                runDefaultAction();
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }

            @Override
            public void onRelease() {
                if (selectedText != null)
                    selectedText.shiftY(stepSize);
                if (editorListener != null)
                    editorListener.onChanging();
            }
        });

        copyTextLayout.setOnClickListener(v -> onCopyClick(v));
        deleteTextLayout.setOnClickListener(v -> onPasteClick(v));
        backgroundRowE.setOnClickListener(v -> onEditStickerClick(v));

        alignLeftButton2.setOnClickListener(v -> onFontSelectClick(v));
        alignCenterButton.setOnClickListener(v -> onItalicClick(v));
        spacingStyleButton.setOnClickListener(v -> onStyleClick(v));
        boldButton.setOnClickListener(v -> onRotateClick(v));
        italicButton.setOnClickListener(v -> onEffectClick(v));
        alignStyleButton.setOnClickListener(v -> onCopyClick2(v));
        alignRightButton2.setOnClickListener(v -> onDeleteClick(v));
    }

    /**
     * Replaces the sticker's animation with a timed entrance. The tab highlight is reset and
     * blueTabC is marked even when no sticker is selected.
     */
    private void applyTimedStickerEntrance(View view) {
        if (selectedSticker != null) {
            // The animation is fully configured before onStickerSelected, so the listener never
            // sees a half-set animation. editorListener is not null-checked here.
            selectedSticker.animation = new TimedAnimation();
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            selectedSticker.animation.setStartTime(0L);
            // In and out durations are equal, and the main duration is five times either of them.
            selectedSticker.animation.setInDuration(1000000L);
            selectedSticker.animation.setDuration(5000000L);
            selectedSticker.animation.setOutDuration(1000000L);
            editorListener.onStickerSelected(selectedSticker);
        }
        resetBlueTabsA();
        blueTabC.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    /**
     * Same as applyTimedStickerEntrance, applied to the selected text. It uses the second set of
     * tab highlights (resetBlueTabsB and borderRowC).
     */
    private void applyTimedTextEntrance(View view) {
        if (selectedText != null) {
            selectedText.animation = new TimedAnimation();
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            selectedText.animation.setStartTime(0L);
            selectedText.animation.setInDuration(1000000L);
            selectedText.animation.setDuration(5000000L);
            selectedText.animation.setOutDuration(1000000L);
            editorListener.onStickerSelected(selectedText);
        }
        resetBlueTabsB();
        borderRowC.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    /**
     * Posts to the UI thread because openFontPicker calls this from runInBackground, and view work
     * must run on the main thread.
     */
    private void refreshPreview() {
        hostActivity.runOnUiThread(() -> centerStickerHorizontally());
    }

    /**
     * Disables scrolling while the panel opens. The 200 ms delay before scrolling to the end
     * matches the 200 ms slide-in in slideInPanel.
     */
    private void showEffectPanel(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Round", new Bundle());
        ((TPScrollView) scrollContainer).setCanScroll(false);
        handler.postDelayed(() -> scrollPanelToEndNow(), 200L);
        slideInPanel(effectPanelView);
    }

    /**
     * A selected sticker takes priority. The text is deselected only when no sticker is selected.
     */
    private void onDeselectClick(View view) {
        if (selectedSticker != null) {
            selectedSticker.setSelected(false);
            // postInvalidate can be called from any thread. The text branch uses invalidate, which
            // must run on the UI thread.
            selectedSticker.postInvalidate();
        } else if (selectedText != null) {
            // XOR with true flips toggled on each deselect, so two calls restore its original
            // value.
            selectedText.toggled ^= true;
            selectedText.setSelected(false);
            selectedText.invalidate();
        }
    }

    private void bindFlipButtons() {
        animationToolButton.setOnClickListener(v -> onRotateClick2(v));
        aniMenuStickerLayout.setOnClickListener(v -> onFlipClick2(v));
    }

    /**
     * Every bar here ignores programmatic progress changes (fromUser false), so setting a bar's
     * progress from code never writes back into the text style.
     */
    private void bindShadowSeekBars() {
        angleGradientBackgroundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.backgroundGradientAngle = NetworkUtils.mapProgress(progress, 0f, 90f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    // The cast truncates toward zero, so a mapped 37.9 is stored as 37.
                    selectedText.textStyle.blur = (int) NetworkUtils.mapProgress(progress, 20f, 255f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });

        letterSpacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.letterSpacing = NetworkUtils.mapProgress(progress, 1f, 8f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    // Cast to int like blur. The lower bound passed is 20, not 0.
                    selectedText.textStyle.alpha = (int) NetworkUtils.mapProgress(progress, 20f, 255f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });

        paddingXBackgroundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.paddingX = (int) NetworkUtils.mapProgress(progress, 0f, 60f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });

        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.paddingY = (int) NetworkUtils.mapProgress(progress, 0f, 60f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });

        roundBackgroundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.backgroundRound = NetworkUtils.mapProgress(progress, 0f, 90f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });
    }

    /**
     * Builds the 6-column gradient grid. All callbacks dereference selectedText without a null
     * check, so a text must be selected before the grid is used.
     */
    private void setupGradientPicker() {
        gradientAdapter2 = new GradientAdapter(palettes);
        gradientAdapter2.setListener(new GradientListener() {
            @Override
            public void onPaletteSelected(int index) {
                // Read before the overwrite on the next line. Reversing the two lines would store
                // the new index as the previous one.
                previousGradientIndex = selectedText.textStyle.gradientIndex;
                selectedText.textStyle.gradientIndex = index;
            }

            @Override
            public void onPaletteChosen(ColorPalette palette) {
                // A palette whose first color equals 24 opens the shadow color picker and leaves
                // the text's gradient untouched.
                if (palette.colors.get(0) == 24) {
                    showShadowColorPicker();
                } else {
                    selectedText.textStyle.setGradient(palette);
                    refreshSelection();
                }
            }

            @Override
            public void onNoneChosen() {
                // Passing null clears the gradient. This is the path used when the user chooses no
                // gradient.
                selectedText.textStyle.setGradient(null);
                refreshSelection();
            }
        });
        gradientRecyclerView.setLayoutManager(new GridLayoutManager(y(), 6, RecyclerView.VERTICAL, false));
        gradientRecyclerView.setAdapter(gradientAdapter2);
    }

    private void bindShadowSizeSeekBar() {
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.shadowSize = NetworkUtils.mapProgress(progress, 2f, 15f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });
    }

    /**
     * Maps each tab view to the panel or action it opens.
     */
    private void bindTabClicks() {
        colorBackgroundLayout.setOnClickListener(v -> onTextBackgroundColorClick(v));
        colorTabView.setOnClickListener(v -> onBackgroundOpacityClick(v));
        fillRowA.setOnClickListener(v -> onBackgroundGradientClick(v));
        borderBackgroundLayout.setOnClickListener(v -> showBorderOptions(v));
        backgroundTabView.setOnClickListener(v -> showPaddingOptions(v));
        effectTabView.setOnClickListener(v -> showEffectPanel(v));
        animationTabView.setOnClickListener(v -> saveSticker(v));
    }

    /**
     * Requires a selected text. The index is stored before refreshOverlay(true), so the redraw
     * uses the new effect.
     */
    private void setEffectIndex(int index) {
        selectedText.textStyle.effectIndex = index;
        refreshOverlay(true);
    }

    private void bindAlignButtons() {
        alignLeftButton3.setOnClickListener(v -> selectFirstTab(v));
        alignCenterButton2.setOnClickListener(v -> selectSecondTab(v));
        alignRightButton3.setOnClickListener(v -> selectThirdTab(v));
    }

    /**
     * Sets a scale entrance on the selected sticker with default timing, unlike the timed variant.
     * blueTabD is highlighted whether or not a sticker is selected.
     */
    private void applySimpleEntrance(View view) {
        if (selectedSticker != null) {
            selectedSticker.animation = new ScaleAnimation();
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            editorListener.onStickerSelected(selectedSticker);
        }
        resetBlueTabsA();
        blueTabD.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    /**
     * Sets a scale animation in ENTRANCE mode on the selected text, then highlights borderRowD.
     */
    private void applySimpleExit(View view) {
        if (selectedText != null) {
            selectedText.animation = new ScaleAnimation();
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            editorListener.onStickerSelected(selectedText);
        }
        resetBlueTabsB();
        borderRowD.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    private void openFontPicker(View view) {
        runInBackground(() -> refreshPreview());
    }

    private void saveSticker(View view) {
        // Save is offered only for a selected text while the fragment still has a host activity.
        if (selectedText != null && hostActivity != null) {
            editorListener.onSaveRequested();
        }
    }

    /**
     * Prefers the selected sticker over the selected text. When neither is selected, it returns
     * without notifying the listener.
     */
    private void shareSticker(View view) {
        TaggedStickerView target = (selectedSticker != null) ? selectedSticker : (selectedText != null ? selectedText : null);
        if (target == null)
            return;
        editorListener.onViewSelected(target);
    }

    /**
     * The bounds come from the selected sticker's unitStep and padding, so each sticker gets its
     * own border range. Only user drags are applied, and they dereference selectedSticker
     * directly.
     */
    private void bindStickerSizeSeekBar() {
        outlineSeekBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int size, boolean fromUser) {
                if (fromUser) {
                    float padding = NetworkUtils.mapProgress(size, selectedSticker.unitStep,
                            selectedSticker.padding);
                    selectedSticker.setSizeBorder(padding);
                }
            }
        });
    }

    /**
     * Requests a 200 dp downward offset with zero duration, then a 200 ms animation back to 0,
     * making the panel slide up into place. The offset is converted to pixels for the current
     * screen density.
     */
    private void slideInPanel(View panel) {
        int offset = NetworkUtils.dpToPx(m1(), 200f);
        panel.animate().translationY(offset).setDuration(0).start();
        panel.animate().translationY(0).setDuration(200).start();
        panel.setVisibility(View.VISIBLE);
        // Called after the panel is made visible, so the submenu state is computed with this panel
        // shown.
        updateSubmenuVisibility();
    }

    /**
     * Requires a selected sticker. The color is passed through unchanged.
     */
    private void setBorderColor(int color) {
        selectedSticker.setColorBorder(color);
    }

    /**
     * Controls the text gradient angle. The background gradient angle is set separately by
     * angleGradientBackgroundBar.
     */
    private void bindBackgroundRotation() {
        angleGradientTextBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.textGradientAngle = NetworkUtils.mapProgress(progress, 0f, 90f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChanging();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onChangeFinished();
            }
        });
    }

}
