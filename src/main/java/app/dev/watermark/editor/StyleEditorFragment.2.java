package app.dev.watermark.editor;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import app.dev.watermark.screen.create.colors.ColorAdapter;
import app.dev.watermark.screen.create.colors.ColorListener;
import app.dev.watermark.screen.create.colors.TabAdapter;
import app.dev.watermark.screen.create.fonts.FontListAdapter;
import app.dev.watermark.screen.create.picker.ColorPickerDialog;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.util.ColorPalettes;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.SizeChangeListener;
import app.dev.watermark.ws_view.scroll.TPScrollView;
import app.dev.watermark.ws_view.seekbar.StartPointSeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.MoveAnimation;
import app.crop.TextStickerView;
import com.solvalor.external.sticker.text.TextStyle;

import app.model.text.ColorPalette;
import app.model.text.GradientColors;
import lib.core.base.view.AbstractTextView;
import app.crop.CropHandleView;
import java.util.List;

/**
 * Style editor for the selected text or sticker. selectedText and selectedSticker decide which
 * panels apply. One previousValue field is shared by every list that reports value changes.
 */
public class StyleEditorFragment extends Fragment {

    View textColorButton;
    TextView stickerAnimationTab;
    View gradientFlipButton;
    TextView stickerControlsTab;
    View stickerAnimInfoLayout;
    View scrollContainer;
    View stickerModeBothButton;
    View curveOptionsPanel;
    View stickerModeEntranceButton;
    View sizeOptionsPanel;
    RecyclerView textGradientRecycler;
    View stickerModeExitButton;
    private StyleEditorFragment.EditorListener editorListener;
    ImageButton alignLeftButton;
    ColorPickerDialog textGradientAdapter;
    SeekBar stickerAnimDurationBar;
    private Matrix inverseCanvasMatrix;
    ImageButton alignCenterButton;
    StartPointSeekBar startPointSeekBar;
    TextView stickerAnimDurationLabel;
    ImageButton alignRightButton;
    View outlinePanel;
    View aniChildStickerLayout;
    private int bottomSheetHeight;
    TextView outlineLabel;
    View infoDelayAniStickerLayout;
    RecyclerView borderColorRecycler;
    View textOptionsLayout;
    ImageView moveLeftRightAniStickerIcon;
    private int panelHeight;
    TabAdapter borderColorAdapter;
    View aniChildTextLayout;
    ImageView moveRightLeftAniStickerIcon;
    RecyclerView secondaryColorRecycler;
    View colorChildStickerLayout;
    ImageView moveTopBottomAniStickerIcon;
    public boolean animationEnabled;
    ColorAdapter secondaryColorAdapter;
    View opacityChildStickerLayout;
    ImageView moveBottomTopAniStickerIcon;
    ImageView moveLeftTopAniStickerIcon;
    private RelativeLayout overlayLayout;
    ImageView moveRightBottomAniStickerIcon;
    ImageView moveLeftBottomAniStickerIcon;
    private Canvas canvas;
    ImageView moveRightTopAniStickerIcon;
    RecyclerView stickerGradientRecycler;
    private FirebaseAnalytics analytics;
    RecyclerView textColorRecycler;
    ColorPickerDialog stickerGradientAdapter;
    // Value replaced by the latest preview, kept so it can be restored
    private int previousValue;
    RecyclerView fontRecycler;
    ColorAdapter textColorAdapter;
    View copyStickerLayout;
    private View animationPanelView;
    FontListAdapter fontAdapter;
    View deleteStickerLayout;
    RecyclerView stickerColorRecycler;
    private Activity hostActivity;
    List<FontItem> fonts;
    View centerVerAlignStickerView;
    TabAdapter stickerColorAdapter;
    View textAnimNoneButton;
    View bottomAlignStickerView;
    View textMoveAnimButton;
    View textFadeAnimButton;
    ColorAdapter shadowColorAdapter;
    View textZoomAnimButton;
    SeekBar shadowSeekBar;
    View colorSubBackgroundTextLayout;
    View textRotateAnimButton;
    ButtonLongPress moveUpButton;
    private RectF boundRect;
    TextView textAnimationTab;
    ButtonLongPress moveDownButton;
    TextView textControlsTab;
    View capsPanel;
    ButtonLongPress moveLeftButton;
    ButtonLongPress moveRightButton;
    View fontListPanel;
    View closeButton;
    View textModeBothButton;
    View bottomPanel;
    View textPanel;
    View defaultOptionsLayout;
    View textModeEntranceButton;
    View alphaPanel;
    View stickerOptionsLayout;
    View textModeExitButton;
    View borderPanel;
    SeekBar textAnimDurationBar;
    View opacityPanel;
    View curveAnimPanel;
    TextView textAnimDurationLabel;
    View backSubMenuButton;
    View backgroundBorderPanel;
    View blendPanel;
    View alignPanel;
    View backgroundPaddingPanel;
    View effectPanel;
    ImageView moveLeftRightAniTextIcon;
    View animPanel;
    ImageView moveRightLeftAniTextIcon;
    View paddingPanel;
    ImageView moveTopBottomAniTextIcon;
    ImageView moveBottomTopAniTextIcon;
    ImageView moveLeftTopAniTextIcon;
    View glowPanel;
    LinearLayout sizeMenuLayout;
    ImageView moveRightBottomAniTextIcon;
    View shadowPanel;
    private PipCanvasView canvasView;
    LinearLayout curveMenuLayout;
    ImageView moveLeftBottomAniTextIcon;
    View stickerAnimNoneButton;
    ImageView moveRightTopAniTextIcon;
    View stickerMoveAnimButton;
    View textGradientButton;
    View stickerFadeAnimButton;
    View textPaletteButton;
    View stickerZoomAnimButton;
    View fontMenuPanel;
    View textSolidColorButton;
    View stickerRotateAnimButton;
    /**
     * These three lists are shared by every color and gradient adapter built here.
     */
    List<Integer> colors = ColorPalettes.getColors();
    List<GradientColors> gradients = ColorPalettes.getGradients();
    List<ColorPalette> palettes = ColorPalettes.getPalettes();
    public ImageStickerView selectedSticker = null;
    public TextStickerView selectedText = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * postDelayed callbacks run there.
     */
    private final Handler handler = new Handler();
    private int panelColorMode = 0;
    /**
     * 0 means no submenu background has been chosen; the menus then fall back to
     * R.color.bg_submenu_light.
     */
    private int submenuBackgroundRes = 0;
    private int gravityMode = 0;
    private int fontSelectedIndex = 0;
    private int lastSelectedIndex = 0;
    public int currentTab = 0;
    UndoRedoHistory.StateListener undoRedoListener = new UndoRedoHistory.StateListener() {
        @Override
        public void onUndoAvailable(boolean available) {
            // Forwards history availability to the host. editorListener must be set before any
            // history callback arrives.
            if (available) {
                StyleEditorFragment.this.editorListener.onUndoEnabled();
            } else {
                StyleEditorFragment.this.editorListener.onUndoDisabled();
            }
        }

        @Override
        public void onRedoAvailable(boolean available) {
            if (available) {
                StyleEditorFragment.this.editorListener.onRedoEnabled();
            } else {
                StyleEditorFragment.this.editorListener.onRedoDisabled();
            }
        }
    };

    private void refreshPanelVisibility() {
        // Runs only when no text is selected. With a sticker selected, its options are hidden;
        // with nothing selected, the sheet animates instead. Either way the default options are
        // hidden. 4 is View.INVISIBLE, which keeps the layout space.
        if (this.selectedText == null) {
            if (this.selectedSticker != null) {
                stickerOptionsLayout.setVisibility(4);
            } else {
                this.animateSheetView();
            }

            defaultOptionsLayout.setVisibility(4);
        }

        // Runs only when no sticker is selected and animationEnabled is set. It hides the text
        // options, or animates the bottom sheet when nothing is selected, and then hides the
        // default options.
        if (this.selectedSticker == null && this.animationEnabled) {
            if (this.selectedSticker == null) {
                if (this.selectedText != null) {
                    textOptionsLayout.setVisibility(4);
                } else {
                    this.animateBottomSheet();
                }

                defaultOptionsLayout.setVisibility(4);
            }
        }
    }

    private void onMoveLeftTopTextClick(View view) {
        this.resetTextMoveIcons();
        this.moveLeftTopAniTextIcon.setBackgroundResource(R.drawable.stroke_white_5);
        CropHandleView text = this.selectedText;
        if (text != null) {
            BaseAnimation animation = text.animation;
            // The direction changes only if the text already has a MoveAnimation. Otherwise the
            // icon is still highlighted, but the model is left unchanged.
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.A_C);
            }
        }

        // Called even with no selected text, in which case the listener receives null.
        this.editorListener.onStickerSelected(this.selectedText);
    }

    private void alignStickerRight() {
        RectF canvasBounds = this.canvasView.getRawRect();
        RectF stickerBounds = this.selectedSticker.getRawRect();
        // Shifts the sticker so its right edge meets the canvas's right edge. With canvas right
        // 1080 and sticker right 900, dx is 180. A sticker already past the edge gets a negative
        // dx and moves left.
        float dx = canvasBounds.right - stickerBounds.right;
        this.selectedSticker.translateX((int) dx);
        this.refreshCanvas();
    }

    private void showBorderOptions(View view) {
        this.analytics.logEvent("scr_create_logo_Text_Background_Border", new Bundle());
        ((TPScrollView) this.scrollContainer).setCanScroll(false);
        this.slideInPanel(this.backgroundBorderPanel);
    }

    private void showTextSizeOptions(View view) {
        this.analytics.logEvent("scr_create_logo_text_click_size", new Bundle());
        this.resetAllPanels();
        LinearLayout menuLayout = this.sizeMenuLayout;
        Resources resources = this.getResources();
        int colorRes = this.submenuBackgroundRes;
        // A submenuBackgroundRes of 0 means none has been chosen, and the light submenu color is
        // used. Other panels are reset first, so only this submenu stays visible (0 is
        // View.VISIBLE).
        menuLayout.setBackgroundColor(resources.getColor(colorRes == 0 ? R.color.bg_submenu_light : colorRes));
        this.sizeOptionsPanel.setVisibility(0);

    }

    private void refreshTextStyle() {
        this.updateSubmenuVisibility();
    }

    private void setupStickerColorGrid() {
        this.stickerColorAdapter = new TabAdapter(this.colors);
        this.stickerColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int value) {
                // Stores the sticker's old value before overwriting it. A sticker must be selected
                // when this fires.
                StyleEditorFragment.this.previousValue = StyleEditorFragment.this.selectedSticker.colorValue;
                StyleEditorFragment.this.selectedSticker.colorValue = value;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applyColorFill(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.applyColorFill(0);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.showCustomColorPicker(29);
            }
        });


        // A 6-column grid; orientation 1 is RecyclerView.VERTICAL.
        this.stickerColorRecycler.setLayoutManager(new GridLayoutManager(this.y(), 6, 1, false));
        this.stickerColorRecycler.setAdapter(this.stickerColorAdapter);
    }

    private void postUndoRedoRefresh() {
        // UndoRedoHistory callbacks reach editorListener, which updates UI, so they are sent
        // through the UI thread.
        this.hostActivity.runOnUiThread(this::refreshUndoRedoState);
    }

    private void setupTextColorList() {
        this.textColorAdapter = new ColorAdapter(this.colors);
        this.textColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int value) {
                // Stores the old text color value before the new one goes in. Text must be
                // selected when this fires.
                StyleEditorFragment.this.previousValue = StyleEditorFragment.this.selectedText.style.colorValue;
                StyleEditorFragment.this.selectedText.style.colorValue = value;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applyTextColor(color);
            }

            @Override
            public void onNoneSelected() {
                // "None" sets the color to 0 directly and refreshes the overlay, rather than going
                // through applyTextColor.
                StyleEditorFragment.this.selectedText.style.color = 0;
                StyleEditorFragment.this.refreshOverlay(true);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.showCustomColorPicker(24);
            }
        });


        // A single horizontal row; orientation 0 is RecyclerView.HORIZONTAL.
        this.textColorRecycler.setLayoutManager(new LinearLayoutManager(this.y(), 0, false));
        this.textColorRecycler.setAdapter(this.textColorAdapter);
    }

    private void refreshAlignmentButtons() {
        if (this.selectedText != null) {
            // All three buttons are cleared first, so at most one shows the selected tint. An
            // alignment matching none of the three leaves all of them plain.
            this.resetAlignmentButtons();
            int alignment = this.selectedText.style.alignment;
            ImageButton button;
            if (alignment == TextStyle.ALIGN_LEFT) {
                button = this.alignLeftButton;
                button.setColorFilter(ContextCompat.getColor(this.m1(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            } else if (alignment == TextStyle.ALIGN_CENTER) {
                button = this.alignCenterButton;
                button.setColorFilter(ContextCompat.getColor(this.m1(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            } else if (alignment == TextStyle.ALIGN_RIGHT) {
                button = this.alignRightButton;
                button.setColorFilter(ContextCompat.getColor(this.m1(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            }

            this.tintButtons();
        }

    }

    private void refreshUndoRedoState() {
        UndoRedoHistory.refreshButtonStates(this.undoRedoListener);
    }


    private void onMoveLeftBottomTextClick(View view) {
        this.resetTextMoveIcons();
        this.moveLeftBottomAniTextIcon.setBackgroundResource(R.drawable.stroke_white_5);
        CropHandleView text = this.selectedText;
        if (text != null) {
            BaseAnimation animation = text.animation;
            // As with the other direction icons, only an existing MoveAnimation takes the
            // direction.
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.D_B);
            }
        }

        this.editorListener.onStickerSelected(this.selectedText);
    }

    private void postAlignStickerRight() {
        // runOnUiThread runs at once if already on the UI thread, and posts otherwise.
        this.hostActivity.runOnUiThread(this::alignStickerRight);
    }

    private void scrollPanelToEnd() {
        View container = this.scrollContainer;
        // Scrolls to x equal to the container's own width, which moves the view toward its right
        // end.
        container.scrollTo(container.getWidth(), 0);
    }

    private void showCurveOptions(View view) {
        this.analytics.logEvent("scr_create_logo_text_click_curve", new Bundle());
        this.resetAllPanels();
        LinearLayout menuLayout = this.curveMenuLayout;
        Resources resources = this.getResources();
        int colorRes = this.submenuBackgroundRes;
        // Same fallback as the size menu: 0 picks the light submenu background.
        menuLayout.setBackgroundColor(resources.getColor(colorRes == 0 ? R.color.bg_submenu_light : colorRes));
        this.curveOptionsPanel.setVisibility(0);

    }

    private void refreshStickerOptions() {
        this.updateHueSlider();
        this.syncShadowUi();
        this.refreshShadowAdapter();
        this.updateBitmapAlphaSlider();
        this.updateSizeFields();
        this.refreshShadowControls();
        this.refreshAnimPanels();
        this.refreshSelectionTabs();
    }

    private void setupBorderColorGrid() {
        this.borderColorAdapter = new TabAdapter(this.colors);

        this.borderColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int value) {
                StyleEditorFragment.this.previousValue = StyleEditorFragment.this.selectedText.style.borderValue;
                StyleEditorFragment.this.selectedText.style.borderValue = value;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applyBorderColor(color);
            }

            @Override
            public void onNoneSelected() {
                // This "none" handler passes -1, while the fill, text and secondary "none"
                // handlers pass or set 0.
                StyleEditorFragment.this.applyBorderColor(-1);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.showCustomColorPicker(26);
            }
        });

        this.borderColorRecycler.setLayoutManager(new GridLayoutManager(this.y(), 6, 1, false));
        this.borderColorRecycler.setAdapter(this.borderColorAdapter);
    }

    private void updateOutlineVisibility() {
        AbstractTextView text = this.selectedText;
        if (text != null) {
            // The label shows only for a non-zero outline size. INVISIBLE keeps its space, unlike
            // GONE.
            outlineLabel.setVisibility(text.style.outlineSize != 0 ? 0 : 4);
        }

    }

    private void setupSecondaryColorList() {
        this.secondaryColorAdapter = new ColorAdapter(this.colors);

        this.secondaryColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int value) {
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applySecondaryColor(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.applySecondaryColor(0);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.showCustomColorPicker(28);
            }
        });
        this.secondaryColorRecycler.setLayoutManager(new LinearLayoutManager(this.y(), 0, false));
        this.secondaryColorRecycler.setAdapter(this.secondaryColorAdapter);
    }

    private void bindStickerAnimationListeners() {
        this.stickerAnimNoneButton.setOnClickListener(this::onStickerAnimNoneClick);
        this.stickerMoveAnimButton.setOnClickListener(this::onStickerMoveAnimClick);
        this.stickerFadeAnimButton.setOnClickListener(this::onStickerFadeAnimClick);
        this.stickerZoomAnimButton.setOnClickListener(this::onStickerZoomAnimClick);
        this.stickerRotateAnimButton.setOnClickListener(this::onStickerRotateAnimClick);
        this.stickerAnimationTab.setOnClickListener(this::onStickerAnimationTabClick);
        this.stickerControlsTab.setOnClickListener(this::onStickerControlsTabClick);
        this.stickerModeBothButton.setOnClickListener(this::onStickerModeBothClick);
        this.stickerModeEntranceButton.setOnClickListener(this::onStickerModeEntranceClick);
        this.stickerModeExitButton.setOnClickListener(this::onStickerModeExitClick);
        this.stickerAnimDurationBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onValueChanged(int seconds, boolean fromUser) {
                StyleEditorFragment.this.stickerAnimDurationLabel.setText(seconds + " sec");
                if (fromUser) {
                    // The bar reports whole seconds and the animation gets seconds × 1,000,000, so
                    // 3 sec is 3000000. The product is an int and overflows above 2147 seconds.
                    // Only user drags write to the model; programmatic changes just update the
                    // label.
                    StyleEditorFragment.this.selectedSticker.animation.setDuration(seconds * 1000000);
                }
            }
        });
        this.moveLeftRightAniStickerIcon.setOnClickListener(this::onMoveLeftRightStickerClick);
        this.moveTopBottomAniStickerIcon.setOnClickListener(this::onMoveTopBottomStickerClick);
        this.moveRightLeftAniStickerIcon.setOnClickListener(this::onMoveRightLeftStickerClick);
        this.moveBottomTopAniStickerIcon.setOnClickListener(this::onMoveBottomTopStickerClick);
        this.moveLeftTopAniStickerIcon.setOnClickListener(this::onMoveLeftTopStickerClick);
        this.moveLeftBottomAniStickerIcon.setOnClickListener(this::onMoveLeftBottomStickerClick);
        this.moveRightTopAniStickerIcon.setOnClickListener(this::onMoveRightTopStickerClick);
        this.moveRightBottomAniStickerIcon.setOnClickListener(this::onMoveRightBottomStickerClick);
    }

    private void onStickerAnimNoneClick(View view) {
        CropHandleView sticker = this.selectedSticker;
        if (sticker != null) {
            // Clearing the reference removes the sticker's animation. The None button is
            // highlighted even when no sticker is selected.
            sticker.animation = null;
        }

        this.resetStickerAnimButtons();
        this.stickerAnimNoneButton.setBackgroundResource(R.drawable.bg_ani_select);

    }

    private void onMoveRightTopTextClick(View view) {
        this.resetTextMoveIcons();
        this.moveRightTopAniTextIcon.setBackgroundResource(R.drawable.stroke_white_5);
        CropHandleView text = this.selectedText;
        if (text != null) {
            BaseAnimation animation = text.animation;
            // The highlight happens before the type check, so it can show a direction the
            // animation does not have.
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.B_D);
            }
        }

        this.editorListener.onStickerSelected(this.selectedText);
    }

    private void onAlignRightClick(View view) {
        // The alignment is handed back to the UI thread through postAlignStickerRight, because it
        // moves a view and redraws the canvas.
        this.runInBackground(this::postAlignStickerRight);
    }

    private void showPaddingOptions(View view) {
        this.analytics.logEvent("scr_create_logo_Text_Background_Padding", new Bundle());
        ((TPScrollView) this.scrollContainer).setCanScroll(false);
        // Posted 200 ms ahead, so the scroll runs after slideInPanel has started and this method
        // has returned, not before the panel is in place.
        this.handler.postDelayed(this::scrollPanelToEnd, 200L);
        this.slideInPanel(this.backgroundPaddingPanel);
    }

    private void onFlipClick(View view) {
        this.editorListener.onFlip();
    }

    private void refreshEffects() {
        this.updateSubmenuVisibility();
    }

    private void setupFontList() {
        this.fonts = this.loadFonts();
        // Two nulls go in front of the loaded fonts, so the list becomes [null, null, font0,
        // font1, …]. Real fonts start at position 2. The list from loadFonts must be mutable, or
        // add throws UnsupportedOperationException.
        this.fonts.add(0, null);
        this.fonts.add(0, null);
        this.fontAdapter = new FontListAdapter(this.hostActivity, this.fonts, 1);
        this.fontAdapter.setSelectedIndex(this.fontSelectedIndex);
        this.fontAdapter.setLastSelectedIndex(this.lastSelectedIndex);
        this.fontAdapter.setListener(new FontListAdapter.FontSelectionListener() {
            @Override
            public void onValueChanged(int value) {
                if (StyleEditorFragment.this.selectedText != null) {
                    // The value is stored only when text is selected, so previousValue keeps the
                    // older entry otherwise.
                    StyleEditorFragment.this.previousValue = StyleEditorFragment.this.selectedText.style.fontValue;
                    StyleEditorFragment.this.selectedText.style.fontValue = value;
                }
            }

            @Override
            public void onFontSelected(FontItem font, int position) {
                if (StyleEditorFragment.this.selectedText != null) {
                    // A null item is one of the two leading placeholders. Position 0 opens the
                    // online shop and position 1 opens the file picker. Any non-null item is
                    // applied as the font.
                    if (font != null) {
                        StyleEditorFragment.this.applyFont(font);
                    } else if (position == 0) {
                        StyleEditorFragment.this.analytics.logEvent("src_option_click_shop_fonts_online", new Bundle());
                        StyleEditorFragment.this.openFontShop();
                    } else {
                        StyleEditorFragment.this.analytics.logEvent("src_option_click_import_fonts", new Bundle());
                        StyleEditorFragment.this.openFontFilePicker();
                    }

                    // The tapped position is highlighted even for the shop and import
                    // placeholders, not only for real fonts.
                    StyleEditorFragment.this.fontAdapter.selectPosition(position);
                }
            }
        });
        // A 5-column vertical grid, so the two placeholders fill the first two cells of row one.
        this.fontRecycler.setLayoutManager(new GridLayoutManager(this.y(), 5, 1, false));
        this.fontRecycler.setAdapter(this.fontAdapter);

    }

    private void bindTextAnimationListeners() {
        this.textAnimNoneButton.setOnClickListener(this::onTextAnimNoneClick);
        this.textMoveAnimButton.setOnClickListener(this::onTextMoveAnimClick);
        this.textFadeAnimButton.setOnClickListener(this::onTextFadeAnimClick);
        this.textZoomAnimButton.setOnClickListener(this::onTextZoomAnimClick);
        this.textRotateAnimButton.setOnClickListener(this::onTextRotateAnimClick);
        this.textAnimationTab.setOnClickListener(this::onTextAnimationTabClick);
        this.textControlsTab.setOnClickListener(this::onTextControlsTabClick);
        this.textModeBothButton.setOnClickListener(this::onTextModeBothClick);
        this.textModeEntranceButton.setOnClickListener(this::onTextModeEntranceClick);
        this.textModeExitButton.setOnClickListener(this::onTextModeExitClick);
        this.textAnimDurationBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onValueChanged(int seconds, boolean fromUser) {
                StyleEditorFragment.this.textAnimDurationLabel.setText(seconds + " sec");
                if (fromUser) {
                    // Same scaling as the sticker bar: seconds × 1,000,000, so 2 sec is 2000000.
                    // Only user drags write to the animation, so setting the bar from the model
                    // never writes back.
                    StyleEditorFragment.this.selectedText.animation.setDuration(seconds * 1000000);
                }
            }
        });
        this.moveLeftRightAniTextIcon.setOnClickListener(this::onMoveLeftRightTextClick);
        this.moveTopBottomAniTextIcon.setOnClickListener(this::onMoveTopBottomTextClick);
        this.moveRightLeftAniTextIcon.setOnClickListener(this::onMoveRightLeftTextClick);
        this.moveBottomTopAniTextIcon.setOnClickListener(this::onMoveBottomTopTextClick);
        this.moveLeftTopAniTextIcon.setOnClickListener(this::onMoveLeftTopTextClick);
        this.moveLeftBottomAniTextIcon.setOnClickListener(this::onMoveLeftBottomTextClick);
        this.moveRightTopAniTextIcon.setOnClickListener(this::onMoveRightTopTextClick);
        this.moveRightBottomAniTextIcon.setOnClickListener(this::onMoveRightBottomTextClick);
    }

    private void setupStickerGradientList() {
        this.stickerGradientAdapter = new ColorPickerDialog(this.gradients);
        this.stickerGradientAdapter.setListener(new ColorPickerDialog.ColorSelectionListener() {
            @Override
            public void onValueChanged(int value) {
                StyleEditorFragment.this.previousValue = StyleEditorFragment.this.selectedSticker.gradientValue;
                StyleEditorFragment.this.selectedSticker.gradientValue = value;
            }

            @Override
            public void onGradientSelected(GradientColors gradient) {
                if (StyleEditorFragment.this.selectedSticker != null) {
                    // 23 clears the gradient, 24 opens the gradient picker
                    int id = gradient.id;
                    if (id == 23) {
                        gradient = null;
                    } else if (id == 24) {
                        StyleEditorFragment.this.showGradientPicker(29);
                        // Returning here skips setGradientModel, so the sticker keeps its current
                        // gradient while the picker is open.
                        return;
                    }

                    StyleEditorFragment.this.selectedSticker.setGradientModel(gradient);
                }
            }
        });
        this.stickerGradientRecycler.setLayoutManager(new GridLayoutManager(this.y(), 6, 1, false));
        this.stickerGradientRecycler.setAdapter(this.stickerGradientAdapter);
    }

    private void bindColorOptionListeners() {
        this.textGradientButton.setOnClickListener(this::onTextGradientClick);
        this.textPaletteButton.setOnClickListener(this::onTextPaletteClick);
        this.textSolidColorButton.setOnClickListener(this::onTextSolidColorClick);
        this.textColorButton.setOnClickListener(this::onTextColorClick);
        this.gradientFlipButton.setOnClickListener(this::onGradientFlipClick);
    }

    private void onStickerMoveAnimClick(View view) {
        CropHandleView sticker = this.selectedSticker;
        if (sticker != null) {
            // A fresh MoveAnimation replaces any earlier one and starts in ENTRANCE mode. The
            // listener is told only when a sticker exists, while the button highlight updates
            // regardless.
            sticker.animation = new MoveAnimation();
            this.selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            this.editorListener.onStickerSelected(this.selectedSticker);
        }

        this.resetStickerAnimButtons();
        this.stickerMoveAnimButton.setBackgroundResource(R.drawable.bg_ani_select);

    }

    private void onMoveRightBottomTextClick(View view) {
        this.resetTextMoveIcons();
        this.moveRightBottomAniTextIcon.setBackgroundResource(R.drawable.stroke_white_5);
        CropHandleView text = this.selectedText;
        if (text != null) {
            BaseAnimation animation = text.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.C_A);
            }
        }

        this.editorListener.onStickerSelected(this.selectedText);
    }

    private void centerStickerHorizontally() {
        RectF canvasBounds = this.canvasView.getRawRect();
        RectF stickerBounds = this.selectedSticker.getRawRect();
        // Half the leftover width, plus the gap between the two left edges, puts the sticker's
        // center on the canvas center. With canvas left 0 and width 1000, and sticker left 100 and
        // width 200: (1000 − 200) / 2 = 400, and 0 − 100 + 400 = 300, so the sticker spans
        // 400–600.
        float dx = (canvasBounds.width() - stickerBounds.width()) / 2.0F;
        dx = canvasBounds.left - stickerBounds.left + dx;
        // The int cast truncates toward zero, so up to one pixel of the offset is dropped.
        this.selectedSticker.translateX((int) dx);
        this.refreshCanvas();
    }


    private void scrollPanelToEndNow() {
        View container = this.scrollContainer;
        container.scrollTo(container.getWidth(), 0);
    }

    private void onCancelClick(View view) {
        // A selected sticker takes priority over selected text. With neither selected, the click
        // does nothing.
        if (this.selectedSticker != null) {
            this.initSelectedState();
        } else if (this.selectedText != null) {
            this.editorListener.onCancel();
        }

    }

    private void refreshAllOptions() {
        this.refreshAlignmentButtons();
        this.restoreSelectedFont();
        this.updateSliders();
        this.updateAlphaSlider();
        this.refreshSeekBars();
        this.refreshSpacingControls();
        this.syncRotationUi();
        this.refreshAlphaControls();
        this.updateSpacingList();
        this.refreshFontPanel();
        this.refreshFontControls();
        this.syncSkewUi();
        this.updateBlurSlider();
        this.refreshOpacityControls();
        this.updateShadowSliders();
        this.updateOutlineSlider();
        this.updateTextFields();
        this.updateClearVisibility();
        this.refreshRotationControls();
    }

    private void setupTextGradientList() {
        this.textGradientAdapter = new ColorPickerDialog(this.gradients);
        this.textGradientAdapter.setListener(new ColorPickerDialog.ColorSelectionListener() {
            @Override
            public void onValueChanged(int value) {
                if (StyleEditorFragment.this.selectedText != null) {
                    StyleEditorFragment.this.previousValue = StyleEditorFragment.this.selectedText.style.gradientValue;
                    StyleEditorFragment.this.selectedText.style.gradientValue = value;
                }
            }

            @Override
            public void onGradientSelected(GradientColors gradient) {
                if (StyleEditorFragment.this.selectedText != null) {
                    int id = gradient.id;
                    if (id == 23) {
                        StyleEditorFragment.this.selectedText.style.setGradient(null);
                    } else if (id == 24) {
                        // Unlike the sticker list, this does not return, so refreshSelection below
                        // still runs when the picker opens.
                        StyleEditorFragment.this.showGradientPicker(26);
                    } else {
                        StyleEditorFragment.this.selectedText.style.setGradient(gradient);
                    }

                }
                // Runs even when no text is selected, because it sits outside the null check.
                StyleEditorFragment.this.refreshSelection();
            }
        });
        this.textGradientRecycler.setLayoutManager(new GridLayoutManager(this.y(), 6, 1, false));
        this.textGradientRecycler.setAdapter(this.textGradientAdapter);
    }

    public interface ActionCallback {
        void onClose();
    }

    public interface FontTutorialDoneCallback {
        void onApplied();
    }

    public interface EditorListener {

        void onDone();

        void onBack();

        void onLayerChanged();

        void onUndoEnabled();

        void onStickerSelected(TaggedStickerView sticker);

        void onRedoEnabled();

        void onDuplicate();

        void onDelete();

        void onBitmapUpdated(Bitmap bitmap);

        void onRedoDisabled();

        void onLayersRequested();

        void onUndoDisabled();

        void onBitmapChanged(Bitmap bitmap);

        void onFlip();

        void onCancel();

        void onTextChanged(String text);

        void onViewSelected(View view);

        void onPickerAction(StyleEditorFragment.FontTutorialDoneCallback callback);
    }

}
