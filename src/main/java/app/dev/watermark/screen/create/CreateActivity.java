/*
 * Runs the Android editor screen: image and text sticker views are stacked in a container over a
 * background canvas view, a layer list mirrors that stack, sticker animations can be previewed,
 * and the design can be written out as an image or an MP4. onCreate wires views and listeners, but
 * the real start comes on the container's first layout, which records its size, reads the intent
 * extras, builds the canvas and then loads a project, opens a sticker topic or downloads a sticker
 * according to the action code. The style editor fragment is created lazily, so most bottom-bar
 * clicks first show the progress dialog and post a 200 ms delayed path that creates it. Saving
 * goes through the project store and then a worker thread that renders, writes the file and ends
 * on an ad or the share screen. Preview and export share matrixMap, a snapshot of every sticker's
 * matrix that is restored when playback stops, and many flows share the single progressDialog.
 */
package app.dev.watermark.screen.create;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dev.watermark.editor.StyleEditorFragment;
import app.dev.watermark.state.AppState;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.data.remote.pixa.PixaModel;
import app.dev.watermark.db.model.HistoryItem;
import app.dev.watermark.db.local.dao.LogoDao;
import app.dev.watermark.io.LoopThread;
import app.dev.watermark.io.UndoRedoHistory;
import app.dev.watermark.io.download.DownloadHelper;
import app.dev.watermark.io.download.DownloadListener;
import app.dev.watermark.io.download.DownloadTask;
import app.dev.watermark.screen.background.BackgroundChildFragment;
import app.dev.watermark.screen.background.BackgroundFragment;
import app.dev.watermark.screen.create.layer.LayerAdapter;
import app.dev.watermark.screen.create.layer.LayerDragCallback;
import app.dev.watermark.screen.create.layer.LayerItem;
import app.dev.watermark.screen.crop.CropActivity;
import app.dev.watermark.screen.draw.DrawFragment;
import app.dev.watermark.screen.eraser.EraserFragment;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.screen.font.FontsFragment;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.main.config.AppConfigManager;
import app.dev.watermark.screen.pixa.PixabayFragment;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.screen.sticker.StickerFragment;
import app.dev.watermark.screen.testVideo.VideoExporter;
import app.dev.watermark.util.AppPreferences;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.DimensionUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.PreviewView;
import app.dev.watermark.ws_view.dialog.MessageDialog;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.Watermark;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.text.TextStyle;

import app.callback2.StickerListener;
import com.solvalor.external.sticker.text.PipStickerView;
import app.callback2.TaskListener;
import app.callback2.TextStickerListener;
import app.callback.ui.ActivityCallback;
import app.model.text.GradientColors;
import lib.editor.core.prefs.Prefs;
import app.preview.StickerProjectUtils;
import app.task.CallbackHolder;
import app.task.TemplateListenerAdapter;
import lib.editor.core.project.SessionFlags;
import lib.video.encoder.codec.VideoEncoder;
import lib.video.encoder.render.FrameRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor screen: composes a design from a background, image stickers and text
 * layers, with a layer list, animation preview, and image / video export.
 */
public class CreateActivity extends BaseActivity {
    /**
     * Read by showInterstitialOrShare together with interstitialLoaded and resumed; it is shown
     * only when it reports itself loaded and not invalidated.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by the load callback in loadFullScreenAd and cleared again after it is dismissed or
     * fails to show, so a second save needs a fresh load.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd fullScreenAd;
    private boolean interstitialLoaded;
    /**
     * True between onResume and onStop; ads are shown only while it is true, otherwise the share
     * screen opens directly.
     */
    private boolean resumed;
    /**
     * Tracks fullScreenAd; showInterstitialOrShare checks it before trying to show that ad.
     */
    private boolean fullScreenAdLoaded;

    // ---- Bottom row buttons ----
    RelativeLayout backgroundLayout;
    RelativeLayout drawLayout;
    RelativeLayout textLayout;
    RelativeLayout stickerLayout;
    /**
     * Opens the system image picker with request code 3, whose crop result becomes a new image
     * sticker.
     */
    RelativeLayout galleryLayout;
    /** Holds the stack of sticker and text views. */
    RelativeLayout container;
    /**
     * Play/pause control for the animation preview. restoreEditor makes it visible when any layer
     * has an animation, and onDoneClick uses its visibility to choose the video export dialog over
     * the image save path.
     */
    View playVideoView;
    /**
     * Shows pause while a visible preview runs and switches back to the play icon when the player
     * stops.
     */
    ImageView playVideoImage;
    ImageButton backButton;
    ImageButton doneButton;
    /**
     * Parent of the PipCanvasView that initCanvas creates; also handed to the editor fragment as
     * its overlay layout.
     */
    RelativeLayout pipLayout;
    View gridToggle;
    ImageView layerToggle;
    /**
     * Background canvas view. Its canvas matrix maps bitmap space to screen space, so export code
     * inverts it to bring sticker matrices back to canvas pixels.
     */
    PipCanvasView pipView;
    Watermark watermarkView;
    /**
     * Layer list; drag reordering here rewrites the z-order of the container's children.
     */
    RecyclerView layerRecycler;
    /**
     * Undo and redo each have a button, a progress spinner and a mask view; the start callbacks
     * swap button for spinner, and the masked/unmasked callbacks restore the button with the mask
     * shown or hidden.
     */
    View undoButton;
    View redoButton;
    View undoProgress;
    View redoProgress;
    View undoMask;
    View redoMask;
    View shortcutView;
    /**
     * Seek bar row for the preview; it starts invisible and is shown only for a preview started
     * with visible set.
     */
    View durationLayout;
    SeekBar durationSeekBar;
    TextView durationText;
    PreviewView previewView;
    /**
     * Container size captured on its first layout; both are zero before then, and fit matrices,
     * the canvas fit and the editor's touch area all depend on them.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Checked first in onBackPressed: when shown, it is the fragment removed by a back press.
     */
    DrawFragment pendingFragment;

    /**
     * Main-thread handler used to post UI work from download and player threads.
     */
    private Handler handler;
    private EraserFragment eraserFragment;
    private PixabayFragment pixabayFragment;
    private DrawFragment drawFragment;
    /**
     * Project load callback built by initProjectController and passed to the async project loader.
     */
    private TaskListener projectCallback;
    /**
     * Canvas size in pixels, replaced by the width_key and height_key extras on first layout. The
     * default 1920 x 1920 square is the case that triggers the resolution dialog on save.
     */
    private int canvasWidth = 1920;
    private int canvasHeight = 1920;
    /**
     * Current time in milliseconds as a string, taken in onCreate; it names the project folder
     * used by save calls.
     */
    private String projectId;

    /** Active preview player, null when not started. */
    LoopThread timelinePlayer;
    /**
     * Null until createEditorFragment runs. Click handlers that need it check for null and take a
     * delayed path that creates it first, while others call it directly.
     */
    private StyleEditorFragment editorFragment;
    /**
     * Edit callbacks attached to every image sticker this screen creates.
     */
    private StickerListener editModeListener;
    private StickerFragment stickerFragment;
    private BackgroundFragment backgroundFragment;
    /**
     * Placeholder background drawn from the bg_layer drawable at canvas size; setBackgroundBitmap
     * falls back to it whenever the background is cleared.
     */
    private Bitmap backgroundBitmap;
    /**
     * Layer items in container order, rebuilt by refreshLayer and replaced by the adapter's order
     * after a drag.
     */
    List<LayerItem> layerItems;
    private LayerAdapter layerAdapter;
    private TextStickerListener stickerListener;
    /**
     * Shared progress dialog; onCreate shows it first, and the load, download and save flows reuse
     * it by changing its message.
     */
    ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;
    /**
     * Path from the path_project extra; saveAndExit returns it to the caller for action 2.
     */
    private String projectPath;
    private TextWatcher widthWatcher;
    private TextWatcher heightWatcher;
    private FontsFragment fontsFragmentChild;
    /**
     * Layer drawer holding the layer list; its width is set to two thirds of the container on
     * first layout.
     */
    SwipeRefreshLayout refreshLayout;
    private BackgroundChildFragment backgroundChildFragment;

    /** Saved-on-disk path of the last export. */
    private String savedPath = "";
    /**
     * Side length in pixels of the square image written for a 1920 x 1920 canvas; set by the
     * resolution presets or the width field.
     */
    private int exportSize = 1920;
    /**
     * Action code from the what_action_from_intent extra: 2 and 3 load a saved project (2 also
     * loads in high quality and returns a result), 4 downloads a sticker, 6 opens a sticker topic,
     * and anything else starts empty.
     */
    private int actionType = 1;
    /**
     * "png" or "jpg"; picks the compression format and whether renderFrame fills white first.
     */
    String imageFormat = "png";
    /**
     * Set once the share screen has been opened; onExitClick then turns the continue-editing
     * reminder off instead of recording this project.
     */
    private boolean returnedFromShare = false;
    /** Current preview position in microseconds. */
    long currentTime = 0;
    /** Preview length in microseconds. */
    long durationMicros = 6_000_000;
    /** Preview frame rate (Hz). */
    long frameRate = 30;
    /** Original sticker matrices, restored after a preview pass. */
    Map<TaggedStickerView, Matrix> matrixMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Sticker whose animation the preview plays; when null the preview animates every layer.
     */
    TaggedStickerView selectedSticker = null;
    /**
     * Incremented once per whole-scene preview frame in updateFrame.
     */
    int frameCount = 0;

    /**
     * Runs on the thread started by loadPixaSticker. The file is stored under stickers/downloaded
     * in app storage, named by the URL's last path segment, so ".../abc_640.jpg" is saved as
     * "abc_640.jpg" and a repeat download reuses that name. The download callbacks may arrive off
     * the main thread, so every UI step is sent through runOnUiThread.
     */
    private void downloadPixaSticker(PixaModel pixa) {
        File stickerRoot = new File(getFilesDir(), "stickers");
        if (!stickerRoot.exists()) {
            stickerRoot.mkdir();
        }
        File pixaDir = new File(stickerRoot, "downloaded");
        if (!pixaDir.exists()) {
            pixaDir.mkdir();
        }
        String name = pixa.largeImageUrl.substring(
                pixa.largeImageUrl.lastIndexOf('/') + 1);
        File dest = new File(pixaDir, name);
        DownloadHelper.download(pixa.largeImageUrl, dest.getAbsolutePath(), new DownloadListener() {
            // Adds the sticker and closes the picker and the sticker panel if either is still
            // open, so the canvas with the new sticker is on screen before the progress dialog is
            // dismissed.
            private void showDownloaded(Bitmap bmp, String path) {
                addStickerBitmap(bmp, path);
                if (isFragmentShown(pixabayFragment)) {
                    closeFragment(pixabayFragment);
                }
                if (isFragmentShown(stickerFragment)) {
                    closeFragment(stickerFragment);
                }
                progressDialog.dismiss();
            }

            private void showDownloadError(String msg) {
                Toast.makeText(CreateActivity.this, msg, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            private void showDownloadProgress(int percent) {
                progressDialog.setMessage(percent + "%");
            }

            @Override
            public void onComplete(String path) {
                // The file is decoded on the callback's thread, and only the ready bitmap is
                // handed to the main thread.
                Bitmap bmp = BitmapFactory.decodeFile(path);
                runOnUiThread(() -> showDownloaded(bmp, path));
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int percent, long downloaded, long total) {
                runOnUiThread(() -> showDownloadProgress(percent));
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> showDownloadError(msg));
            }
        });
    }

    /**
     * Listener from the image search fragment; only the model is used and the list position is
     * ignored.
     */
    private void onPixaSelected(PixaModel pixa, int position) {
        loadPixaSticker(pixa);
    }

    /**
     * In video mode, Done opens the export format dialog; otherwise it clears the selection
     * handles and either asks for a resolution or saves straight away.
     */
    private void onDoneClick(View v) {
        if (playVideoView.getVisibility() == View.VISIBLE) {
            // Video mode: open export config dialog
            showExportDialog();
            return;
        }
        StyleEditorFragment toolbar = this.editorFragment;
        if (toolbar != null) {
            PipStickerView textEditor = toolbar.selectedText;
            if (textEditor != null) {
                // Only the selected text is cleared when one exists; the selected image sticker is
                // checked only when no text is selected.
                textEditor.controlsVisible = false;
                textEditor.invalidate();
            } else {
                ImageStickerView imgStEditor = toolbar.selectedSticker;
                if (imgStEditor != null) {
                    imgStEditor.controlsVisible = false;
                    imgStEditor.invalidate();
                }
            }
            this.editorFragment.hideFooter();
        }
        // Only the default 1920 x 1920 canvas asks for an output size. Any other canvas size
        // stores the project and then writes the image at canvas size.
        if (canvasWidth == canvasHeight && canvasWidth == 1920) {
            showResolutionDialog();
        } else {
            // The captured bitmap goes into the stored project; once the store reports success,
            // saveProject renders and writes the image file.
            Bitmap result = editorFragment.captureBitmap();
            StickerProjectUtils.saveProject(this, projectId, result, pipView, container, new TaskListener() {
                @Override
                public void onStart() {
                    progressDialog.setMessage(getString(R.string.waitting));
                    progressDialog.show();
                }

                @Override
                public void onResult(Object data) {
                    saveProject();
                }

                @Override
                public void onError(String msg) {
                    progressDialog.dismiss();
                    Toast.makeText(CreateActivity.this,
                            getString(R.string.error_memory),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * onBackPressed closes the sticker fragment first, so the new sticker is added with the canvas
     * visible.
     */
    private void onStickerPicked(Bitmap bitmap, String label) {
        onBackPressed();
        addStickerBitmap(bitmap, label);
    }

    /**
     * Positive button of the small-size warning: it writes the image at the chosen size without
     * storing the project first.
     */
    private void onConfirmSave(DialogInterface dialogInterface, int i) {
        saveProject();
        dialogInterface.dismiss();
    }

    private void onBackClick(View v) {
        this.onBackPressed();
    }

    private void onProjectSaved() {
        showInterstitialOrShare();
    }

    /** Adds the bitmap as an {@link ImageStickerView} centered on the canvas. */
    private void addStickerBitmap(Bitmap bitmap, String label) {
        try {
            // Cap the sticker size by the device's total RAM (in MB).
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            long totalMemory = mi.totalMem / 1048576L;
            int maxResolution = 300;
            if (totalMemory < 1024) {
                maxResolution = 300;
            } else if (totalMemory < 2048) {
                maxResolution = 600;
            } else if (totalMemory < 3072) {
                maxResolution = 1000;
            } else {
                maxResolution = 1500;
            }
            Bitmap scaledBitmap = NetworkUtils.scaleBitmap(bitmap, maxResolution);
            ImageStickerView stickerView = new ImageStickerView(this, scaledBitmap);

            if (pipView != null) {
                // Lets the sticker know the canvas transform it sits on, before it is placed.
                stickerView.setMatrixOffRoot(pipView.getCanvasMatrix());
            }
            stickerView.setEditModeListener(editModeListener);
            stickerView.textContent = label;
            container.addView(stickerView);
            // The layer list is rebuilt right after the view is added, so the new sticker appears
            // there with its thumbnail.
            refreshLayer();

            // The matrix is set after the view joins the container, fitted to the container and
            // shrunk to 30% by fitMatrix.
            stickerView.setCanvasMatrix(fitMatrix(scaledBitmap));

            stickerView.controlsVisible = true;
            stickerView.setCenterPoint(pipView.getCenterPoint());
            stickerView.invalidate();
            // If the editor fragment is still null, these calls throw and the exception is
            // swallowed, so the sticker is added but not selected.
            try {
                editorFragment.selectSticker(stickerView, false);
                editorFragment.showOptionPanel(false);
            } catch (Exception e) {
            }
            stickerView.invalidate();
            // The label is a file path for downloaded stickers and empty for drawn or gallery
            // stickers.
            onStickerPathAdded(stickerView, label);
        } catch (Exception e) {
            // Any other Exception while scaling or placing the sticker ends in the out-of-memory
            // message dialog, leaving the canvas as it was unless the view was already added.
            e.printStackTrace();
            NetworkUtils.showErrorDialog(this, getString(R.string.error_memory), null);
        }
    }

    /**
     * Drops a new {@link PipStickerView} at the canvas center, scaled to half
     * of the fitted size once its layout is known.
     */
    private void addTextSticker(TextStyle textStyle) {
        final PipStickerView pipStickerView = new PipStickerView(this, textStyle);
        pipStickerView.setTextListener(stickerListener);
        pipStickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layouts, such as those from editing, do not reset the
                // text's position.
                pipStickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Matrix originalMatrix = MatrixUtil.getFitMatrixForRectF(
                        pipStickerView.getRectBoundText(),
                        viewWidth, viewHeight
                );

                // Center of the unscaled text bounds, mapped through the fit matrix into screen
                // coordinates.
                float[] center = new float[]{
                        pipStickerView.getRectBoundText().width() / 2f,
                        pipStickerView.getRectBoundText().height() / 2f};
                originalMatrix.mapPoints(center);

                originalMatrix.postScale(0.5f, 0.5f, center[0], center[1]);

                float[] dotCenter = pipView.getCenterPoint();
                RectF rep = new RectF();
                originalMatrix.mapRect(rep, pipStickerView.getRectBoundText());
                // After the 0.5 scale about center, center[] still holds the text center, so this
                // translation lands it on the canvas center minus a quarter of the scaled height.
                originalMatrix.postTranslate(dotCenter[0] - center[0], dotCenter[1] - center[1] - rep.height() / 4);
                pipStickerView.setCanvasMatrix(originalMatrix);
                // The editor fragment may not exist yet; then the text is placed but nothing is
                // selected.
                if (editorFragment != null) {
                    editorFragment.selectTextSticker(pipStickerView);
                    editorFragment.scheduleRefresh();
                    editorFragment.refreshSelection();
                }
                refreshLayer();
            }
        });
        pipStickerView.controlsVisible = true;
        pipStickerView.setCenterPoint(pipView.getCenterPoint());
        // Adding the view is what triggers the layout pass that runs the listener above.
        container.addView(pipStickerView);
    }

    /**
     * Second half of the delayed background click: the editor fragment must exist before the
     * background panel opens.
     */
    private void openBackgroundAfterLoad() {
        createEditorFragment();
        progressDialog.dismiss();
        openBackgroundFragment();
    }

    /**
     * Runs on the worker thread from saveProject. saveImageFile leaves savedPath empty on any
     * failure, and that is the only signal checked here; both outcomes go back to the main thread.
     */
    private void saveProjectImage() {
        String dataPath = getFilesDir().getAbsolutePath()
                + "/projects/" + projectId + "/data.txt";
        saveImageFile();
        if (savedPath.isEmpty()) {
            runOnUiThread(() -> {
                hideLoadingDialog();
                Toast.makeText(this, getString(R.string.error_memory), Toast.LENGTH_SHORT).show();
            });
            return;
        }
        runOnUiThread(this::onProjectSaved);
    }

    /**
     * Loads a full-screen ad for the save flow; once loaded, its dismiss and show-failure
     * callbacks both clear it and open the share screen, so the save flow continues from the ad.
     */
    private void loadFullScreenAd() {
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getString(R.string.full_screen_click_save),
                adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadError) {
                        fullScreenAdLoaded = false;
                        fullScreenAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loadedAd) {
                        fullScreenAdLoaded = true;
                        fullScreenAd = loadedAd;
                        fullScreenAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissing the ad also opens the share screen, so when this ad is
                                // shown, sharing continues from here.
                                fullScreenAd = null;
                                fullScreenAdLoaded = false;
                                // Resets the counter that onCreate uses, so the next open counts
                                // from zero again and the ad is preloaded only on every second
                                // open.
                                AppPreferences.getInstance(CreateActivity.this).putInt("KEY_SHOW_INTERSTITIAL_FACEBOOK", 0);
                                openShareActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                fullScreenAd = null;
                                fullScreenAdLoaded = false;
                                openShareActivity();
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }
                });
    }

    /** Builds a text style for the typed text and adds it as a text sticker. */
    private void addTextItem(String label) {
        TextStyle style = TextStyle.fromContext(this);
        style.width = pipView.getPipBitmap().getWidth();
        style.height = pipView.getPipBitmap().getHeight();
        style.text = label;

        addTextSticker(style);
    }

    private void loadProjectFromPath() {
        // Action 2 loads in high quality; action 3 uses the same path at normal quality.
        boolean hq = actionType == 2;
        String path = projectPath = getIntent().getExtras().getString("path_project");
        StickerProjectUtils.loadProjectAsync(this, path, pipView, container, projectCallback, editModeListener, stickerListener, hq);
    }

    /**
     * Bounces the sticker from 1% up to its current scale over one second.
     */
    private void animateStickerScale(TaggedStickerView stickerView) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.01f, MatrixUtil.getScale(stickerView.canvasMatrix));
        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.setDuration(1000);

        valueAnimator.addUpdateListener(animation -> {
            // zoom scales relative to the current size, so the animated value is
            // divided by the current scale. For example, with S = 0.6 and a value of 0.3, the
            // factor is 0.5.
            float scale = ((Float) animation.getAnimatedValue()) / MatrixUtil.getScale(stickerView.canvasMatrix);
            if (stickerView instanceof ImageStickerView) {
                ((ImageStickerView) stickerView).zoom(scale);
            } else if (stickerView instanceof PipStickerView) {
                ((PipStickerView) stickerView).zoom(scale);
            }
        });
        valueAnimator.start();
    }

    /**
     * Deferred path: when the editor fragment is missing, the progress dialog shows and the panel
     * opens 200 ms later, after the fragment is created.
     */
    private void onBackgroundClick(View v) {
        analytics.logEvent("scr_create_logo_click_background", new Bundle());
        if (editorFragment == null) {
            progressDialog.show();
            new Handler(Looper.getMainLooper()).postDelayed(this::openBackgroundAfterLoad, 200);
        } else {
            openBackgroundFragment();
        }
    }

    private void hideLoadingDialog() {
        progressDialog.dismiss();
    }

    /**
     * Called from the first layout pass, because fitting the canvas needs viewWidth and
     * viewHeight. The placeholder background is drawn at canvas size, the canvas view is created
     * and fitted to the container, and setBackgroundImage(null) installs the placeholder with
     * hidePip set so exports skip it.
     */
    private void initCanvas() {
        try {
            Bitmap src = BitmapFactory.decodeResource(
                    getResources(), R.drawable.bg_layer);
            backgroundBitmap = Bitmap.createBitmap(
                    canvasWidth, canvasHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(backgroundBitmap);
            Matrix m = MatrixUtil.getMatrixForRect(
                    new Rect(0, 0, canvasWidth, canvasHeight),
                    src);
            c.drawBitmap(src, m, new Paint());
            // The decoded drawable is only needed to fill the placeholder and is released at once.
            src.recycle();
            pipView = new PipCanvasView(this);
            // The watermark view is tied to the canvas view before that view is added to the
            // layout.
            watermarkView.setWsPipView(pipView);

            pipView.setCanvasMatrix(MatrixUtil.getFitMatrix(
                    backgroundBitmap, viewWidth, viewHeight));
            pipView.hidePip = true;
            pipLayout.addView(pipView);
            setBackgroundImage(null);
        } catch (OutOfMemoryError e) {
            NetworkUtils.showErrorDialog(this,
                    getResources().getString(R.string.error_memory),
                    this::finishActivity);
        }
    }

    /**
     * The layout manager is reversed and stacks from the end, so the last container child, drawn
     * on top, is the first row at the top of the list. Dragging reorders the adapter, and
     * onOrderChanged copies that order back and re-adds the views in it.
     */
    private void initLayerList() {
        LayerAdapter.ActionListener actionListener = new LayerAdapter.ActionListener() {
            @Override
            public void onOrderChanged() {
                // The adapter's list becomes the source of truth before the container is rebuilt
                // from it.
                layerItems = layerAdapter.getItems();
                refreshStickerViews();
            }

            @Override
            public void onDragEnded() {
                if (editorFragment != null && editorFragment.isVisible()) {
                    editorFragment.hideToolbar();
                }
            }

            @Override
            public void onItemSelected(TaggedStickerView sticker) {
                // Assumes the editor fragment exists; a tap on a layer hands that sticker to the
                // editor.
                editorFragment.setSticker(sticker);
            }
        };
        layerItems = buildLayerItems(container);
        layerAdapter = new LayerAdapter(layerItems);
        layerAdapter.setActionListener(actionListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        layerAdapter.attachLayoutManager(layoutManager);
        layerRecycler.setLayoutManager(layoutManager);
        layerRecycler.setAdapter(layerAdapter);
        LayerDragCallback dragCallback = new LayerDragCallback(layerAdapter);
        new ItemTouchHelper(dragCallback).attachToRecyclerView(layerRecycler);
    }

    /**
     * Reached 700 ms after the click in the deferred path (200 ms, then 500 ms after creating the
     * editor).
     */
    private void openDrawAfterLoad() {
        openDrawFragment();
        progressDialog.dismiss();
    }

    /**
     * Reuses the fragment found by tag; the listener is attached only when a new fragment is
     * created. Each choice applies the background and closes the panel with onBackPressed.
     */
    private void openBackgroundFragment() {
        backgroundFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag("backgroundFragment");
        if (backgroundFragment == null) {
            backgroundFragment = new BackgroundFragment();
            backgroundFragment.setListener(new BackgroundFragment.BackgroundSelectListener() {
                @Override
                public void onColorSelected(int color) {
                    setBackgroundColor(color);
                    onBackPressed();
                }

                @Override
                public void onImageSelected(Bitmap bitmap, String path) {
                    setBackgroundBitmap(bitmap, path);
                    onBackPressed();
                }

                @Override
                public void onGradientSelected(GradientColors gradientColors, int gradientAngle) {
                    setBackgroundGradient(gradientColors, gradientAngle);
                    onBackPressed();
                }
            });
            addFragment(backgroundFragment, "backgroundFragment");
        }
        showFragment(backgroundFragment);
    }

    /**
     * Empty text shows a toast and leaves the dialog open; otherwise the keyboard is hidden before
     * the dialog closes and the text sticker is added.
     */
    private void onAddTextConfirm(EditText edText, InputMethodManager imm, Dialog dialog, View v) {
        String text = edText.getText().toString();
        if (text.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_empty), Toast.LENGTH_SHORT).show();
        } else {
            imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
            dialog.dismiss();
            addTextItem(text);
        }
    }

    /**
     * A new draw fragment is made for every open unless one is already visible; its result is
     * added as an image sticker with an empty label. closeSubPanel needs the editor fragment,
     * which both the direct and the deferred path ensure.
     */
    private void openDrawFragment() {
        Fragment fragment = drawFragment;
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        drawFragment = DrawFragment.newInstance();
        drawFragment.setResultListener(new DrawFragment.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                addStickerBitmap(bitmap, "");
            }
        });
        addFragment(drawFragment, DrawFragment.TAG);
        showFragment(drawFragment);
        editorFragment.closeSubPanel();
    }

    /**
     * The close icon shows when the key_show_close_watermark config flag is set. The watermark is
     * drawn only for users without a purchase when key_add_watermark_create_ is set, and tapping
     * it opens the purchase screen.
     */
    private void initWatermark() {
        watermarkView.setResWatermark(R.drawable.ic_app);
        watermarkView.setResCloseWatermark(R.drawable.ic_close_watermark);
        if (AppConfigManager.getInstance().getConfig()
                .getBoolean("key_show_close_watermark")) {
            watermarkView.setShowClose(true);
        } else {
            watermarkView.setShowClose(false);
        }
        // Size, margins and full opacity are fixed values passed straight to the watermark view.
        watermarkView.setPerSize(8);
        watermarkView.setAlpha(255);
        watermarkView.setMarginBottom(38f);
        watermarkView.setMarginRight(22f);

        if (!PurchaseManager.getInstance().isPurchased(this)
                && AppConfigManager.getInstance().getConfig().getBoolean("key_add_watermark_create_")) {
            watermarkView.setDrawWatermark(true);
        } else {
            watermarkView.setDrawWatermark(false);
        }
        watermarkView.setOnWatermarkListener(new Watermark.OnWatermarkListener() {
            @Override
            public void onWatermarkClick() {
                startActivity(new Intent(CreateActivity.this, IAPActivity.class));
            }
        });
    }

    /**
     * Creates the editor fragment, then waits another 500 ms before opening the draw panel, which
     * calls into that fragment.
     */
    private void openDrawDelayed() {
        createEditorFragment();
        new Handler(Looper.getMainLooper()).postDelayed(this::openDrawAfterLoad, 500);
    }

    private void onDrawClick(View v) {
        analytics.logEvent("scr_create_logo_click_draw", new Bundle());
        if (editorFragment == null) {
            progressDialog.show();
            new Handler(Looper.getMainLooper()).postDelayed(this::openDrawDelayed, 200);
        } else {
            openDrawFragment();
        }
    }

    /**
     * Writes the new text into the selected text's style and asks the editor to redraw the
     * selection; empty input keeps the dialog open with a toast.
     */
    private void onEditTextConfirm(EditText edText, InputMethodManager imm, Dialog dialog, View v) {
        if (edText.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.error_empty), Toast.LENGTH_SHORT).show();
        } else {
            imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
            editorFragment.selectedText.textStyle.text = edText.getText().toString();
            editorFragment.refreshSelection();
            dialog.dismiss();
        }
    }

    /**
     * Mode 2 opens the dialog for adding a new text.
     */
    private void openTextAfterLoad() {
        createEditorFragment();
        progressDialog.dismiss();
        showTextDialog(2);
    }

    /**
     * Save in the exit dialog stores the project and finishes once the store succeeds.
     */
    private void onSaveDialogSave(MessageDialog dialog, View v) {
        dialog.dismiss();
        saveAndExit(true);
    }

    /**
     * Applies the cropped image from request 6 as the selected text's background; nothing happens
     * if the editor fragment is missing.
     */
    private void applyTextBackgroundImage(Bitmap bitmap) {
        StyleEditorFragment toolbar = this.editorFragment;
        if (toolbar != null) {
            toolbar.setTextBackgroundImage(bitmap, "idImageBackground");
            onTextBackgroundApplied(this.editorFragment.getTextSticker());
        }
    }

    private void openStickerFragment() {
        showStickerFragment("");
    }

    /**
     * Applies the cropped image from request 5 as the fill of the selected text.
     */
    private void applyTextImage(Bitmap bitmap) {
        StyleEditorFragment toolbar = this.editorFragment;
        if (toolbar != null) {
            toolbar.setTextImage(bitmap, "idImageText");
            onTextImageApplied(this.editorFragment.getTextSticker());
        }
    }

    private void onTextClick(View v) {
        analytics.logEvent("scr_create_logo_click_text", new Bundle());
        if (editorFragment == null) {
            progressDialog.show();
            new Handler(Looper.getMainLooper()).postDelayed(this::openTextAfterLoad, 200);
        } else {
            showTextDialog(2);
        }
    }

    /**
     * Leaving without sharing records this project id and turns on the continue-editing reminder;
     * after the share screen was opened the reminder is turned off.
     */
    private void onExitClick(View view) {
        if (!returnedFromShare) {
            Prefs.putBoolean("remind_continue_edit", true);
            Prefs.putString("id_project_latest", projectId);
        } else {
            Prefs.putBoolean("remind_continue_edit", false);
        }
        finish();
    }

    /**
     * The topic is applied only when the fragment is created; a fragment found by tag keeps its
     * earlier state and listener.
     */
    private void showStickerFragment(String topic) {
        stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("stickerFragment");
        if (stickerFragment == null) {
            stickerFragment = new StickerFragment();
            stickerFragment.setStickerListener(this::onStickerPicked);
            stickerFragment.onStickerSelected(topic);
            addFragment(stickerFragment, "stickerFragment");
        }
        showFragment(stickerFragment);
    }

    /**
     * Null-safe: a fragment never created counts as not shown.
     */
    private boolean isFragmentShown(Fragment f) {
        return f != null && f.isVisible();
    }

    /** Plays the sticker animations frame by frame on a background loop. */
    private void startTimeline(boolean visible) {
        if (visible) {
            durationLayout.setVisibility(View.VISIBLE);
            playVideoImage.setImageResource(R.drawable.pause_24);
        } else {
            durationLayout.setVisibility(View.GONE);
        }

        selectedSticker = editorFragment.getTextSticker();
        if (selectedSticker == null) {
            selectedSticker = editorFragment.getSelectedSticker();
        }

        currentTime = 0;
        // Frame period in microseconds: 1_000_000 / 30 gives 33333, and the sleep below divides by
        // 1000 to get 33 ms.
        final long updateTime = 1_000_000L / frameRate;

        // The lock is needed because updateFrame reads the map on the player thread.
        synchronized (matrixMap) {
            // Leftover entries mean an earlier pass left stickers in animated poses; restoring
            // first keeps that pose from becoming the new baseline.
            if (matrixMap.size() != 0) {
                restoreMatrices();
            }
            matrixMap.clear();

            for (int i = 0; i < container.getChildCount(); i++) {
                TaggedStickerView child = (TaggedStickerView) container.getChildAt(i);
                matrixMap.put(child, new Matrix(child.canvasMatrix));
            }
        }

        // Start from the selected sticker's exit or entrance time.
        boolean exitOnly = selectedSticker != null &&
                selectedSticker.animation != null &&
                selectedSticker.animation.getMode() == BaseAnimation.AnimationMode.EXIT;

        // An exit-only animation is previewed from its total duration, and any other animation
        // from its delay; for example a delay of 500000 starts at 0.5 s.
        if (exitOnly) {
            currentTime = selectedSticker.animation.getTotalDuration();
        } else if (selectedSticker != null && selectedSticker.animation != null) {
            currentTime = selectedSticker.animation.getDelay();
        }

        // The old player is asked to stop through a flag; the new one replaces the field right
        // after.
        if (timelinePlayer != null && timelinePlayer.running) {
            timelinePlayer.stopRequested = true;
        }
        timelinePlayer = new LoopThread(new LoopThread.LoopCallback() {
            private void updateSeekBar() {
                // The seek bar maps the time over 0..durationMicros, and the label shows whole
                // seconds, so 2_500_000 shows "2".
                int progress = (int) DimensionUtil.toProgress(currentTime, 0f, durationMicros);
                durationSeekBar.setProgress(progress);
                durationText.setText("" + ((int) (currentTime / 1_000_000)));
            }

            private void onPlaybackStopped(boolean visible) {
                // The field is read when the stop message runs; only a stopped player hides the
                // row, switches to the play icon and puts the matrices back.
                if (!timelinePlayer.running) {
                    durationLayout.setVisibility(View.INVISIBLE);
                    playVideoImage.setImageResource(R.drawable.ic_play);
                    restoreMatrices();
                } else if (visible) {
                    durationLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void doStep() {
                // A selected sticker without an animation has nothing to preview, so the loop
                // stops before drawing.
                if (selectedSticker != null && selectedSticker.animation == null) {
                    timelinePlayer.stopRequested = true;
                    return;
                }
                // The stop flag is set, but this step still draws the frame at or past the end.
                if (currentTime >= durationMicros) {
                    timelinePlayer.stopRequested = true;
                }
                if (selectedSticker == null) {
                    updateFrame(currentTime);
                } else {
                    if (selectedSticker.animation.getMode() == BaseAnimation.AnimationMode.BOTH ||
                            selectedSticker.animation.getMode() == BaseAnimation.AnimationMode.ENTRANCE) {
                        // Entrance and combined animations end the preview after delay plus
                        // entrance: with 500000 and 1000000 it stops once time passes 1.5 s, about
                        // 31 steps after its 0.5 s start.
                        long inGroupDuration = selectedSticker.animation.getDelay() +
                                selectedSticker.animation.getEntranceDuration();
                        if (currentTime > inGroupDuration) {
                            timelinePlayer.stopRequested = true;
                        }
                    }
                    updateStickerFrame(selectedSticker, currentTime);
                }
                // Advances by the float period, so 30 fps adds 33333 microseconds per step.
                currentTime = (long) (currentTime + 1_000_000f / frameRate);
                runOnUiThread(() -> updateSeekBar());
                try {
                    Thread.sleep(updateTime / 1000);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep is rethrown unchecked, which ends the step
                    // with an exception.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onStopped() {
                runOnUiThread(() -> onPlaybackStopped(visible));
            }
        });
        timelinePlayer.start();
    }

    private void openStickerAfterLoad() {
        createEditorFragment();
        progressDialog.dismiss();
        openStickerFragment();
    }

    /**
     * The layer list is rebuilt and the editor footer hidden, since the removed sticker may have
     * been the selected one.
     */
    private void removeSticker(View v) {
        container.removeView(v);
        refreshLayer();
        editorFragment.hideFooter();
    }

    /**
     * The first view is the sticker given to showDialogRemove; the second is the pressed button
     * and is unused.
     */
    private void onRemoveConfirm(MessageDialog dialog, View view, View view1) {
        dialog.dismiss();
        removeSticker(view);
    }

    /** Rebuilds the container in the order of the layer list. */
    private void refreshStickerViews() {
        container.removeAllViews();
        for (LayerItem item : layerItems) {
            container.addView(item.sticker);
        }
    }

    private void onStickerClick(View v) {
        analytics.logEvent("scr_create_logo_click_sticker", new Bundle());
        if (editorFragment == null) {
            progressDialog.show();
            new Handler(Looper.getMainLooper()).postDelayed(this::openStickerAfterLoad, 200);
        } else {
            openStickerFragment();
        }
    }

    /**
     * Puts every child back to its snapshot matrix and makes it visible again, then clears the
     * map. postInvalidate lets this run from the player thread as well as the main thread.
     */
    void restoreMatrices() {
        synchronized (matrixMap) {
            if (!matrixMap.isEmpty()) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    TaggedStickerView child = (TaggedStickerView) container.getChildAt(i);
                    child.visible = true;
                    child.canvasMatrix = new Matrix(matrixMap.get(child));
                    child.postInvalidate();
                }
            }
            matrixMap.clear();
        }
    }

    /**
     * The copy gets a copied style and an exact copy of the matrix, so it sits on top of the
     * original; handles move to the copy, the editor selects it, and 200 ms later it plays the
     * bounce-scale animation.
     */
    public void duplicateText(PipStickerView stickerView) {
        TextStyle newTextStyle = TextStyle.copyOf(stickerView.textStyle);

        PipStickerView pipStickerView = new PipStickerView(this, newTextStyle);
        pipStickerView.setCanvasMatrix(new Matrix(stickerView.canvasMatrix));
        pipStickerView.setTextListener(stickerListener);

        stickerView.controlsVisible = false;
        stickerView.invalidate();
        pipStickerView.controlsVisible = true;
        pipStickerView.invalidate();

        container.addView(pipStickerView);
        stickerListener.onTextAdded(pipStickerView);
        refreshLayer();
        new Handler(Looper.getMainLooper()).postDelayed(() -> animateText(pipStickerView), 200);
    }

    private void onPngSelected(RadioButton rbPNG, RadioButton rbJPG, View v1) {
        rbPNG.setChecked(true);
        rbJPG.setChecked(false);
        imageFormat = "png";
    }

    /**
     * Draws the source into a new canvas-sized bitmap with the matrix from getMatrixForRect, then
     * recycles the source, so callers must not draw the passed bitmap again.
     */
    private Bitmap createCanvasBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(
                canvasWidth, canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(result);
        Matrix matrix = MatrixUtil.getMatrixForRect(
                new Rect(0, 0, canvasWidth, canvasHeight),
                bitmap
        );
        canvas.drawBitmap(bitmap, matrix, null);
        bitmap.recycle();
        return result;
    }

    /**
     * Request code 3 sends the picked image through cropping and then adds it as a sticker.
     */
    private void openGalleryAfterLoad() {
        createEditorFragment();
        progressDialog.dismiss();
        NetworkUtils.pickImage(this, 3);
    }

    /**
     * Renders the design and writes it to DCIM/Camera if that folder exists, otherwise to a
     * subfolder of Pictures. The name is SGN_ plus the month_day_year date, an underscore, the
     * epoch milliseconds and the extension. savedPath is set only after a successful write, and a
     * history row is added only for the camera folder.
     */
    private void saveImageFile() {
        // Cleared first so a failure anywhere below leaves it empty for saveProjectImage to
        // detect.
        savedPath = "";
        try {
            Bitmap bitmap = renderFrame();
            // Only the 1920 x 1920 canvas asks for a resolution; its image is written at that size.
            if (canvasWidth == 1920 && canvasHeight == 1920) {
                // Only the square default canvas is scaled, to exportSize on both sides; for
                // example 1080 gives a 1080 x 1080 file.
                bitmap = Bitmap.createScaledBitmap(bitmap, exportSize, exportSize, true);
            }
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File pictures = new File(root + "/DCIM/Camera/");
            boolean isCameraDir = false;
            if (!pictures.exists()) {
                pictures = new File(root + "/Pictures/SignaturePad/");
                if (!pictures.exists()) {
                    pictures.mkdir();
                }
            } else {
                isCameraDir = true;
            }
            long timeMillis = System.currentTimeMillis();
            String name = "SGN_" + new SimpleDateFormat("MM_dd_yyyy").format(new Date(timeMillis)) + "_"
                    + timeMillis + "." + imageFormat;
            File file = new File(pictures, name);
            try {
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 matters only for JPEG; PNG is lossless.
                bitmap.compress(imageFormat.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                        100, out);
                // The media scanner is told about the new file so galleries list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A write error returns with savedPath still empty, which the caller reports as a
                // memory error.
                return;
            }
            savedPath = file.getAbsolutePath();
            if (isCameraDir) {
                addToHistory();
            }
        } catch (Exception | OutOfMemoryError e) {
            NetworkUtils.showErrorDialog(this, getString(R.string.error_memory), null);
        }
    }

    private void onJpegSelected(RadioButton rbPNG, RadioButton rbJPG, View v1) {
        rbPNG.setChecked(false);
        rbJPG.setChecked(true);
        imageFormat = "jpg";
    }

    /**
     * Stores the project with a capture of the editor, then continues into saveProject to write
     * the image; used by the JPG and PNG export choices and by the resolution dialog when the
     * draft box is ticked.
     */
    private void exportImage() {
        Bitmap result = editorFragment.captureBitmap();
        StickerProjectUtils.saveProject(this, projectId, result, pipView,
                container, new TaskListener() {
                    @Override
                    public void onStart() {
                        progressDialog.setMessage(getString(R.string.waitting));
                        progressDialog.show();
                    }

                    @Override
                    public void onResult(Object data) {
                        saveProject();
                    }

                    @Override
                    public void onError(String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(CreateActivity.this,
                                getString(R.string.error_memory),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The progress dialog is shown on the main thread, then the download runs on a new thread.
     */
    private void loadPixaSticker(PixaModel pixa) {
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.downloading));
        new Thread(() -> downloadPixaSticker(pixa)).start();
    }

    private void onGalleryClick(View v) {
        analytics.logEvent("scr_create_logo_click_gallery", new Bundle());
        if (editorFragment == null) {
            progressDialog.show();
            new Handler(Looper.getMainLooper()).postDelayed(this::openGalleryAfterLoad, 200);
        } else {
            NetworkUtils.pickImage(this, 3);
        }
    }

    /**
     * Stores the project and, on success, returns the project path to the caller for action 2; the
     * activity finishes only when wouldQuit is true.
     */
    private void saveAndExit(boolean wouldQuit) {
        Bitmap result = editorFragment.captureBitmap();
        StickerProjectUtils.saveProject(this, projectId, result, pipView,
                container, new TaskListener() {
                    @Override
                    public void onStart() {
                        progressDialog.setMessage(getString(R.string.waitting));
                        progressDialog.show();
                    }

                    @Override
                    public void onResult(Object data) {
                        progressDialog.dismiss();
                        if (actionType == 2) {
                            Intent res = new Intent();
                            res.putExtra("what_action_from_intent", 5);
                            res.putExtra("bundleModel", projectPath);
                            setResult(Activity.RESULT_OK, res);
                        }
                        if (wouldQuit) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(CreateActivity.this,
                                getString(R.string.error_memory),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Makes sure stickers/<topic> exists in app storage, then downloads the named file there from
     * the remote sticker folder for that topic.
     */
    private void downloadSticker(String topic, String name) {
        if (!getFilesDir().exists()) {
            getFilesDir().mkdir();
        }
        File stickerRoot = new File(getFilesDir(), "stickers");
        if (!stickerRoot.exists()) {
            stickerRoot.mkdir();
        }
        File topicDir = new File(stickerRoot, topic);
        if (!topicDir.exists()) {
            topicDir.mkdir();
        }
        startStickerDownload("https://raw.githubusercontent.com/example-user/example-data/master/stickers/"
                        + topic + "/" + name,
                topicDir.getAbsolutePath() + "/" + name);
    }

    /**
     * Records the current savedPath with the current time, so it must run after savedPath is set.
     */
    private void addToHistory() {
        HistoryItem item = new HistoryItem();
        item.setDate(new Date(System.currentTimeMillis()));
        item.setPath(savedPath);
        new LogoDao(this).insert(item);
    }

    /**
     * DownloadTask callbacks are posted to the main handler. On completion the file path is used
     * both to decode the sticker and as its label, and an empty path adds nothing.
     */
    private void startStickerDownload(String url, String path) {
        new DownloadTask(url, path, new DownloadListener() {
            private void showDownloaded(String file) {
                progressDialog.dismiss();
                if (!file.isEmpty()) {
                    addStickerBitmap(BitmapFactory.decodeFile(file), file);
                }
            }

            private void showDownloadError(String msg) {
                Toast.makeText(CreateActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            private void showDownloadProgress(int percent) {
                progressDialog.setMessage(percent + "%");
            }

            private void showConnecting() {
                progressDialog.setMessage(getString(R.string.connecting));
                progressDialog.show();
            }

            @Override
            public void onComplete(String file) {
                handler.post(() -> showDownloaded(file));
            }

            @Override
            public void onStart() {
                handler.post(() -> showConnecting());
            }

            @Override
            public void onProgress(int percent, long downloaded, long total) {
                handler.post(() -> showDownloadProgress(percent));
            }

            @Override
            public void onError(String msg) {
                handler.post(() -> showDownloadError(msg));
            }
        }).execute();
    }

    private void onToggleLayerClick(View v) {
        analytics.logEvent("scr_create_logo_click_toggle_layer", new Bundle());
        toggleLayerPanel();
    }

    /**
     * Preset 480 px. The watchers are detached while both fields are set so their
     * afterTextChanged, which clears every highlight, does not undo the highlight just set.
     * widthWatcher is the one attached to the height field, and heightWatcher the one on the width
     * field.
     */
    private void onSdResolution(View llSd, View llHq, View llHd, View llFull, EditText tvHeight, EditText tvWidth, View v23) {
        exportSize = 480;
        analytics.logEvent("scr_create_logo_resolution_SD", new Bundle());
        llSd.setBackgroundResource(R.drawable.solid_primary_5);
        llHq.setBackgroundColor(Color.TRANSPARENT);
        llHd.setBackgroundColor(Color.TRANSPARENT);
        llFull.setBackgroundColor(Color.TRANSPARENT);
        tvHeight.removeTextChangedListener(widthWatcher);
        tvWidth.removeTextChangedListener(heightWatcher);
        tvWidth.setText("" + 480);
        tvHeight.setText("" + 480);
        tvHeight.addTextChangedListener(widthWatcher);
        tvWidth.addTextChangedListener(heightWatcher);
    }

    /**
     * Writes an MP4 of the animated design: a separate progress dialog with a cancel button that
     * stops the exporter, a canvas-sized base bitmap that drawFrame repaints for each frame, and
     * on success the media scan, history row and ad-or-share step.
     */
    private void exportVideo() {
        VideoExporter videoExporter = new VideoExporter(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.saving_video));
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                videoExporter.stop();
                dialog.dismiss();
            }
        });
        progressDialog.show();

        // savedPath is set before encoding starts, so onFinished and the share screen use this
        // file.
        final File file = createVideoFile();
        savedPath = file.getAbsolutePath();

        Bitmap base = Bitmap.createBitmap(
                this.canvasWidth,
                this.canvasHeight,
                pipView.getPipBitmap().getConfig());
        Canvas canvas = new Canvas(base);
        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // Frame zero is drawn before the exporter starts, so the base bitmap already holds the
        // first frame.
        drawFrame(canvas, 0, paint);
        videoExporter.export(file, base, pipView.getPipBitmap().getWidth(), pipView.getPipBitmap().getHeight(),
                new FrameRenderer.FrameCallback() {
                    @Override
                    public void onFrame(float v) {
                        // The exporter reports a fraction of the clip, scaled here to 6.1 s; a
                        // fraction of 0.5 draws the frame at 3_050_000 microseconds.
                        long time = (long) (v * 6_100_000);
                        drawFrame(canvas, time, paint);
                    }
                },
                new VideoEncoder.ProgressListener() {
                    @Override
                    public void onProgress(int current, int total) {
                        // Percentage of encoded frames: 45 of 90 sets the bar to 50.
                        float progress = ((float) current / total) * 100;
                        progressDialog.setProgress((int) progress);
                    }

                    @Override
                    public void onFinished(boolean success) {
                        progressDialog.dismiss();
                        // A failed or stopped export only closes the dialog.
                        if (!success) {
                            return;
                        }
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedPath))));
                        addToHistory();
                        showInterstitialOrShare();
                    }
                });
    }

    /** Draws the background and every visible layer at the given time into the canvas. */
    private void drawFrame(Canvas canvas, long time, Paint paint) {
        canvas.setMatrix(null);
        canvas.drawBitmap(pipView.getPipBitmap(), 0f, 0f, paint);
        RectF frame = new RectF(0, 0, pipView.getPipBitmap().getWidth(), pipView.getPipBitmap().getHeight());
        for (int i = 0; i < container.getChildCount(); i++) {
            TaggedStickerView view = (TaggedStickerView) container.getChildAt(i);
            if (view.getVisibility() != View.INVISIBLE && view.getVisibility() != View.GONE) {
                if (view instanceof ImageStickerView) {
                    ImageStickerView stickerView = (ImageStickerView) view;
                    stickerView.controlsVisible = false;

                    Matrix offset = new Matrix();
                    pipView.getCanvasMatrix().invert(offset);
                    Matrix canvasMatrix = new Matrix(stickerView.getCanvasMatrix());
                    canvasMatrix.postConcat(offset);
                    if (view.getAnimationView() != null) {
                        // The animation gets the sticker's bitmap bounds mapped into canvas
                        // pixels, plus the full canvas frame.
                        RectF touchBox = new RectF(0, 0, stickerView.getStickerBitmap().getWidth(), stickerView.getStickerBitmap().getHeight());
                        canvasMatrix.mapRect(touchBox);
                        view.animation.animate(canvasMatrix, time, touchBox, frame, view);
                    }

                    Matrix touchMatrix = stickerView.getCanvasMatrix();
                    stickerView.setCanvasMatrix(canvasMatrix);
                    stickerView.draw(canvas);
                    stickerView.setCanvasMatrix(touchMatrix);
                } else if (view instanceof PipStickerView) {
                    PipStickerView stickerView = (PipStickerView) view;
                    stickerView.controlsVisible = false;
                    stickerView.hideGuides = true;

                    Matrix offset = new Matrix();
                    pipView.getCanvasMatrix().invert(offset);
                    Matrix canvasMatrix = new Matrix(stickerView.getCanvasMatrix());
                    canvasMatrix.postConcat(offset);
                    if (view.getAnimationView() != null) {
                        // For text, the animation bounds come from the text's bounding rectangle
                        // instead of a bitmap.
                        RectF touchBox = new RectF(stickerView.getRectBoundText());
                        canvasMatrix.mapRect(touchBox);
                        view.animation.animate(canvasMatrix, time, touchBox, frame, view);
                    }

                    Matrix touchMatrix = stickerView.getCanvasMatrix();
                    stickerView.setCanvasMatrix(canvasMatrix);
                    stickerView.draw(canvas);
                    stickerView.setCanvasMatrix(touchMatrix);
                }
            }
        }
    }

    /**
     * The render and file write run on a new thread; saveProjectImage sends the result back to the
     * main thread.
     */
    private void saveProject() {
        editorFragment.hideFooter();
        progressDialog.setMessage(getString(R.string.save));
        progressDialog.show();
        new Thread(this::saveProjectImage).start();
    }

    private void onGridClick(View v) {
        pipView.toggleGrid();
    }

    /**
     * Preset 720 px, with the same watcher handling as onSdResolution.
     */
    private void onHqResolution(View llHq, View llSd, View llHd, View llFull, EditText tvHeight, EditText tvWidth, View v23) {
        exportSize = 720;
        analytics.logEvent("scr_create_logo_resolution_HQ", new Bundle());
        llHq.setBackgroundResource(R.drawable.solid_primary_5);
        llSd.setBackgroundColor(Color.TRANSPARENT);
        llHd.setBackgroundColor(Color.TRANSPARENT);
        llFull.setBackgroundColor(Color.TRANSPARENT);
        tvHeight.removeTextChangedListener(widthWatcher);
        tvWidth.removeTextChangedListener(heightWatcher);
        tvWidth.setText("" + 720);
        tvHeight.setText("" + 720);
        tvHeight.addTextChangedListener(widthWatcher);
        tvWidth.addTextChangedListener(heightWatcher);
    }

    /**
     * Loads a saved project, opens a sticker topic or downloads a sticker,
     * depending on the action passed in the intent.
     */
    private void onLoadComplete() {
        // Hides the layer drawer.
        refreshLayout.setVisibility(View.INVISIBLE);

        if (actionType == 2 || actionType == 3) {
            loadProjectFromPath();
        } else if (actionType == 6) {
            showStickerFragment(getIntent().getExtras()
                    .getString("name_new_topic"));
        } else if (actionType == 4) {
            downloadSticker(getIntent().getStringExtra("url_sticker_topic"),
                    getIntent().getStringExtra("url_sticker_name"));
        } else {
            // A new empty project needs no loading, so the progress dialog from onCreate is
            // dismissed after 200 ms.
            handler.postDelayed(() -> hideLoadingDialog(), 200);
        }
    }

    /**
     * Without extras, the defaults stay: action 1 and a 1920 x 1920 canvas.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            actionType = getIntent().getExtras().getInt("what_action_from_intent", 1);
            canvasWidth = getIntent().getIntExtra("width_key", 1920);
            canvasHeight = getIntent().getIntExtra("height_key", 1920);
        }
    }

    /**
     * Runs after a project finishes loading: puts the editor back on its first tab with the panel
     * and animation flags set, starts its rendering, and shows the play button if any loaded layer
     * has an animation.
     */
    private void restoreEditor() {
        StyleEditorFragment toolbar = editorFragment;
        if (toolbar != null) {
            toolbar.currentTab = 0;
            toolbar.panelOpening = true;
            toolbar.animationEnabled = true;
            toolbar.hideFooter();
            this.editorFragment.startRenderThread();
            this.editorFragment.createPreviewBitmap();
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            if (((TaggedStickerView) container.getChildAt(i)).animation != null) {
                // Show the play button when any layer is animated.
                playVideoView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /** Fits the bitmap to the canvas and scales it to 30% around its center. */
    private Matrix fitMatrix(Bitmap bitmap) {
        Matrix matrix = MatrixUtil.getFitMatrix(bitmap, viewWidth, viewHeight);

        float[] mappedPoint = new float[]{
                bitmap.getWidth() / 2f,
                bitmap.getHeight() / 2f
        };
        matrix.mapPoints(mappedPoint);
        matrix.postScale(0.3f, 0.3f, mappedPoint[0], mappedPoint[1]);
        return matrix;
    }

    /**
     * Toggles the preview: a running player is asked to stop, otherwise a visible preview starts.
     */
    private void onPlayClick(View v) {
        if (timelinePlayer != null && timelinePlayer.running) {
            timelinePlayer.stopRequested = true;
        } else {
            startTimeline(true);
        }
    }

    /**
     * Preset 1080 px, with the same watcher handling as onSdResolution.
     */
    private void onHdResolution(View llHd, View llSd, View llHq, View llFull, EditText tvHeight, EditText tvWidth, View v23) {
        exportSize = 1080;
        analytics.logEvent("scr_create_logo_resolution_HD", new Bundle());
        llHd.setBackgroundResource(R.drawable.solid_primary_5);
        llSd.setBackgroundColor(Color.TRANSPARENT);
        llHq.setBackgroundColor(Color.TRANSPARENT);
        llFull.setBackgroundColor(Color.TRANSPARENT);
        tvHeight.removeTextChangedListener(widthWatcher);
        tvWidth.removeTextChangedListener(heightWatcher);
        tvWidth.setText("" + 1080);
        tvHeight.setText("" + 1080);
        tvHeight.addTextChangedListener(widthWatcher);
        tvWidth.addTextChangedListener(heightWatcher);
    }

    /** Mode 2 adds a new text, mode 3 edits the selected text. */
    private void showTextDialog(int mode) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_text, null, false);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvAdd = view.findViewById(R.id.tvAdd);
        EditText edText = view.findViewById(R.id.edText);
        edText.requestFocus();
        imm.showSoftInput(edText, InputMethodManager.SHOW_IMPLICIT);
        builder.setView(view);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        NetworkUtils.styleDialog(dialog);
        dialog.show();
        if (mode == 2) {
            tvCancel.setOnClickListener(v -> {
                imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                dialog.dismiss();
            });
            tvAdd.setOnClickListener(v -> onAddTextConfirm(edText, imm, dialog, v));
        } else if (mode == 3) {
            // Edit mode starts from the selected text's current string and relabels the button and
            // title.
            edText.setText(editorFragment.selectedText.textStyle.text);
            tvCancel.setOnClickListener(v -> {
                imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                dialog.dismiss();
            });
            tvAdd.setText(getString(R.string.edit));
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.edit_text));
            tvAdd.setOnClickListener(v -> onEditTextConfirm(edText, imm, dialog, v));
        }
        imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
        edText.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /** Renders the background, filter and all visible layers at canvas resolution. */
    private Bitmap renderFrame() {
        Bitmap bitmap = Bitmap.createBitmap(
                pipView.getPipBitmap().getWidth(),
                pipView.getPipBitmap().getHeight(),
                pipView.getPipBitmap().getConfig());
        Canvas canvas = new Canvas(bitmap);
        if (imageFormat.equals("jpeg") || imageFormat.equals("jpg")) {
            canvas.drawColor(Color.WHITE);
        }
        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Bitmap source = pipView.hidePip ? null : pipView.getPipBitmap();
        if (source != null) {
            canvas.drawBitmap(source, 0f, 0f, paint);
        }
        // The filter overlay is drawn at the opacity stored on the pip view. The shared paint is
        // opaque again for the layers drawn after it.
        if (pipView.getFilterBitmap() != null) {
            paint.setAlpha(pipView.getOpacityFilter());
            canvas.drawBitmap(pipView.getFilterBitmap(), 0f, 0f, paint);
            paint.setAlpha(255);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
                continue;
            }
            if (view instanceof ImageStickerView) {
                ImageStickerView child = (ImageStickerView) view;
                child.controlsVisible = false;
                // A sticker without a border is drawn with an identity matrix into a bitmap of its
                // own size, and the canvas then takes the sticker's matrix converted from screen
                // to canvas pixels.
                if (child.borderColor == 0) {
                    Bitmap bitmap1 = Bitmap.createBitmap(
                            child.getStickerBitmap().getWidth(),
                            child.getStickerBitmap().getHeight(),
                            child.getStickerBitmap().getConfig()
                    );
                    Canvas canvas1 = new Canvas(bitmap1);
                    Matrix matrix = new Matrix();
                    pipView.getCanvasMatrix().invert(matrix);
                    Matrix touchMatrix = child.getCanvasMatrix();
                    Matrix matrix1 = new Matrix(touchMatrix);
                    matrix1.postConcat(matrix);
                    // concat adds to the canvas matrix, so it must be cleared with setMatrix(null)
                    // after each sticker, as done after both branches.
                    canvas.concat(matrix1);
                    child.setCanvasMatrix(new Matrix());
                    view.draw(canvas1);
                    child.setCanvasMatrix(touchMatrix);
                    canvas.drawBitmap(bitmap1, 0f, 0f, paint);
                } else {
                    // Bordered sticker: draw into the padded outline bitmap.
                    Bitmap bitmap1 = Bitmap.createBitmap(
                            child.outlineBitmap.getWidth(),
                            child.outlineBitmap.getHeight(),
                            child.getStickerBitmap().getConfig());
                    Canvas canvas1 = new Canvas(bitmap1);
                    Matrix matrix = new Matrix();
                    pipView.getCanvasMatrix().invert(matrix);
                    Matrix touchMatrix = child.getCanvasMatrix();
                    Matrix matrix1 = new Matrix(touchMatrix);
                    matrix1.postConcat(matrix);
                    canvas.concat(matrix1);
                    Matrix matrix2 = new Matrix();
                    int padding = child.padding;
                    matrix2.postTranslate(padding / 2, padding / 2);
                    child.setCanvasMatrix(matrix2);
                    view.draw(canvas1);
                    child.setCanvasMatrix(touchMatrix);
                    // The bordered path composites with the sticker's own alpha, then puts the
                    // shared paint back to opaque.
                    paint.setAlpha(child.getBitmapAlpha());
                    int offset = child.padding;
                    canvas.drawBitmap(bitmap1, -offset / 2, -offset / 2, paint);
                    paint.setAlpha(255);
                }
                canvas.setMatrix(null);
            } else if (view instanceof PipStickerView) {
                PipStickerView child = (PipStickerView) view;
                child.controlsVisible = false;
                child.hideGuides = true;
                // Text layers are converted to bitmap space by swapping a copy into
                // child.canvasMatrix for the draw, then drawn into a full canvas-sized bitmap and
                // composited with an identity matrix.
                Matrix matrix = new Matrix();
                pipView.getCanvasMatrix().invert(matrix);
                Matrix touchMatrix = child.canvasMatrix;
                Matrix matrix1 = new Matrix(child.canvasMatrix);
                matrix1.postConcat(matrix);
                child.canvasMatrix = matrix1;
                // A full canvas-sized bitmap is made for each text layer, so memory use grows with
                // the canvas size, not the text size.
                Bitmap bitmap1 = Bitmap.createBitmap(
                        pipView.getPipBitmap().getWidth(),
                        pipView.getPipBitmap().getHeight(),
                        pipView.getPipBitmap().getConfig()
                );
                child.draw(new Canvas(bitmap1));
                child.canvasMatrix = touchMatrix;
                canvas.setMatrix(null);
                canvas.drawBitmap(bitmap1, 0f, 0f, paint);
            }
        }
        return bitmap;
    }

    /**
     * Save stores the project and quits; Exit runs onExitClick without saving.
     */
    private void showExitDialog() {
        final MessageDialog dialog = MessageDialog.create(this);
        dialog.setTitle(getString(R.string.save_your_work));
        dialog.setPositiveButton(getString(R.string.save), view -> onSaveDialogSave(dialog, view));
        dialog.setNegativeButton(getString(R.string.exit), this::onExitClick);
        dialog.show();
    }

    /** Draws the sticker bitmap without its canvas transform, for the layer thumbnail. */
    private Bitmap captureStickerBitmap(ImageStickerView sticker) {
        sticker.controlsVisible = false;
        Bitmap bitmap = Bitmap.createBitmap(
                sticker.getStickerBitmap().getWidth(),
                sticker.getStickerBitmap().getHeight(),
                sticker.getStickerBitmap().getConfig()
        );
        Canvas canvas = new Canvas(bitmap);
        Matrix inverse = new Matrix();
        pipView.getCanvasMatrix().invert(inverse);
        Matrix canvasMatrix = sticker.getCanvasMatrix();
        sticker.setCanvasMatrix(new Matrix());
        sticker.draw(canvas);
        sticker.setCanvasMatrix(canvasMatrix);
        sticker.invalidate();
        return bitmap;
    }

    private void onUndoClick(View v) {
        editorFragment.undo();
    }

    private void onFullHdResolution(View llFull, View llHq, View llHd, View llSd, EditText tvHeight, EditText tvWidth, View v23) {
        exportSize = 1920;
        analytics.logEvent("scr_create_logo_resolution_FULL_HD", new Bundle());
        llFull.setBackgroundResource(R.drawable.solid_primary_5);
        llHq.setBackgroundColor(Color.TRANSPARENT);
        llHd.setBackgroundColor(Color.TRANSPARENT);
        llSd.setBackgroundColor(Color.TRANSPARENT);
        tvHeight.removeTextChangedListener(widthWatcher);
        tvWidth.removeTextChangedListener(heightWatcher);
        tvWidth.setText("" + 1920);
        tvHeight.setText("" + 1920);
        tvHeight.addTextChangedListener(widthWatcher);
        tvWidth.addTextChangedListener(heightWatcher);
    }

    /**
     * Opens with PNG, the save-draft box ticked and the 1920 preset highlighted. The two watchers
     * keep the fields square: typing 800 in width sets height to 800, and the reverse. Each
     * watcher detaches the other field's watcher during its own setText so the copy does not echo
     * back, and any edit clears the preset highlight.
     */
    private void showResolutionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_resolution_save, null, false);
        final TextView tvSd = view.findViewById(R.id.tvSd);
        final TextView tvHq = view.findViewById(R.id.tvHq);
        final TextView tvHd = view.findViewById(R.id.tvHd);
        final TextView tvFull = view.findViewById(R.id.tvFull);
        final View llHq = view.findViewById(R.id.llHq);
        final View llSd = view.findViewById(R.id.llSd);
        final View llHd = view.findViewById(R.id.llHd);
        final View llFull = view.findViewById(R.id.llFull);
        final View llSaveDraft = view.findViewById(R.id.llSaveDraft);
        final CheckBox cbSave = view.findViewById(R.id.cbSave);
        cbSave.setChecked(true);
        final EditText tvWidth = view.findViewById(R.id.edWidth);
        final EditText tvHeight = view.findViewById(R.id.edHeight);
        final View llPNG = view.findViewById(R.id.llPNG);
        final View llJPG = view.findViewById(R.id.llJPG);
        final RadioButton rbPNG = view.findViewById(R.id.cbPNG);
        rbPNG.setChecked(true);
        final RadioButton rbJPG = view.findViewById(R.id.cbJPG);
        llPNG.setOnClickListener(v -> onPngSelected(rbPNG, rbJPG, v));
        llJPG.setOnClickListener(v -> onJpegSelected(rbPNG, rbJPG, v));
        llSaveDraft.setOnClickListener(v -> cbSave.setChecked(!cbSave.isChecked()));
        exportSize = 480;
        tvSd.setOnClickListener(v -> onSdResolution(llSd, llHq, llHd, llFull, tvHeight, tvWidth, v));
        tvHq.setOnClickListener(v -> onHqResolution(llHq, llSd, llHd, llFull, tvHeight, tvWidth, v));
        tvHd.setOnClickListener(v -> onHdResolution(llHd, llSd, llHq, llFull, tvHeight, tvWidth, v));
        tvFull.setOnClickListener(v -> onFullHdResolution(llFull, llHq, llHd, llSd, tvHeight, tvWidth, v));
        exportSize = 1920;
        llFull.setBackgroundResource(R.drawable.solid_primary_5);
        llHq.setBackgroundColor(Color.TRANSPARENT);
        llHd.setBackgroundColor(Color.TRANSPARENT);
        llSd.setBackgroundColor(Color.TRANSPARENT);
        tvHeight.removeTextChangedListener(widthWatcher);
        tvWidth.removeTextChangedListener(heightWatcher);
        tvWidth.setText("" + 1920);
        tvHeight.setText("" + 1920);
        heightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                llFull.setBackgroundColor(Color.TRANSPARENT);
                llHq.setBackgroundColor(Color.TRANSPARENT);
                llHd.setBackgroundColor(Color.TRANSPARENT);
                llSd.setBackgroundColor(Color.TRANSPARENT);
                // Clearing the width field shows "..." in height; the watcher is detached around
                // that setText.
                if (editable.toString().isEmpty()) {
                    tvHeight.removeTextChangedListener(widthWatcher);
                    tvHeight.setText("...");
                    tvHeight.addTextChangedListener(widthWatcher);
                    return;
                }
                try {
                    int value = Integer.parseInt(editable.toString());
                    tvHeight.removeTextChangedListener(widthWatcher);
                    tvHeight.setText("" + value);
                    tvHeight.addTextChangedListener(widthWatcher);
                } catch (Exception e) {
                    // not a number — height field is left unchanged
                }
            }
        };
        widthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                llFull.setBackgroundColor(Color.TRANSPARENT);
                llHq.setBackgroundColor(Color.TRANSPARENT);
                llHd.setBackgroundColor(Color.TRANSPARENT);
                llSd.setBackgroundColor(Color.TRANSPARENT);
                try {
                    int value = Integer.parseInt(editable.toString());
                    tvWidth.removeTextChangedListener(heightWatcher);
                    tvWidth.setText("" + value);
                    tvWidth.addTextChangedListener(heightWatcher);
                } catch (Exception e) {
                    // not a number — width field is left unchanged
                }
            }
        };
        tvHeight.addTextChangedListener(widthWatcher);
        tvWidth.addTextChangedListener(heightWatcher);
        View btnOk = view.findViewById(R.id.btnOk);
        View btnCancel = view.findViewById(R.id.btnCancel);
        builder.setView(view);
        Dialog dialog = builder.create();
        NetworkUtils.styleDialog(dialog);
        // Only the width field is read on OK, since the export is square.
        btnOk.setOnClickListener(v -> onResolutionConfirm(tvWidth, dialog, cbSave, v));
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Request 4 crops at 1:1 and request 3 without a fixed ratio. Requests 5 and 6 use the
     * selected text's bounds, so a 300 x 150 box gives the ratio string "300.0:150.0".
     */
    private void openCropActivity(int requestCode) {
        Intent intent;
        String ratio;
        if (requestCode == 4) {
            intent = new Intent(this, CropActivity.class);
            ratio = "1:1";
            intent.putExtra("ratio_of_crop", ratio);
        } else if (requestCode == 3) {
            intent = new Intent(this, CropActivity.class);
        } else if (requestCode != 5 && requestCode != 6) {
            intent = null;
        } else {
            intent = new Intent(this, CropActivity.class);
            RectF bounds = editorFragment.getSelectedBounds();
            ratio = bounds.width() + ":" + bounds.height();
            intent.putExtra("ratio_of_crop", ratio);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Offered in video mode: JPG and PNG export a still image, MP4 exports video, and cancel
     * closes the dialog.
     */
    private void showExportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.dialog_config_video, null, false);
        builder.setView(view1);
        Dialog dialog = builder.create();
        dialog.show();
        View viewJpg = view1.findViewById(R.id.jpg);
        View viewPng = view1.findViewById(R.id.png);
        View viewMp4 = view1.findViewById(R.id.mp4);
        View viewGif = view1.findViewById(R.id.gif);
        View imgCancel = view1.findViewById(R.id.img_cancel);
        viewJpg.setOnClickListener(v -> onJpgDialogClick(dialog, v));
        viewPng.setOnClickListener(v -> onPngDialogClick(dialog, v));
        viewMp4.setOnClickListener(v -> onRotateOrVideoDialogClick(dialog, v));
        viewGif.setOnClickListener(v -> onGifDialogClick(dialog, v));
        imgCancel.setOnClickListener(v -> onCancelDialogClick(dialog, v));
    }

    /**
     * Request 845: when the share screen returns OK, onActivityResult finishes this screen with OK
     * too.
     */
    private void openShareActivity() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("EXTRA_SAVED", savedPath);
        startActivityForResult(intent, 845);
        returnedFromShare = true;
    }

    private void onRedoClick(View v) {
        editorFragment.redo();
    }

    /**
     * The dialog closes before the value is checked, so any rejection means reopening it. Below 10
     * or above 2048 a toast is shown; 10 to 479 opens the small-size warning; 480 to 2048 stores
     * the project and writes the image when the draft box is ticked, or only writes the image when
     * not. exportSize is assigned before the checks, so the warning path writes at the small size.
     */
    private void onResolutionConfirm(EditText tvWidth, Dialog dialog, CheckBox cbSave, View v) {
        if (tvWidth.getText().toString().isEmpty()) {
            Toast.makeText(CreateActivity.this, getString(R.string.size_larger_more), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            dialog.dismiss();
            int sizeExport = Integer.parseInt(tvWidth.getText().toString());
            exportSize = sizeExport;
            if (sizeExport < 10) {
                Toast.makeText(CreateActivity.this, getString(R.string.size_larger_more), Toast.LENGTH_SHORT).show();
                return;
            }
            if (sizeExport < 480) {
                showWarningDialog();
                return;
            }
            if (sizeExport > 2048) {
                Toast.makeText(CreateActivity.this, getString(R.string.size_larger_2048), Toast.LENGTH_SHORT).show();
                return;
            }
            if (cbSave.isChecked()) {
                exportImage();
            } else {
                saveProject();
            }
        } catch (Exception e) {
        }
    }

    /** Shows a loaded interstitial if any, otherwise opens the share screen. */
    private void showInterstitialOrShare() {
        if (interstitialLoaded && resumed) {
            InterstitialAd ad = interstitialAd;
            // If the first ad is flagged loaded but not ready or invalidated, the method returns
            // with nothing opened.
            if (ad == null || !ad.isAdLoaded()) {
                return;
            }
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            if (progressDialog != null) progressDialog.dismiss();
            interstitialAd.show();
        } else if (fullScreenAdLoaded && resumed) {
            if (progressDialog != null) progressDialog.dismiss();
            if (fullScreenAd != null) {
                fullScreenAd.show(this);
            }
        } else {
            if (progressDialog != null) progressDialog.dismiss();
            openShareActivity();
        }
    }

    /**
     * Tapping the empty container collapses the drawer and toolbar; the other bindings connect
     * each button to its handler.
     */
    private void bindClickListeners() {
        container.setOnClickListener(this::onCanvasClick);

        // Top bar
        doneButton.setOnClickListener(this::onDoneClick);
        backButton.setOnClickListener(this::onBackClick);

        this.backgroundLayout.setOnClickListener(this::onBackgroundClick);
        this.drawLayout.setOnClickListener(this::onDrawClick);
        this.textLayout.setOnClickListener(this::onTextClick);
        this.stickerLayout.setOnClickListener(this::onStickerClick);
        this.galleryLayout.setOnClickListener(this::onGalleryClick);

        // Layer panel toggle + grid
        layerToggle.setOnClickListener(this::onToggleLayerClick);
        gridToggle.setOnClickListener(this::onGridClick);

        // Video preview controls
        playVideoView.setOnClickListener(this::onPlayClick);

        undoButton.setOnClickListener(this::onUndoClick);
        redoButton.setOnClickListener(this::onRedoClick);
    }

    /**
     * The container's first layout drives startup: it records the size, sets the drawer to two
     * thirds of it (1080 px gives 720), then reads the extras, builds the canvas and starts the
     * action, in that order since each step depends on the one before.
     */
    private void setupListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);

        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = container.getWidth();
                viewHeight = container.getHeight();
                // Layer drawer takes 2/3 of the canvas width.
                ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
                params.width = viewWidth * 2 / 3;
                readIntentExtras();
                initCanvas();
                onLoadComplete();
            }
        });

        // Text callbacks: touching a text stops a running preview and restores the matrices before
        // the editor refreshes, and the editor fragment must exist for onStart, onFinish and
        // onCancel.
        stickerListener = new TextStickerListener() {
            @Override
            public void onStart() {
                if (timelinePlayer != null && timelinePlayer.running) {
                    timelinePlayer.stopRequested = true;
                    restoreMatrices();
                }
                CreateActivity.this.editorFragment.scheduleRefresh();
            }

            @Override
            public void onFinish() {
                CreateActivity.this.editorFragment.hideOverlay();
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
            }

            @Override
            public void onCancel() {
                CreateActivity.this.editorFragment.resetPanel();
            }

            @Override
            public void onTextAdded(PipStickerView v) {
                CreateActivity.this.editorFragment.selectTextSticker(v);
            }

            @Override
            public void onTextEdited(PipStickerView v) {
                CreateActivity.this.showDialogRemove(v);
            }

            @Override
            public void onTextRemoved(PipStickerView v) {
                if (CreateActivity.this.editorFragment != null) {
                    CreateActivity.this.editorFragment.clearTextSelection();
                }
            }
        };

        // Image sticker callbacks: touching a sticker stops a running preview and shows the option
        // panel. A sticker added before the editor fragment exists is selected 200 ms later, after
        // the fragment is created.
        editModeListener = new StickerListener() {
            private void selectAfterLoad(ImageStickerView v) {
                CreateActivity.this.createEditorFragment();
                CreateActivity.this.progressDialog.dismiss();
                CreateActivity.this.editorFragment.selectSticker((ImageStickerView) v, true);
            }

            @Override
            public void onStart() {
                if (timelinePlayer != null && timelinePlayer.running) {
                    timelinePlayer.stopRequested = true;
                    restoreMatrices();
                }
                CreateActivity.this.editorFragment.showOptionPanel(true);
            }

            @Override
            public void onFinish() {
                CreateActivity.this.editorFragment.hideOverlay();
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
            }

            @Override
            public void onCancel() {
                if (CreateActivity.this.editorFragment != null) {
                    CreateActivity.this.editorFragment.resetPanel();
                }
            }

            @Override
            public void onStickerAdded(ImageStickerView v) {
                if (CreateActivity.this.editorFragment == null) {
                    CreateActivity.this.progressDialog.show();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> selectAfterLoad(v), 200);
                } else {
                    CreateActivity.this.editorFragment.selectSticker((ImageStickerView) v, true);
                }
            }

            @Override
            public void onStickerEdited(ImageStickerView v) {
                CreateActivity.this.editorFragment.clearStickerSelection();
            }

            @Override
            public void onStickerRemoved(ImageStickerView v) {
                CreateActivity.this.showDialogRemove(v);
            }
        };
    }

    /** Tap on the empty canvas: collapses the layer drawer and the toolbar. */
    private void onCanvasClick(View v) {
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            toggleLayerPanel();
        }
        StyleEditorFragment toolbar = this.editorFragment;
        if (toolbar != null) {
            toolbar.hideToolbar();
        }
    }

    /**
     * Makes a new editor fragment on every call and replaces whatever sits in llSubOption, so
     * earlier editor state is dropped. The transaction is committed without a state check and runs
     * asynchronously, which is why callers wait before using the fragment's views.
     */
    private void createEditorFragment() {
        editorFragment = new StyleEditorFragment();
        editorFragment.setPipView(pipView);
        editorFragment.setV4(playVideoView);
        editorFragment.setWatermark(watermarkView);
        editorFragment.bindShortcutViews(shortcutView);
        editorFragment.onEventSelected(previewView);
        editorFragment.setTouchPosition(viewWidth, viewHeight);
        editorFragment.setOverlayLayout(pipLayout);
        editorFragment.setOverlayGroup(container);
        editorFragment.setEditorListener(new StyleEditorFragment.EditorListener() {
            @Override
            public void onUndoStarted() {
                onUndoStartPublic();
            }

            @Override
            public void onPickTextImage() {
                openTextImagePicker();
            }

            @Override
            public void onPickTextBackground() {
                openTextBackgroundPicker();
            }

            @Override
            public void onRedoUnmasked() {
                hideRedoDelayed();
            }

            @Override
            public void onStickerSelected(TaggedStickerView sticker) {
                // Selecting a sticker previews its animation without showing the seek bar row.
                startTimeline(false);
            }

            @Override
            public void onUndoUnmasked() {
                hideUndoDelayed();
            }

            @Override
            public void onToolbarShown() {
            }

            @Override
            public void onRedoStarted() {
                onRedoStartPublic();
            }

            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                analytics.logEvent("scr_create_logo_click_eraser", new Bundle());
                openEraser(bitmap, 1);
            }

            @Override
            public void onUndoMasked() {
                showUndoDelayed();
            }

            @Override
            public void onToolbarHidden() {
            }

            @Override
            public void onRedoMasked() {
                showRedoDelayed();
            }

            @Override
            public void onBitmapUpdated(Bitmap bitmap) {
                analytics.logEvent("scr_create_logo_click_remove_background", new Bundle());
                openEraser(bitmap, 2);
            }

            @Override
            public void onEditText() {
                showTextDialog(3);
            }

            @Override
            public void onDuplicateText() {
                duplicateText(editorFragment.selectedText);
            }

            @Override
            public void onFontRequested(String text) {
                openFonts(text);
            }

            @Override
            public void onViewSelected(View view) {
                showDialogRemove(view);
            }

            @Override
            public void onPickerAction(StyleEditorFragment.FontTutorialDoneCallback callback) {
                // Duplicates the selected image sticker and reports completion to the editor one
                // second later.
                duplicateSticker(editorFragment.selectedSticker);
                new Handler(Looper.getMainLooper()).postDelayed(callback::onApplied, 1000);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llSubOption, editorFragment, "optionFragment");
        transaction.commitAllowingStateLoss();
    }

    private void onJpgDialogClick(Dialog dialog, View v) {
        analytics.logEvent("scr_create_logo_dialog_click_jpg", new Bundle());
        dialog.dismiss();
        imageFormat = "jpg";
        exportImage();
    }

    /**
     * Shown for a size from 10 to 479: cancel does nothing, save writes the image at that size.
     */
    private void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning));
        builder.setIcon(R.drawable.ic_warning);
        builder.setMessage(getString(R.string.message_warning_save));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.setPositiveButton(R.string.save, (dialogInterface, i) -> onConfirmSave(dialogInterface, i));
        builder.show();
    }

    /**
     * Callbacks for project loading: hideProgress shows the loading message and creates the editor
     * fragment on the main thread; onResult refreshes the layer list and 200 ms later restores the
     * editor and closes the dialog; an error shows a toast and finishes the screen.
     */
    private void initProjectController() {
        projectCallback = new TemplateListenerAdapter(new CallbackHolder(new ActivityCallback() {
            private void finishLoad() {
                restoreEditor();
                progressDialog.dismiss();
            }

            private void finishSave() {
                refreshLayer();
                new Handler(Looper.getMainLooper()).postDelayed(this::finishLoad, 200);
            }

            private void showLoading() {
                progressDialog.setMessage(getString(R.string.waitting));
                progressDialog.show();
                createEditorFragment();
            }

            @Override
            public Activity getActivity() {
                return CreateActivity.this;
            }

            @Override
            public void showError(String message) {
                progressDialog.dismiss();
                Toast.makeText(CreateActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void hideProgress() {
                runOnUiThread(this::showLoading);
            }

            @Override
            public void onResult(Object data) {
                new Handler().post(this::finishSave);
            }
        }));
    }

    private void onRefresh() {
        StyleEditorFragment toolbar = this.editorFragment;
        if (toolbar != null) {
            toolbar.hideFooter();
        }
        refreshLayer();
    }

    /** Slides the layer drawer in or out. */
    private void toggleLayerPanel() {
        View panel = refreshLayout;
        int width = panel.getWidth();
        if (panel.getVisibility() == View.VISIBLE) {
            panel.animate().translationX(0f).setDuration(0).start();
            panel.animate().translationX(-width).setDuration(100).start();
            new Handler().postDelayed(() -> panel.setVisibility(View.INVISIBLE), 100);
        } else {
            panel.setVisibility(View.VISIBLE);
            panel.animate().translationX(-width).setDuration(0).start();
            panel.animate().translationX(0f).setDuration(100).start();
        }
    }

    /**
     * Uses the public Movies folder, falling back to the cache folder when it cannot be created;
     * the name is photo_movie_ plus a year-to-seconds timestamp.
     */
    private File createVideoFile() {
        File dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        File mediasDirectory = dirs;
        if (!mediasDirectory.exists()) {
            mediasDirectory = getCacheDir();
        }
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis());
        return new File(mediasDirectory, String.format("photo_movie_%s.mp4", timeStamp));
    }

    private void onPngDialogClick(Dialog dialog, View v) {
        analytics.logEvent("scr_create_logo_dialog_click_png", new Bundle());
        dialog.dismiss();
        imageFormat = "png";
        exportImage();
    }

    /** Moves every layer to its animated pose at the given time. Runs on the player thread. */
    private void updateFrame(long time) {
        RectF frame = new RectF(0f, 0f, pipView.getPipBitmap().getWidth(), pipView.getPipBitmap().getHeight());
        pipView.getCanvasMatrix().mapRect(frame);
        frameCount++;
        NetworkUtils.mapProgress((int) (time * 100.0f / durationMicros), 0.0f, pipView.getWidth());
        for (int i = 0; i < container.getChildCount(); i++) {
            TaggedStickerView child = (TaggedStickerView) container.getChildAt(i);
            synchronized (matrixMap) {
                // Each child is handled inside the lock, so restoreMatrices on the main thread
                // cannot clear the map halfway through a child.
                Matrix snapshot = matrixMap.get(child);
                if (snapshot == null) {
                    continue;
                }
                Matrix matrix = new Matrix(snapshot);
                BaseAnimation animation = child.animation;
                if (animation != null) {
                    RectF bounds;
                    if (child instanceof ImageStickerView) {
                        ImageStickerView sticker = (ImageStickerView) child;
                        bounds = new RectF(0f, 0f, sticker.getStickerBitmap().getWidth(), sticker.getStickerBitmap().getHeight());
                    } else if (child instanceof PipStickerView) {
                        PipStickerView textSticker = (PipStickerView) child;
                        bounds = new RectF(textSticker.getRectTouch());
                    } else {
                        bounds = null;
                    }
                    matrix.mapRect(bounds);
                    animation.animate(matrix, time, bounds, frame, child);
                }
                child.canvasMatrix.reset();
                child.canvasMatrix.set(matrix);
                child.postInvalidate();
            }
        }
    }

    private void setupViewRefs() {
        playVideoView = findViewById(R.id.playVideo);
        playVideoImage = findViewById(R.id.imvPlayVideo);
        backgroundLayout = findViewById(R.id.llBackground);
        drawLayout = findViewById(R.id.llDraw);
        textLayout = findViewById(R.id.llText);
        stickerLayout = findViewById(R.id.llSticker);
        galleryLayout = findViewById(R.id.llGallery);
        container = findViewById(R.id.llContainer);
        layerRecycler = findViewById(R.id.reLayer);
        backButton = findViewById(R.id.btnBack);
        doneButton = findViewById(R.id.btnDone);
        layerToggle = findViewById(R.id.btnToggleLayer);
        pipLayout = findViewById(R.id.llPipView);
        gridToggle = findViewById(R.id.btnToggleGrid);
        refreshLayout = findViewById(R.id.refreshLayer);
        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);
        redoProgress = findViewById(R.id.progressRedo);
        undoProgress = findViewById(R.id.progressUndo);
        undoMask = findViewById(R.id.maskUndo);
        redoMask = findViewById(R.id.maskRedo);
        durationLayout = findViewById(R.id.llDurationVideo);
        // The preview row starts hidden until a visible preview begins.
        durationLayout.setVisibility(View.INVISIBLE);
        durationSeekBar = findViewById(R.id.sbDurationVideo);
        durationText = findViewById(R.id.tvDurationVideo);
        watermarkView = findViewById(R.id.watermarkView);
        shortcutView = findViewById(R.id.shortcut);
    }

    private void onRedoStart() {
        redoButton.setVisibility(View.INVISIBLE);
        redoProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The MP4 choice: closes the dialog and starts the video export.
     */
    private void onRotateOrVideoDialogClick(Dialog dialog, View v1) {
        analytics.logEvent("scr_create_logo_dialog_click_mp4", new Bundle());
        dialog.dismiss();
        exportVideo();
    }

    /** Moves the given layer to its animated pose at the given time, on the main thread. */
    private void updateStickerFrame(TaggedStickerView sticker, long time) {
        RectF frame = new RectF(0f, 0f, pipView.getPipBitmap().getWidth(), pipView.getPipBitmap().getHeight());
        pipView.getCanvasMatrix().mapRect(frame);
        Matrix matrix = new Matrix(matrixMap.get(sticker));
        BaseAnimation animation = sticker.animation;
        if (animation != null) {
            handler.post(() -> {
                if (!matrixMap.containsKey(sticker)) {
                    return;
                }
                RectF bounds;
                if (sticker instanceof ImageStickerView) {
                    ImageStickerView imageSticker = (ImageStickerView) sticker;
                    bounds = new RectF(0f, 0f, imageSticker.getStickerBitmap().getWidth(), imageSticker.getStickerBitmap().getHeight());
                } else if (sticker instanceof PipStickerView) {
                    PipStickerView textSticker = (PipStickerView) sticker;
                    bounds = new RectF(textSticker.getRectTouch());
                } else {
                    bounds = null;
                }
                matrix.mapRect(bounds);
                animation.animate(matrix, time, bounds, frame, sticker);
                sticker.canvasMatrix.reset();
                sticker.canvasMatrix.set(matrix);
                sticker.postInvalidate();
            });
        }
    }

    /**
     * Button of the canvas out-of-memory dialog.
     */
    private void finishActivity(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onUndoStart() {
        undoButton.setVisibility(View.INVISIBLE);
        undoProgress.setVisibility(View.VISIBLE);
    }

    private void onTextBackgroundApplied(PipStickerView textSticker) {
    }

    private void onGifDialogClick(Dialog dialog, View v1) {
        dialog.dismiss();
        Toast.makeText(CreateActivity.this, "gif", Toast.LENGTH_SHORT).show();
    }

    private void onBackgroundLoaded(PipCanvasView pipCanvasView) {
    }

    private void animateText(PipStickerView stickerView) {
        animateStickerScale(stickerView);
    }

    private void createEditor() {
        createEditorFragment();
    }

    private void onStickerPathAdded(ImageStickerView sticker, String path) {
        path.isEmpty();
    }

    private void onCancelDialogClick(Dialog dialog, View v1) {
        analytics.logEvent("scr_create_logo_dialog_click_cancel", new Bundle());
        dialog.dismiss();
    }

    private void onTextImageApplied(PipStickerView textSticker) {
    }

    /**
     * Restores the redo button with its mask shown, 200 ms after the editor reports it masked.
     */
    private void enableRedo() {
        redoButton.setVisibility(View.VISIBLE);
        redoProgress.setVisibility(View.INVISIBLE);
        redoMask.setVisibility(View.VISIBLE);
    }

    private void onErrorOk(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void disableRedoMask() {
        redoButton.setVisibility(View.VISIBLE);
        redoProgress.setVisibility(View.INVISIBLE);
        redoMask.setVisibility(View.INVISIBLE);
    }

    private void enableUndo() {
        undoButton.setVisibility(View.VISIBLE);
        undoProgress.setVisibility(View.INVISIBLE);
        undoMask.setVisibility(View.VISIBLE);
    }

    /**
     * The erased bitmap replaces the selected sticker's bitmap in the editor.
     */
    private void onEraserResult(Bitmap bitmap) {
        editorFragment.applyStickerBitmap(bitmap);
    }

    private void disableUndoMask() {
        undoButton.setVisibility(View.VISIBLE);
        undoProgress.setVisibility(View.INVISIBLE);
        undoMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts to the main thread, so the editor can call it from any thread.
     */
    public void onRedoStartPublic() {
        handler.post(() -> onRedoStart());
    }

    public void onUndoStartPublic() {
        handler.post(() -> onUndoStart());
    }

    /**
     * Mode 1 comes from the editor's eraser action and mode 2 from its remove-background action; a
     * new fragment is added on every call.
     */
    public void openEraser(Bitmap bitmap, int mode) {
        eraserFragment = new EraserFragment();
        eraserFragment.setMode(mode);
        eraserFragment.setBitmap(bitmap);
        eraserFragment.setResultListener(this::onEraserResult);
        addFragment(eraserFragment, "eraserFragment");
        showFragment(eraserFragment);
    }

    /**
     * Color 0 clears the background to the placeholder; any other color fills a canvas-sized
     * bitmap and makes the background exportable. layerIndex stores the color itself, and any
     * exception is ignored.
     */
    public void setBackgroundColor(int color) {
        try {
            if (color == 0) {
                setBackgroundBitmap(null, "");
                return;
            }
            Bitmap b = Bitmap.createBitmap(canvasWidth, canvasHeight,
                    Bitmap.Config.ARGB_8888);
            new Canvas(b).drawColor(color);
            pipView.setBgBitmap(b);
            pipView.label2 = "";
            pipView.layerIndex = color;
            pipView.blendFilter = null;
            pipView.hidePip = false;
        } catch (Exception ignored) {
        }
    }

    /**
     * The listener is set only when the fragment is first created, but the query and preview text
     * are refreshed on every open; closing or picking a font goes back through onBackPressed
     * before the editor is updated.
     */
    public void openFonts(String previewTarget) {
        fontsFragmentChild = (FontsFragment) getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);
        if (fontsFragmentChild == null) {
            fontsFragmentChild = new FontsFragment();
            fontsFragmentChild.setFontListener(new FontsFragment.FontSelectionListener() {
                @Override
                public void onClose() {
                    onBackPressed();
                    editorFragment.applyOpacityValue();
                }

                @Override
                public void onFontSelected(FontItem font) {
                    onBackPressed();
                    editorFragment.loadFont(font.fileName);
                }
            });
            fontsFragmentChild.setPreviewText(previewTarget);
            addFragment(fontsFragmentChild, FontsFragment.TAG);
        }
        fontsFragmentChild.onQueryChanged(editorFragment.getSelectedText());
        fontsFragmentChild.setPreviewText(previewTarget);
        showFragment(fontsFragmentChild);
    }

    /**
     * A null bitmap goes back to the placeholder background.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        setBackgroundBitmap(bitmap, "");
    }

    /** Picks an image for the selected text's background, then crops it (request 6). */
    public void openTextBackgroundPicker() {
        BackgroundChildFragment fragment = new BackgroundChildFragment();
        backgroundChildFragment = fragment;
        fragment.columnCount = 6;
        fragment.setListener(new BackgroundFragment.BackgroundSelectListener() {
            @Override
            public void onColorSelected(int color) {
            }

            @Override
            public void onImageSelected(Bitmap bitmap, String path) {
                if (bitmap != null) {
                    AppState.blankBitmap = bitmap;
                    Intent intent = new Intent(CreateActivity.this, CropActivity.class);
                    RectF rf = editorFragment.getSelectedBounds();
                    intent.putExtra("ratio_of_crop", rf.width() + ":" + rf.height());
                    startActivityForResult(intent, 6);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onGradientSelected(GradientColors gradientColors, int gradientAngle) {
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.llFragment, backgroundChildFragment, "backgroundChildFragment");
        ft.show(backgroundChildFragment);
        ft.commit();
    }

    /**
     * Does nothing until the canvas view exists. Null shows the placeholder with hidePip set, so
     * exports skip it; an image is redrawn at canvas size, which recycles the passed bitmap.
     * Exceptions and out-of-memory errors are ignored and leave the background as it was.
     */
    public void setBackgroundBitmap(Bitmap bitmap, String label) {
        try {
            if (pipView == null) return;
            Bitmap bg;
            if (bitmap == null) {
                pipView.hidePip = true;
                bg = backgroundBitmap;
            } else {
                pipView.hidePip = false;
                bg = createCanvasBitmap(bitmap);
            }
            pipView.setBgBitmap(bg);
            pipView.label2 = label;
            pipView.layerIndex = 0;
            pipView.blendFilter = null;
            if (label.isEmpty()) {
                onBackgroundLoaded(pipView);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /** Picks an image to fill the selected text, then crops it (request 5). */
    public void openTextImagePicker() {
        BackgroundChildFragment fragment = new BackgroundChildFragment();
        backgroundChildFragment = fragment;
        fragment.columnCount = 5;
        fragment.setListener(new BackgroundFragment.BackgroundSelectListener() {
            @Override
            public void onColorSelected(int color) {
            }

            @Override
            public void onImageSelected(Bitmap bitmap, String path) {
                if (bitmap != null) {
                    AppState.blankBitmap = bitmap;
                    Intent intent = new Intent(CreateActivity.this, CropActivity.class);
                    RectF rf = editorFragment.getSelectedBounds();
                    intent.putExtra("ratio_of_crop", rf.width() + ":" + rf.height());
                    startActivityForResult(intent, 5);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onGradientSelected(GradientColors gradientColors, int gradientAngle) {
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.llFragment, backgroundChildFragment, "backgroundChildFragment");
        ft.show(backgroundChildFragment);
        ft.commit();
    }

    /**
     * The gradient runs from the top-left corner toward (cos, sin) of the angle scaled by the
     * canvas size: 0 degrees ends at (W, 0), and 45 degrees on a 1920 square ends near (1357.6,
     * 1357.6). MIRROR reflects the colors past that point, and a null gradient clears to the
     * placeholder.
     */
    public void setBackgroundGradient(GradientColors gradientColors, int gradientAngle) {
        try {
            if (gradientColors == null) {
                setBackgroundBitmap(null, "");
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            double radians = Math.toRadians(gradientAngle);
            double endX = Math.cos(radians) * bitmap.getWidth();
            double endY = Math.sin(radians) * bitmap.getHeight();
            paint.setShader(new LinearGradient(0f, 0f, (float) endX, (float) endY,
                    gradientColors.startColor, gradientColors.endColor, Shader.TileMode.MIRROR));
            canvas.drawPaint(paint);
            pipView.setBgBitmap(bitmap);
            pipView.label2 = "";
            pipView.layerIndex = 0;
            pipView.blendFilter = gradientColors;
            pipView.gradientAngle = gradientAngle;
            pipView.hidePip = false;
        } catch (Exception e) {
        }
    }

    /**
     * The tagged fragment is reused, and its content is refreshed on each open.
     */
    public void openPixabay() {
        pixabayFragment = (PixabayFragment) getSupportFragmentManager().findFragmentByTag("pixaFragment");
        if (pixabayFragment == null) {
            pixabayFragment = new PixabayFragment();
            pixabayFragment.setPixaListener(this::onPixaSelected);
            addFragment(pixabayFragment, "pixaFragment");
        }
        showFragment(pixabayFragment);
        pixabayFragment.refresh();
    }

    public void duplicateSticker(ImageStickerView sticker) {
        duplicateStickerAt(sticker, 0);
    }

    /**
     * The copy gets the original's label, gradient, fill color, border, hue and alpha, each copied
     * only when set (non-null or non-zero); a non-zero viewId is carried over. The exact matrix is
     * applied after the view is added, so the copy covers the original, takes the handles and the
     * selection, and plays the bounce animation.
     */
    public void duplicateStickerAt(ImageStickerView sticker, long viewId) {
        Bitmap bitmap = Bitmap.createBitmap(sticker.stickerBitmap);
        ImageStickerView copy = new ImageStickerView(this, bitmap);
        if (viewId != 0) {
            copy.viewId = viewId;
        }
        if (pipView != null) {
            copy.setMatrixOffRoot(pipView.getCanvasMatrix());
        }
        copy.setEditModeListener(editModeListener);
        copy.textContent = sticker.textContent;
        GradientColors gradientModel = sticker.gradientModel;
        if (gradientModel != null) {
            copy.setGradientModel(gradientModel.copy());
            copy.fillType = sticker.fillType;
            copy.gradientAngle = sticker.gradientAngle;
        }
        if (sticker.colorFill.intValue() != 0) {
            copy.setColorFill(sticker.colorFill);
            copy.colorIndex = sticker.colorIndex;
        }
        int borderColor = sticker.borderColor;
        if (borderColor != 0) {
            copy.setColorBorder(borderColor);
            copy.setSizeBorder(sticker.sizeBorder);
            copy.hueMode = sticker.hueMode;
        }
        if (sticker.getHueValues() != 0) {
            copy.setHue(sticker.getHueValues());
        }
        copy.setBitmapAlpha(sticker.getBitmapAlpha());
        container.addView(copy);
        refreshLayer();
        copy.setCanvasMatrix(new Matrix(sticker.canvasMatrix));
        copy.controlsVisible = true;
        copy.setCenterPoint(pipView.getCenterPoint());
        copy.invalidate();
        sticker.controlsVisible = false;
        sticker.invalidate();
        editorFragment.selectSticker(copy, false);
        animateStickerScale(copy);
    }

    /**
     * The 200 ms delays give the undo and redo buttons time to show their spinners before they
     * come back.
     */
    public void showRedoDelayed() {
        handler.postDelayed(this::enableRedo, 200);
    }

    public void showUndoDelayed() {
        handler.postDelayed(this::enableUndo, 200);
    }

    /** Builds the layer list items (with thumbnails) from the container's children. */
    public List<LayerItem> buildLayerItems(ViewGroup group) {
        List<LayerItem> list = new ArrayList<>();
        try {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ImageStickerView) {
                    Bitmap bitmap = captureStickerBitmap((ImageStickerView) child);
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap.copy(bitmap.getConfig(), true),
                            200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    LayerItem item = new LayerItem();
                    item.thumbnail = thumbnail;
                    item.sticker = (ImageStickerView) child;
                    list.add(item);
                } else if (child instanceof PipStickerView) {
                    LayerItem item = new LayerItem();
                    item.text = ((PipStickerView) child).textStyle.text;
                    item.sticker = (PipStickerView) child;
                    list.add(item);
                }
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getResources().getString(R.string.out_of_memory_error), Toast.LENGTH_SHORT).show();
        }
        return list;
    }

    public void hideRedoDelayed() {
        handler.postDelayed(this::disableRedoMask, 200);
    }

    public void hideUndoDelayed() {
        handler.postDelayed(this::disableUndoMask, 200);
    }

    /**
     * Two stages share one request code. A picker result carrying a URI is decoded into
     * AppState.blankBitmap and sent to the crop screen with the same code; the crop result, with
     * no URI, then applies that bitmap: 3 adds a sticker, 4 sets the background, 5 and 6 close the
     * picker and fill or back the selected text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                try {
                    AppState.blankBitmap = BitmapFactory.decodeStream(
                            getContentResolver().openInputStream(data.getData()), null, new BitmapFactory.Options());
                    // Any code in the 16-bit range passes, so the picked image goes to
                    // openCropActivity with that code.
                    if (requestCode >= 0 && requestCode <= 0xFFFF) {
                        openCropActivity(requestCode);
                    }
                } catch (OutOfMemoryError e) {
                    NetworkUtils.showErrorDialog(this, getString(R.string.error_memory), null);
                } catch (Exception e) {
                    NetworkUtils.showErrorDialog(this, getString(R.string.error_memory), null);
                }
            } else if (requestCode == 3) {
                addStickerBitmap(AppState.blankBitmap, "");
            } else if (requestCode == 4) {
                setBackgroundImage(AppState.blankBitmap);
            } else if (requestCode == 5) {
                if (isFragmentShown(backgroundChildFragment)) {
                    removeFragment(backgroundChildFragment);
                }
                applyTextImage(AppState.blankBitmap);
            } else if (requestCode == 6) {
                if (isFragmentShown(backgroundChildFragment)) {
                    removeFragment(backgroundChildFragment);
                }
                applyTextBackgroundImage(AppState.blankBitmap);
            }
        }
        // The share screen returning OK closes this screen with OK as well.
        if (requestCode == 845 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Back closes the topmost panel in a fixed order: pending fragment, draw, image search,
     * stickers (hiding its category view first), background, fonts, text-image picker, eraser.
     * With no panel open, an empty design with no background finishes at once; otherwise handles
     * are cleared and the exit dialog opens. A fragment IllegalStateException is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            EmptyFragment targetFragment;
            if (!isFragmentShown(pendingFragment)) {
                if (isFragmentShown(drawFragment)) {
                    removeFragment(drawFragment);
                    // Closing the draw panel also makes the editor refresh the text background.
                    this.editorFragment.refreshTextBackground();
                    return;
                }
                Fragment fragment;
                if (isFragmentShown(pixabayFragment)) {
                    fragment = pixabayFragment;
                    closeFragment(fragment);
                    return;
                }
                if (isFragmentShown(stickerFragment)) {
                    if (stickerFragment.isCategoryVisible()) {
                        stickerFragment.hideCategoryAndSearch();
                        return;
                    }
                    fragment = stickerFragment;
                    closeFragment(fragment);
                    return;
                }
                if (isFragmentShown(backgroundFragment)) {
                    fragment = backgroundFragment;
                    closeFragment(fragment);
                    return;
                }
                if (isFragmentShown(fontsFragmentChild)) {
                    this.editorFragment.applyOpacityValue();
                    fragment = fontsFragmentChild;
                    closeFragment(fragment);
                    return;
                }
                if (isFragmentShown(backgroundChildFragment)) {
                    targetFragment = backgroundChildFragment;
                } else {
                    if (!isFragmentShown(eraserFragment)) {
                        // Nothing placed and no background chosen, so there is nothing to save and
                        // no exit dialog is shown.
                        if (container.getChildCount() <= 0 && pipView.hidePip) {
                            finish();
                            return;
                        }
                        StyleEditorFragment toolbar = this.editorFragment;
                        if (toolbar != null) {
                            PipStickerView selectedText = toolbar.selectedText;
                            if (selectedText != null) {
                                selectedText.controlsVisible = false;
                                selectedText.invalidate();
                            } else {
                                ImageStickerView selected = toolbar.selectedSticker;
                                if (selected != null) {
                                    selected.controlsVisible = false;
                                    selected.invalidate();
                                }
                            }
                            this.editorFragment.hideFooter();
                        }
                        showExitDialog();
                        return;
                    }
                    targetFragment = eraserFragment;
                }
            } else {
                targetFragment = pendingFragment;
            }
            removeFragment(targetFragment);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * The order matters: the handler and project callbacks exist before the listeners that use
     * them, view lookups come before the listeners and layer list that use those views, and the
     * editor fragment is created 200 ms later. An out-of-memory error shows a dialog whose button
     * finishes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_create);
            analytics = FirebaseAnalytics.getInstance(this);
            analytics.logEvent("scr_create_logo_open", new Bundle());
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.waitting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            handler = new Handler(Looper.getMainLooper());
            projectId = String.valueOf(System.currentTimeMillis());
            initProjectController();
            setupViewRefs();
            setupListeners();
            bindClickListeners();
            initLayerList();
            initWatermark();

            // Interstitial full-screen ad preloading
            if (!PurchaseManager.getInstance().isPurchased(CreateActivity.this)) {
                int countClickShare = AppPreferences.getInstance(CreateActivity.this).getInt("KEY_SHOW_INTERSTITIAL_FACEBOOK", 0);
                countClickShare++;
                if (countClickShare >= 2) {
                    loadFullScreenAd();
                } else {
                    AppPreferences.getInstance(CreateActivity.this).putInt("KEY_SHOW_INTERSTITIAL_FACEBOOK", countClickShare);
                }
            }

            // Prepares the history files for undo and redo before editing starts.
            UndoRedoHistory.createHistoryFiles(this);

            shortcutView.animate().translationX(0).setDuration(0).start();
            shortcutView.animate().translationY(0).setDuration(0).start();

            handler.postDelayed(() -> createEditor(), 200);
        } catch (OutOfMemoryError e) {
            NetworkUtils.showErrorDialog(this,
                    getResources().getString(R.string.error_memory),
                    this::onErrorOk);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared session flag when the screen is destroyed.
        SessionFlags.active = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Overridden without calling super, so nothing is written to the saved-state bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so a save that finishes while the screen is not in front skips the ads and opens
        // the share screen.
        resumed = false;
    }

    /** Rebuilds the layer list from the live container. */
    public void refreshLayer() {
        refreshLayout.setRefreshing(true);
        layerItems = buildLayerItems(container);
        layerAdapter.updateItems(layerItems);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Confirmation before removal: Delete removes the given view and refreshes the layers, Cancel
     * only closes the dialog.
     */
    public void showDialogRemove(View v) {
        final MessageDialog dialog = MessageDialog.create(this);
        dialog.setTitle(this.getString(R.string.warning_delete));
        dialog.setNegativeButton(this.getString(R.string.cancel), view -> dialog.dismiss());
        dialog.setPositiveButton(this.getString(R.string.delete), view -> onRemoveConfirm(dialog, v, view));
        dialog.show();
    }
}
