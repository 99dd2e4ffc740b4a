package app.dev.watermark.editor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.config.AppConfig;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.io.UndoRedoHistory;
import app.dev.watermark.screen.create.adapter.ColorAdapter;
import app.dev.watermark.screen.create.adapter.TabAdapter;
import app.dev.watermark.screen.create.dialog.ColorPickerDialog;
import app.dev.watermark.screen.create.history.HistoryEntry;
import app.dev.watermark.util.ColorPalettes;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.util.UriUtils;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.MatrixOverlayView;
import app.dev.watermark.ws_view.seekbar.StartPointSeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.StickerView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.Watermark;
import com.solvalor.external.sticker.text.PipStickerView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import app.crop.TextStickerView;

import app.callback2.TaskListener;
import app.model.text.ColorPalette;
import app.model.text.GradientColors;

import java.io.File;
import java.util.List;

public class StyleEditorFragment extends Fragment {
    private View emptyStateView;
    SeekBar opacitySeekBar;
    private ViewGroup stickerContainer;
    EditText sizeInput;
    EditText rotationInput;
    private int smallOffsetPx;
    HorizontalProgressWheelView sizeWheel;

    /*
     * Action callback used by layer operations owned by the host screen.
     */
    private EditorListener editorListener;
    HorizontalProgressWheelView rotateWheel;
    private Matrix savedCanvasMatrix;
    StartPointSeekBar curveSeekBar;
    TextView sizeLabel;
    private int canvasWidth;
    View fontMenuView;
    TextView submenuTitle;
    private float layoutHeightPx;
    View colorMenuView;
    ImageView alignLeftIcon;
    private int bottomSheetHeight;
    View sizeMenuView;
    ImageView alignCenterIcon;
    public boolean panelOpening;
    View opacityMenuView;
    ImageView alignRightIcon;
    public boolean animationEnabled;
    View shadowMenuView;
    ImageView boldIcon;
    private MatrixOverlayView extraCanvas;
    View spacingMenuView;
    ImageView italicIcon;
    View curveMenuView;
    ImageView underlineIcon;
    ImageView flipHorizontalIcon;
    ImageView flipVerticalIcon;
    private PipCanvasView previewView;
    RecyclerView fontList;
    private FirebaseAnalytics analytics;
    ColorPickerDialog colorPickerDialog;
    /**
     * Font index restored when picking a font file is cancelled.
     */
    private int previousFontIndex;
    private View animationPanelView;
    RecyclerView fontCategoryList;
    private Activity hostActivity;
    SeekBar shadowSeekBar;
    View outlineMenuView;
    RecyclerView colorRecycler;
    ColorAdapter colorAdapter;
    View backgroundMenuView;
    SeekBar outlineSeekBar;
    /**
     * Snapshot of the selected text's touch rect, refreshed after each resize and panel restore.
     */
    private RectF boundRect;
    ButtonLongPress nudgeButton;
    EditText opacityInput;
    int currentHeight;
    EditText spacingInput;
    HorizontalProgressWheelView spacingWheel;
    HorizontalProgressWheelView lineSpacingWheel;
    View subLayout;
    View submenuContainer;
    View borderMenuView;
    View rotationMenuView;
    View blendMenuView;
    SeekBar spacingSeekBar;
    View adjustMenuView;
    TextView opacityLabel;
    View animationMenuView;
    View flipMenuView;
    LinearLayout optionsLayout;
    RecyclerView gradientRecycler;
    View alignMenuView;
    ImageView previewImage;
    TabAdapter tabAdapter;
    RecyclerView stickerRecycler;
    private PipCanvasView canvasView;

    /*
     * The active watermark whose sticker, canvas and pip layers are being edited.
     */
    private Watermark watermark;
    RecyclerView shadowColorRecycler;
    private View overlayView;
    ColorAdapter shadowColorAdapter;
    List<Integer> colorList = ColorPalettes.getColors();
    List<GradientColors> gradientColors = ColorPalettes.getGradients();
    List<ColorPalette> paletteList = ColorPalettes.getPalettes();
    public ImageStickerView selectedSticker = null;
    public PipStickerView selectedText = null;
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. The delayed
     * panel refreshes run on that thread.
     */
    private final Handler handler = new Handler();
    private int layoutResId = 0;
    /**
     * Only tab 0 lets resizeCanvas animate the canvas height.
     */
    public int currentTab = 0;

    public interface ActionCallback {
        void onClose();
    }

    public interface FontTutorialDoneCallback {
        void onApplied();
    }

    public interface EditorListener {
        void onCloseRequested();

        void onDoneRequested();

        void onCancelRequested();

        void onLoadingFinished();

        void onStickerSelected(TaggedStickerView taggedStickerView);

        void onDelete();

        void onContentChanged();

        void onLoadingStarted();

        void onBitmapChanged(Bitmap bitmap);

        void onEditStarted();

        void onEditFinished();

        void onLayersChanged();

        void onBitmapUpdated(Bitmap bitmap);

        void onPanelOpened();

        void onPanelClosed();

        void onTextChanged(String text);

        void onViewSelected(View selectedStudio);

        void onPickerAction(FontTutorialDoneCallback callback);
    }

    /**
     * All setup runs only while an activity is attached. bindViews must come first, because the
     * setup and bind calls after it use the views it finds in animationPanelView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            this.hostActivity = getActivity();
            this.analytics = FirebaseAnalytics.getInstance(hostActivity);
            bindViews(animationPanelView);
            // layoutHeightPx and bottomSheetHeight use the same 200 dp value.
            this.smallOffsetPx = NetworkUtils.dpToPx(requireContext(), 0.7f);
            this.layoutHeightPx = NetworkUtils.dpToPx(hostActivity, 200.0f);
            this.bottomSheetHeight = NetworkUtils.dpToPx(hostActivity, 200.0f);

            setupFontList2();
            setupBlendList();
            setupGradientPicker();
            setupBorderColorGrid();
            setupPresetColors();
            setupSpacingList();
            setupFontSizeList();
            setupFontList();
            setupStickerGrid();
            setupColorList();
            setupTextColorList();
            setupColorGrid();
            setupGradientList();
            setupSecondaryGrid();

            bindBackgroundRotation();
            setupSeekBars();
            bindOpacitySeekBar();
            setupScrollListenersAndInputs();
            bindShadowSeekBars2();
            bindCornerSeekBar();
            bindShadowSeekBars();
            bindStartPointSeekBars();
            bindAlphaHueSeekBars();
            bindScrollAndTextWatchers();
            bindStickerSizeSeekBar();
            bindFontPicker();
            bindSectionButtons();
            bindResizeButtons();

            bindAnimationClickListeners();
            bindTabClicks();
            bindStyleClickListeners();
            bindToolButtons();
            bindAlignButtons();
            bindMoveButtons();
            bindFlipButtons();
            bindFontButtons();
            bindPanelClickListeners();
            createPreviewBitmap();

            // Below Lollipop the spacing submenu is hidden rather than offered.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                animationPanelView.findViewById(R.id.submenuSpacing).setVisibility(View.GONE);
            }

            View cutoutButton = animationPanelView.findViewById(R.id.premiumEraser);
            // INVISIBLE rather than GONE keeps the badge's space in the layout when it is not
            // shown.
            cutoutButton.setVisibility(AppConfig.showPremiumBadge ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public ImageStickerView getSelectedSticker(){
        return selectedSticker;
    }

    /**
     * Only acts when a text sticker is selected. historyTag is stored as that sticker's imagePath.
     */
    public void applyEditedBitmap(Bitmap modifiedBitmap, String historyTag) {
        TextStickerView hubSticker = selectedText;
        if (hubSticker != null) {
            hubSticker.textData.setBitmap(modifiedBitmap);
            selectedText.textData.imagePath = historyTag;
            refreshSelection();
            updateClearVisibility();
        }
    }

    public void refreshSelection() {
        refreshOverlay(false);
    }

    /**
     * Selection is exclusive: choosing an image sticker clears any selected text sticker. The
     * previous sticker's controls are hidden even when the same sticker is passed again.
     */
    public void selectSticker(ImageStickerView sticker, boolean docChanged) {

        if (selectedSticker != null) {
            selectedSticker.controlsVisible = false;
            selectedSticker.invalidate();
        }

        selectedSticker = sticker;

        if (selectedText != null) {
            selectedText.controlsVisible = false;
            selectedText.invalidate();
            selectedText = null;
        }

        // Touch state is cleared only when docChanged is true.
        if (docChanged)   clearTouchState();
        overlayView.setVisibility(View.INVISIBLE);


    }
    /**
     * Nothing is shown beyond subLayout unless an image sticker is selected. When animationEnabled
     * is set, refreshPanel runs twice.
     */
    public void showOptionPanel(boolean panelShown) {
        subLayout.setVisibility(View.VISIBLE);
        if (selectedSticker != null) {
            refreshPanel();

            if (!animationEnabled) {
                slideInPanel();
                // The 300 ms delays let the slide-in start before the option views refresh.
                handler.postDelayed(() -> refreshTextStyle(), 300);
            } else {
                refreshPanel();
            }

            handler.postDelayed(() -> refreshStickerOptions(), 300);

            if (panelShown) {
                startFontRefreshThread();
            }
        }
    }

    /**
     * Selects a text sticker and clears any selected image sticker.
     */
    public void selectTextSticker(PipStickerView pipStickerView) {
        PipStickerView previousSelection = selectedText;
        if (previousSelection != null) {
            previousSelection.controlsVisible = false;
            previousSelection.invalidate();
        }
        // The new text sticker is stored before the image sticker is cleared, so selectedText and
        // selectedSticker are never both set after this call.
        selectedText = pipStickerView;
        ImageStickerView previousSticker = selectedSticker;
        if (previousSticker != null) {
            previousSticker.controlsVisible = false;
            previousSticker.invalidate();
            selectedSticker = null;
        }
        runDefaultAction();
        overlayView.setVisibility(View.INVISIBLE);

    }

    /**
     * The touch rect is copied, so later changes to the sticker do not move boundRect.
     */
    public void restorePanel() {
        if (selectedText != null) {
            boundRect = new RectF(selectedText.getRectTouch());
        }

        subLayout.setVisibility(View.VISIBLE);
        // panelOpening picks between showing the shortcut panel with a delayed effects refresh and
        // a plain panel refresh.
        if (!panelOpening) {
            showShortcutPanel();
            handler.postDelayed(() -> refreshEffects(), 300);
        } else {
            refreshPanel();
        }



        if (selectedText != null) {
            handler.postDelayed(() -> refreshAllOptions(), 300);
            startLoadThread();
        }
    }

    public void clearStickerSelection() {
        if (selectedSticker != null) {
            selectedSticker.controlsVisible = false;
            selectedSticker.invalidate();
            selectedSticker = null;
        }
    }

    public void clearTextSelection() {
        if (selectedText != null) {
            selectedText.controlsVisible = false;
            selectedText.invalidate();
            selectedText = null;
        }
    }
    /**
     * Returns an empty string, not null, when no text sticker is selected.
     */
    public String getSelectedText(){
        TextStickerView s = selectedText;
        if (s != null) {
            return s.textData.text;
        }
        return "";
    }


    public void resetPanel() {
        refreshPanel();
    }

    /**
     * A selected text sticker wins over an image sticker. Image bounds are in bitmap pixels at the
     * origin, so a 300x200 bitmap gives (0, 0, 300, 200). Returns null when nothing is selected.
     */
    public RectF getSelectedBounds() {
        if (selectedText != null) {
            return selectedText.getRectBoundText();
        } else if (selectedSticker != null) {
            return new RectF(0, 0, selectedSticker.stickerBitmap.getWidth(), selectedSticker.stickerBitmap.getHeight());
        } else {
            return null;
        }
    }

    /**
     * Hides the full-screen touch target overlay.
     */
    public void hideTouchOverlay() {
        overlayView.setVisibility(View.INVISIBLE);

    }

    /**
     * The host is told of a content change only when refreshCanvas is true and a listener is set.
     * The text layout is updated in either case.
     */
    public void refreshOverlay(boolean refreshCanvas) {
        TextStickerView textStickerView = selectedText;
        if (textStickerView != null) {
            textStickerView.updateLayout();
            selectedText.invalidate();
        }
        if (refreshCanvas) {
            EditorListener listener = editorListener;
            if (listener != null) {
                listener.onContentChanged();
            }
        }
    }

    public PipStickerView getTextSticker() {
        return selectedText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the font-file pick. On success, the file name is taken from the
        // returned Uri and its resolved path before the font is installed.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String path = UriUtils.getPath(getContext(), data.getData());
                installFontFile(FileUtils.getFileName(data.getData(), path));
            } else {
                // Picking was cancelled: restore the font that was active before.
                selectedText.textData.fontIndex = previousFontIndex;
                restorePanel();
            }
        }
    }

    /**
     * onSuccess casts its result to HistoryEntry before applying it. onError only ends the host's
     * loading state.
     */
    public void loadHistoryState() {
        UndoRedoHistory.load(hostActivity, new TaskListener() {
            @Override
            public void onStart() {
                StyleEditorFragment.this.editorListener.onLoadingStarted();
            }

            @Override
            public void onSuccess(Object result) {
                StyleEditorFragment.this.applyHistoryState((HistoryEntry) result);
                StyleEditorFragment.this.runInitOnUiThread();
            }

            @Override
            public void onError(String message) {
                StyleEditorFragment.this.editorListener.onLoadingFinished();
            }
        });
    }

    public void updateStickerBitmap(Bitmap bitmap) {
        StickerView sticker = selectedSticker;
        if (sticker != null) {
            sticker.replaceBitmap(bitmap);
        }
    }

    /**
     * The submenu is hidden first, then the sheet and the bottom sheet animate.
     */
    public void closeSubmenu() {
        submenuContainer.setVisibility(View.INVISIBLE);
        animateSheetView();
        animateBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layoutResId of 0 means the default fragment_option layout.
        int i = this.layoutResId;
        if (i == 0) {
            i = R.layout.fragment_option;
        }
        animationPanelView = inflater.inflate(i, container, false);
        return animationPanelView;
    }

    /**
     * A bundled asset under fonts/ is tried first. Any exception falls back to the fonts folder in
     * the app's files directory, and an exception from that fallback is not caught here. Nothing
     * happens when no activity is held.
     */
    public void loadFont(String fontName) {
        Activity activity = hostActivity;
        if (activity != null) {
            try {
                applyFont(Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName), fontName);
            } catch (Exception e) {
                // Not a bundled font: fall back to one installed in the app's files directory.
                applyFont(Typeface.createFromFile(new File(hostActivity.getFilesDir().getAbsolutePath() + "/fonts/" + fontName)), fontName);
            }
        }
    }

    /**
     * Only a visible submenu is animated out, so repeated calls do nothing more.
     */
    public void hideSubmenu(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            animateSubmenu(view);
            submenuTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The canvas height animates only on tab 0. On other tabs the call does nothing.
     */
    public void resizeCanvas(int fromHeight, int toHeight) {
        if (currentTab != 0) {
            return;
        }
        animateCanvasHeight(fromHeight, toHeight);
    }

    /**
     * Height changes run as a 350 ms animation. currentHeight is set before it starts, so a second
     * call with the same target while it runs only refreshes the panel and does not restart it.
     * Nothing animates while canvasView is null, yet currentHeight still moves to the new target.
     */
    public void animateCanvasHeight(int fromHeight, int toHeight) {
        if (currentHeight != toHeight) {
            currentHeight = toHeight;
            if (canvasView != null) {
                ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
                animator.setDuration(350L);
                animator.addUpdateListener(animation -> animateCanvasMatrix(animation));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        StyleEditorFragment.this.stickerContainer.setVisibility(View.VISIBLE);
                        StyleEditorFragment.this.canvasView.setVisibility(View.VISIBLE);
                        StyleEditorFragment.this.watermark.setVisibility(View.VISIBLE);
                        if (StyleEditorFragment.this.extraCanvas != null) {
                            StyleEditorFragment.this.extraCanvas.setVisibility(View.VISIBLE);
                        }
                        StyleEditorFragment fragment = StyleEditorFragment.this;
                        // The matrix in use before the resize is kept before the fitted one
                        // replaces it.
                        fragment.savedCanvasMatrix = fragment.canvasView.getCanvasMatrix();
                        // The pip bitmap is fitted into canvasWidth by the new height, for example
                        // a 1000x500 bitmap into a 500x400 area. extraCanvas gets the same matrix
                        // so both layers stay aligned.
                        Matrix fitMatrix = MatrixUtil.getFitMatrixForRectF(new RectF(0.0F, 0.0F, StyleEditorFragment.this.canvasView.getPipBitmap().getWidth(),
                                StyleEditorFragment.this.canvasView.getPipBitmap().getHeight()), StyleEditorFragment.this.canvasWidth, toHeight);
                        StyleEditorFragment.this.canvasView.setCanvasMatrix(fitMatrix);
                        StyleEditorFragment.this.canvasView.invalidate();
                        if (StyleEditorFragment.this.extraCanvas != null) {
                            StyleEditorFragment.this.extraCanvas.setCanvasMatrix(fitMatrix);
                            StyleEditorFragment.this.extraCanvas.invalidate();
                        }
                        // Sticker matrices are synced only after the new canvas matrix is set, so
                        // they follow the fitted canvas.
                        StyleEditorFragment.this.syncStickerMatrices();
                        StyleEditorFragment.this.refreshPanel();
                        StyleEditorFragment.this.previewView.setVisibility(View.INVISIBLE);
                        StyleEditorFragment current = StyleEditorFragment.this;
                        // boundRect is taken again because the touch rect changes with the new
                        // canvas matrix.
                        if (current.selectedText != null) {
                            current.boundRect = new RectF(StyleEditorFragment.this.selectedText.getRectTouch());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // While resizing, a captured preview stands in for the live layers.
                        StyleEditorFragment.this.overlayView.setVisibility(View.INVISIBLE);
                        // The preview is captured before the live layers are hidden, so it still
                        // shows them.
                        StyleEditorFragment.this.captureBitmap();
                        StyleEditorFragment.this.stickerContainer.setVisibility(View.INVISIBLE);
                        StyleEditorFragment.this.canvasView.setVisibility(View.INVISIBLE);
                        StyleEditorFragment.this.watermark.setVisibility(View.INVISIBLE);
                        if (StyleEditorFragment.this.extraCanvas != null) {
                            StyleEditorFragment.this.extraCanvas.setVisibility(View.INVISIBLE);
                        }
                        StyleEditorFragment.this.previewView.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        } else {
            refreshPanel();
        }
    }
}
