package app.dev.watermark.editor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.TaskListener;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.io.UndoRedoHistory;
import app.dev.watermark.screen.create.font.FontListAdapter;
import app.dev.watermark.screen.create.history.HistoryEntry;
import app.dev.watermark.screen.create.option.OptionAdapter;
import app.dev.watermark.screen.create.palette.PaletteAdapter;
import app.dev.watermark.screen.create.tab.TabAdapter;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.DimensionUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.PreviewView;
import app.dev.watermark.ws_view.dialog.ColorPickerDialog;
import app.dev.watermark.ws_view.dialog.ShadowPickerDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.Watermark;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.MoveAnimation;
import com.solvalor.external.sticker.text.PipStickerView;
import com.solvalor.external.sticker.text.TextStyle;

import java.io.File;

// Fragment that edits a text or image sticker: style, color, alignment, font,
// animation and layout controls.
public class StyleEditorFragment extends Fragment {

    View shadowOffButton;
    View borderBox4;
    private View alignEndButton;
    View opacityLayout;
    View borderBox5;
    SeekBar paddingXBackgroundBar;
    TextView animPopButton;
    private View alignTopButton;
    SeekBar angleSeekBar;
    private View alignBottomButton;
    SeekBar roundBackgroundBar;
    private ViewGroup stickerContainer;
    private EditorListener editorListener;
    SeekBar letterSpacingBar;
    private Matrix savedMatrix;
    TextView animTypeButton;
    private int initialAlpha;
    RecyclerView gradientRecyclerView;
    PaletteAdapter gradientAdapter2;
    private int gravityMode;
    private float panelHeight;
    View bottomPanel;
    ImageView alignIconLeft;
    ImageView alignIconCenter;
    public boolean panelOpening;
    ImageView alignIconRight;
    public boolean animationEnabled;
    ImageView alignIconTop;
    ImageView alignIconBottom;
    private RelativeLayout overlayLayout;
    ImageView alignIconMiddle;
    private Bitmap previewBitmap;
    ImageView alignIconFill;
    private Canvas canvas;
    ImageView alignIconExtra;
    private PipCanvasView previewView;
    SeekBar alphaSeekBar22;
    private FirebaseAnalytics analytics;
    private int savedFontIndex;
    RecyclerView fontList;
    SeekBar durationAniTextBar;
    FontListAdapter fontAdapter2;
    private Activity hostActivity;
    View borderRowA;
    SeekBar hueBar;
    View alignPanel;
    View effectTabView;
    SeekBar alphaSeekBar2;
    View backgroundTabView;
    View colorTabView;
    View curveTab;
    ButtonLongPress longPressButton;
    EditText editText;
    View positionTab;
    View fillRowA;
    View cropTab;
    View blueTabA;
    View bottomPanel2;
    SeekBar durationAniStickerBar;
    LinearLayout aniMenuTextLayout;
    LinearLayout colorMenuTextLayout;
    View blueTabB;
    LinearLayout blurSectionButton;
    ImageView layerVisibleButton;
    ImageView duplicateButton;
    ImageView deleteButton;
    ImageView previewImage;
    TabAdapter effectStyle;
    View blueTabC;
    LinearLayout backgroundMenuTextLayout;
    ImageView moveLeftTopAniTextIcon;
    RecyclerView optionList;
    View blueTabD;
    ImageView moveRightBottomAniTextIcon;
    OptionAdapter optionAdapter;
    View blueTabE;
    private PipCanvasView canvasView;
    ImageView moveLeftBottomAniTextIcon;
    SeekBar opacitySeekBar;
    View borderAnimRowA;
    private View attachedView;
    ImageView glowButton;
    SeekBar blurSeekBar;
    View curveAnimPanel;
    private Watermark watermark;
    View borderBox1;
    RecyclerView styleList;
    View backgroundCtrlPanel;
    private View overlayView;
    View aniChildTextLayout;
    View borderBox2;
    View colorBackgroundLayout;
    private View alignStartButton;
    View colorChildTextLayout;
    View borderBox3;
    SeekBar angleGradientDecorationBar;
    View backgroundTab2;
    private View alignCenterButton4;

    // ===== Sticker + Text =====
    public ImageStickerView selectedSticker = null;
    public PipStickerView selectedText = null;

    private final Handler handler = new Handler();
    private int submenuBackgroundRes = 0;
    public int currentTab = 0;

    /**
     * Callbacks from the editor to its host: selection, deletion, bitmap changes and the numbered
     * actions.
     */
    public interface EditorListener {
        public void onStickerSelected(TaggedStickerView sticker);

        public void onViewSelected(View v);

        public void onDelete();

        public void onAction1();

        void onBitmapChanged(Bitmap capturedBitmap);

        void onBitmapUpdated(Bitmap e);

        void onAction2();

        void onAction3();

        void onAction4();

        void onPickerAction(FontTutorialDoneCallback callback);

        void onTextChanged2(String text);

        void onAction7();

        void onAction8();

        void onAction10();

        void onAction11();

        void onAction12();

        void onAction14();

        void onAction15();
    }

    public void onEventSelected(PreviewView previewView1){

    }

    public void setWatermark(Watermark w) {
        this.watermark = w;
    }

    public void setOverlayLayout(RelativeLayout l) {
        this.overlayLayout = l;
    }
    public void setOverlayGroup(ViewGroup l) {
        this.stickerContainer = l;
    }
    public void setEditorListener(EditorListener listener) {
        this.editorListener = listener;
    }

    public void setPipView(PipCanvasView cv) {
        this.canvasView = cv;
    }
    public void setAttachedView(View attachedView) {
        this.attachedView = attachedView;
    }

    /**
     * Runs refreshFontIndexes on a new thread, off the UI thread.
     */
    public void startRenderThread() {
        new Thread(() -> refreshFontIndexes()).start();
    }

    // ===== Shortcut buttons =====
    public void bindShortcutViews(View overlay) {
        this.overlayView = overlay;
        // The field names differ from the shortcut ids: the start, center, end, top and bottom
        // fields hold the edit-text, copy, lock, delete and eraser shortcuts.
        alignStartButton = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutEditText);
        alignCenterButton4 = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutCopy);
        alignEndButton = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutLock);
        alignTopButton = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutDelete);
        alignBottomButton = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutEraser);
        bindAlignButtons2();
    }

    /**
     * x is stored in initialAlpha and y in gravityMode; showShortcutPanel reads gravityMode as
     * that y.
     */
    public void setTouchPosition(int x, int y) {
        this.initialAlpha = x;
        this.gravityMode = y;
    }

    // ===== Preview bitmap =====
    public void createPreviewBitmap() {
        if(canvasView==null)return;
        try {
            // Drops the preview view left from an earlier call; any exception here is swallowed so
            // a new preview is still built.
            overlayLayout.removeView(previewView);
        }catch (Exception ignored){}
        // The preview is a third of the main bitmap in each dimension, with integer division; a
        // 1200x900 bitmap gives a 400x300 preview.
        previewBitmap = Bitmap.createBitmap(canvasView.getPipBitmap().getWidth()/3, canvasView.getPipBitmap().getHeight()/3, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(previewBitmap);
        previewView = new PipCanvasView(y());
        previewView.setBgBitmap(previewBitmap);
        overlayLayout.addView(previewView);
        // The preview view starts hidden; captureBitmap draws into its bitmap through the shared
        // canvas field.
        previewView.setVisibility(View.INVISIBLE);
    }

    public void applyBitmap(Bitmap b,String text) {
        if(this.selectedText != null) {
            selectedText.textStyle.setBackgroundBitmap(b);
            selectedText.textStyle.backgroundBitmapName=text;
            refreshSelection();
        }
    }

    public void hideOverlay() {
        overlayLayout.animate().translationY(0).setDuration(200).start();
        stickerContainer.animate().translationY(0).setDuration(200).start();
    }
    public void hideToolbar() {
        Matrix matrix = canvasView.getCanvasMatrix();
        float translateY = MatrixUtil.getTranslateY(matrix);
        // The offset is the canvas's current vertical translation plus the toolbar height; with
        // 150px and 56px both layers move up 206px.
        float offset = translateY + getResources().getDimensionPixelSize(com.logomaker.ff.gs.R.dimen.height_toolbar);

        // Both layers get the same offset and duration so stickers stay lined up with the canvas;
        // hideOverlay moves both back to 0.
        overlayLayout.animate().translationY(-offset).setDuration(200).start();
        stickerContainer.animate().translationY(-offset).setDuration(200).start();
    }

    // Draws the visible editor area into the down-scaled preview bitmap.
    public Bitmap captureBitmap() {
        try {
            // The canvas and bitmap are reused between captures, so the last frame is cleared
            // first.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Matrix canvasMatrix = canvasView.getCanvasMatrix();
            float scaleX = MatrixUtil.getScaleX(canvasMatrix);
            float scaleY = MatrixUtil.getScaleY(canvasMatrix);
            float width = canvasView.getPipBitmap().getWidth() * scaleX;
            float height = canvasView.getPipBitmap().getHeight() * scaleY;
            // Maps the on-screen canvas size onto the preview; a 1200px bitmap shown at scale 0.5
            // is 600px wide, and a 400px preview gives a factor of about 0.667.
            float scaleXPreview = previewBitmap.getWidth() / width;
            float scaleYPreview = previewBitmap.getHeight() / height;
            Matrix matrix = new Matrix();
            // The translate comes before the scale, so the screen offset is removed in full-size
            // pixels and only then shrunk.
            matrix.postTranslate(-MatrixUtil.getTranslateX(canvasMatrix), -MatrixUtil.getTranslateY(canvasMatrix));
            matrix.postScale(scaleXPreview, scaleYPreview);
            canvas.setMatrix(matrix);
            // The overlay layout is drawn first and the sticker container on top of it.
            overlayLayout.draw(canvas);
            stickerContainer.draw(canvas);
            return previewBitmap;
        } catch (Exception e) {
        }
        return null;
    }

    public void openFontPicker() {
        UndoRedoHistory.undo(hostActivity, new TaskListener() {
            @Override
            public void onStart() {
                editorListener.onAction1();
            }

            @Override
            public void onResult(Object result) {
                // View changes from the result are posted to the UI thread; the history state is
                // applied before runInitOnUiThread runs.
                hostActivity.runOnUiThread(() -> {
                    applyHistoryState((HistoryEntry) result);
                    runInitOnUiThread();
                });
            }

            @Override
            public void onError(String message) {
                // Any history failure is reported to the listener as onDelete.
                editorListener.onDelete();
            }
        });
    }

    private void resetBorderColors() {
        borderBox1.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        borderBox2.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        borderBox3.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        borderBox4.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        borderBox5.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
    }

    // Accepts only .otf/.ttf files; the file is copied into the app's font folder and then removed.
    private void importFontFile(String path) {
        // With no '.' in the path, lastIndexOf gives -1 and the whole path becomes the extension,
        // which then fails the check.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        try {
            if (!extension.equalsIgnoreCase("otf") && !extension.equalsIgnoreCase("ttf")) {
                NetworkUtils.showErrorDialog(y(), S(com.logomaker.ff.gs.R.string.wrong_format_font), null);
            } else {
                // Order matters: the file is copied and its typeface built from the source path
                // before the source is deleted. The boolean result of the copy is not used.
                copyFontToAppDir(path);
                // The font name passed on is the part after the last '/'.
                applyFont(Typeface.createFromFile(path), path.substring(path.lastIndexOf("/") + 1));
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            NetworkUtils.showErrorDialog(y(), e.getMessage(), null);
        }
    }

    // Copies the font into "<files>/fonts"; returns false when it is already there or there is no activity.
    private boolean copyFontToAppDir(String path) {
        if (hostActivity != null) {
            String fontDir = hostActivity.getFilesDir().getAbsolutePath() + "/fonts";
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            if (new File(fontDir, fileName).exists()) {
                return false;
            }
            FileUtils.copyFile(path, fontDir, fileName);
            return true;
        }
        return false;
    }

    private void setAlignmentLeft() {
        selectedText.textStyle.alignment = TextStyle.LEFT;
        selectedText.invalidate();
        refreshOverlay(true);
    }

    private void setAlignmentCenter() {
        selectedText.textStyle.alignment = TextStyle.CENTER;
        selectedText.invalidate();
        refreshOverlay(true);
    }
    private void setAlignmentRight() {
        selectedText.textStyle.alignment = TextStyle.RIGHT;
        selectedText.invalidate();
        refreshOverlay(true);
    }

    private void resetAlignIcons(){
        alignIconLeft.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconRight.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconCenter.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconTop.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconBottom.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconFill.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconExtra.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconMiddle.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);

    }

    private void updateOutlineSlider() {
        if (selectedText != null) {
            animateSeekBar(roundBackgroundBar, (int) DimensionUtil.toProgress(selectedText.textStyle.roundRadius, 0.0F, 90.0F));
        }
    }

    // Moves the sticker so that its bottom lines up with the canvas bottom.
    private void updateOverlayOffset() {
        RectF canvasRect = canvasView.getRawRect();
        RectF stickerRect = selectedSticker.getRawRect();
        // A positive offset moves the sticker down; a canvas bottom of 800 and a sticker bottom of
        // 650 give +150. The cast to int drops any fraction.
        float offset = canvasRect.bottom - stickerRect.bottom;
        selectedSticker.translateY((int) offset);
        // The sticker state is then saved on a separate thread.
        startFontRefreshThread();
    }

    private void updateShadowSliders() {
        if (selectedText != null) {
            animateSeekBar(paddingXBackgroundBar, (int) DimensionUtil.toProgress(selectedText.textStyle.paddingX, 0.0F, 60.0F));
            animateSeekBar(angleSeekBar, (int) DimensionUtil.toProgress(selectedText.textStyle.paddingY, 0.0F, 60.0F));
        }
    }

    private void updateSpacingList() {
        if (selectedText != null) {
            gradientAdapter2.setSelectedIndex(selectedText.textStyle.lineCount);
            gradientRecyclerView.k1(selectedText.textStyle.lineCount);
        }
    }

    private void updateBlurSlider() {
        if (selectedText != null) {
            animateSeekBar(blurSeekBar, (int) DimensionUtil.toProgress(selectedText.textStyle.blurRadius, 20.0F, 255.0F));
        }
    }

    private boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private void onFontClick2(View v) {
        runInBackground(() -> postRawRectUpdate());
    }

    private void onFontSelectClick2(View v) {
        runInBackground(() -> runOffsetUpdate());
    }

    /**
     * updateOverlayOffset touches views, so it is posted to the UI thread.
     */
    private void runOffsetUpdate(){
        hostActivity.runOnUiThread(() -> updateOverlayOffset());
    }

    private void startFontRefreshThread() {
        new Thread(() -> saveStickerState()).start();
    }

    private void saveTextStateInBackground() {
        new Thread(() -> saveTextState()).start();
    }

    private void saveTextStateAltInBackground() {
        new Thread(() -> saveTextStateAlt()).start();
    }

    private void resetStyleIcons(){
        layerVisibleButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        deleteButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        duplicateButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        previewImage.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        moveLeftTopAniTextIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        moveLeftBottomAniTextIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        glowButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        moveRightBottomAniTextIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
    }

    private void onAlignLeftClick2(View v) {
        resetAlignIcons();
        alignIconMiddle.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        if(selectedSticker!=null){
            // The direction is changed only for a move animation; the listener is notified even
            // when no sticker is selected.
            if(selectedSticker.animation instanceof MoveAnimation){
                ((MoveAnimation)selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.C_A);
            }
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    private void onFlipClick2(View v) {
        if(selectedSticker!=null)  selectedSticker.flipVertical();
    }

    private void onRotateClick2(View v) {
        if(selectedSticker!=null)selectedSticker.flipHorizontal();
    }

    private void onAlignCenterClick(View v) {
        resetStyleIcons();
        layerVisibleButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        if(selectedText!=null){
            // The direction is changed only for a move animation; the listener is notified even
            // when no text is selected.
            if(selectedText.animation instanceof MoveAnimation){
                ((MoveAnimation)selectedText.animation).setDirection(MoveAnimation.MoveDirection.LEFT_RIGHT);
            }
        }
        editorListener.onStickerSelected(selectedText);

    }

    private void onCopyClick2(View v) {
        clearTextStyle();
        tintButtons();
    }

    private void onDeleteClick(View v) {
        resetTextTransform();
        tintButtons();
    }

    private void clearTouchState() {
        runInBackground(null);
    }

    private void onOpacityClick(View v) {
        Bundle b = new Bundle();
        analytics.logEvent("scr_create_logo_text_click_opacity", b);
        resetAllPanels();
        blurSectionButton.setBackgroundColor(getResources().getColor(submenuBackgroundRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : submenuBackgroundRes));
        opacityLayout.setVisibility(View.VISIBLE);
    }

    private void updateAlphaSlider() {
        if (selectedText != null) {
            animateSeekBar(alphaSeekBar22, (int) DimensionUtil.toProgress(selectedText.textStyle.opacity, 20.0F, 255.0F));
        }
    }

    private void updateHueSlider() {
        if (selectedSticker != null) {
            animateSeekBar(hueBar, (int) DimensionUtil.toProgress(selectedSticker.getHueValues(), 0.0F, 180.0F));
        }
    }

    private void updateBitmapAlphaSlider() {
        if (selectedSticker != null) {
            animateSeekBar(alphaSeekBar2, (int) DimensionUtil.toProgress(selectedSticker.getBitmapAlpha(), 20.0F, 255.0F));
        }
    }

    /**
     * Animates from the current progress to the target over 200 ms; every intermediate value goes
     * through setProgress, so the SeekBar's change listener sees each step.
     */
    private void animateSeekBar(SeekBar seek, int target) {
        ValueAnimator anim = ValueAnimator.ofInt(seek.getProgress(), target);
        anim.setDuration(200);
        anim.addUpdateListener(animation -> seek.setProgress((Integer) animation.getAnimatedValue()));
        anim.start();
    }

    private void onColorOpenClick(View v) {
        Bundle b = new Bundle();
        analytics.logEvent("scr_create_logo_text_click_color", b);
        resetAllPanels();
        aniMenuTextLayout.setBackgroundColor(getResources().getColor(submenuBackgroundRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : submenuBackgroundRes));
        aniChildTextLayout.setVisibility(View.VISIBLE);
    }

    private void onColorClick(View v) {
        Bundle b = new Bundle();
        analytics.logEvent("scr_create_logo_text_click_color", b);
        resetAllPanels();
        colorMenuTextLayout.setBackgroundColor(getResources().getColor(submenuBackgroundRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : submenuBackgroundRes));
        colorChildTextLayout.setVisibility(View.VISIBLE);
    }

    private void onSpaceClick(View v) {
        Bundle b = new Bundle();
        analytics.logEvent("scr_create_logo_text_click_space", b);
        resetAllPanels();
        backgroundMenuTextLayout.setBackgroundColor(getResources().getColor(submenuBackgroundRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : submenuBackgroundRes));
        shadowOffButton.setVisibility(View.VISIBLE);
    }

    private void onBorderAnimClick(View v) {
        if (selectedText != null) {
            // Replaces any existing animation with a fresh move animation in entrance mode.
            selectedText.animation = new MoveAnimation();
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            editorListener.onStickerSelected(selectedText);
        }
        resetBlueTabsB();
        alignPanel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    private void onBorderNoneClick(View v) {
        // Removing the animation does not notify the listener, unlike onBorderAnimClick.
        if (selectedText != null) selectedText.animation = null;
        resetBlueTabsB();
        borderRowA.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    private void resetTextTransform() {
        // Assumes a text is selected; its style is reset and the overlay refreshed.
        selectedText.textStyle.reset();
        refreshOverlay(true);
    }

    private void applyShadowAsync(ShadowPickerDialog picker) {
        // The capture runs on the calling thread; only the picker update is posted to the UI
        // thread, and nothing is posted without an activity.
        captureBitmap();
        if (hostActivity != null) hostActivity.runOnUiThread(() -> applyShadowToCanvas(picker));
    }

    /**
     * Hands the picker the preview bitmap even if the capture before it returned null, in which
     * case the bitmap is the one from an earlier capture.
     */
    private void applyShadowToCanvas(ShadowPickerDialog picker) {
        picker.setPickerBitmap(previewBitmap);
        // An image sticker takes precedence over a text sticker when both are set.
        TaggedStickerView t = (selectedSticker != null) ? selectedSticker : selectedText;
        if (t != null) {
            t.selected = true;
            t.invalidate();
        }
    }

    private void applyColorAsync(ColorPickerDialog picker) {
        captureBitmap();
        if (hostActivity != null) hostActivity.runOnUiThread(() -> applyColorToCanvas(picker));
    }

    private void applyColorToCanvas(ColorPickerDialog picker) {
        picker.setPickerBitmap(previewBitmap);
        TaggedStickerView t = (selectedSticker != null) ? selectedSticker : selectedText;
        if (t != null) {
            t.selected = true;
            t.invalidate();
        }
    }

    private void applyFontIndex(int index) {
        selectedText.textStyle.fontIndex = index;
        fontAdapter2.setSelectedIndex(index);
        fontList.k1(index);
        refreshOverlay(true);
    }

    // Fonts from index 2 on are looked up by file name; an unknown font is added to the list.
    private void applyFontByName(String name, Typeface typeface) {
        for (int i = 2; i < fontAdapter2.getItems().size(); i++) {
            if (((FontItem) fontAdapter2.getItems().get(i)).fileName.equals(name)) {
                final int fi = i;
                // Changes go through the handler, which runs them on the thread that created this
                // fragment, so this method can be called from a worker thread.
                handler.post(() -> applyFontIndex(fi));
                return;
            }
        }
        handler.post(() -> applyTypefaceToView(typeface, name));
    }

    private void applyTypefaceToView(Typeface typeface, String name) {
        fontAdapter2.addFont(typeface, name);
        // Index 2 is the first slot the name lookup in applyFontByName searches.
        selectedText.textStyle.fontIndex = 2;
        refreshOverlay(true);
    }

    /**
     * Clears both selections first, so at most one of selectedSticker and selectedText is set
     * afterwards. The sticker must not be null; one of neither type leaves both fields null but is
     * still marked selected.
     */
    public void setSticker(TaggedStickerView sticker) {
        if (this.selectedSticker != null) {
            selectedSticker.selected = false;
            selectedSticker.invalidate();
            this.selectedSticker = null;
        }
        if (this.selectedText != null) {
            selectedText.selected = false;
            selectedText.invalidate();
            this.selectedText = null;
        }
        if(sticker instanceof ImageStickerView){
            this.selectedSticker =(ImageStickerView) sticker;
        }else if(sticker instanceof PipStickerView){
            this.selectedText =(PipStickerView) sticker;
        }
        sticker.selected = true;
        sticker.invalidate();
        restorePanel();
        showOptionPanel(false);
    }

    public void scheduleRefresh() {
        // The refresh is posted on the handler with a 100 ms delay.
        handler.postDelayed(() -> refreshPanelVisibility(), 100);
    }

    public void applyOpacityValue() {
        // Restores the saved font index; selectedText must be set.
        selectedText.textStyle.fontIndex = savedFontIndex;
        restorePanel();
    }

    public void showShortcutPanel() {
        // The panel height is read before the early return, so it is stored even when no text is
        // selected or there is no activity.
        panelHeight = bottomPanel2.getHeight();
        if(selectedText==null ||hostActivity==null)return;
        panelOpening =true;
        bottomPanel2.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.INVISIBLE);
        animationEnabled =false;
        // A zero-length move places the panel one panel height below its final position, then it
        // slides up over 200 ms.
        bottomPanel2.animate().translationY(panelHeight).setDuration(0).start();
        bottomPanel2.animate().translationY(0).setDuration(200).start();
        // Panel height minus 60dp; a 300px panel at density 2 gives 300 - 120 = 180, so the target
        // is the stored y minus 180.
        int h_kb = (int)(panelHeight- NetworkUtils.dpToPx(hostActivity,60));
        animateMatrixIfIdle(gravityMode, gravityMode-h_kb);
    }

}
