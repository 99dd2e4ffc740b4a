/*
 * Loads a downloadable template into this layout as a stack of sticker layers, recolours its main
 * graphic, and flattens the visible layers into one export bitmap. startLoadTemplate hands the
 * work to a new thread: prepareTemplate stores the ids and activity, downloadTemplate caches the
 * data file, and loadTemplate clears the layout and lets TemplateBuilder add layers, which report
 * back through two listeners. Those listeners keep one current text or image sticker. On
 * visibility changes they remove the border view and flag a redraw, which finishRefresh turns into
 * a capture. Methods that use runOnUiThread need activity, which only prepareTemplate assigns, so
 * they work only after startLoadTemplate has run.
 */
package com.solvalor.external.sticker;

import app.callback2.ResultCallback;
import app.callback2.StickerListener;
import app.callback2.TextStickerListener;
import app.core.config.AppStorage;
import com.solvalor.external.sticker.text.PipStickerView;
import app.network.FileDownloader;
import app.preview.GraphicParams;
import app.preview.GraphicRenderer;
import app.preview.TemplateBuilder;
import app.res.DimenIds;
import app.dev.watermark.io.FileUtils;
import net.lingala.zip4j.exception.ZipException;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.json.JSONException;

import java.io.File;

public class EsportTemplateView extends RelativeLayout {
    /**
     * Background layer whose bitmap and matrix define the pixel space of getResultBitmap.
     */
    public PipCanvasView pipView;
    /**
     * Main text layer that setMainText edits and re-centres; it must be non-null before that call.
     */
    public PipStickerView mainSticker;
    /**
     * Layer whose bitmap applyColor replaces with the freshly rendered graphic.
     */
    public ImageStickerView imageSticker;
    /**
     * Image sticker most recently reported by the sticker listener; a later text sticker hides its
     * controls and clears this reference.
     */
    public ImageStickerView overlaySticker;
    /**
     * Read by setCompoundAlpha, setBorderAlpha, getSizeBorder and hideBorderView;
     * setBorderAlpha(0) removes it from the layout and sets it to null.
     */
    public ImageStickerView textSticker;
    /**
     * Text sticker most recently reported by the text listener; a later image sticker hides its
     * controls, but this reference stays.
     */
    public PipStickerView secondarySticker;
    public ProgressBar progressBar;
    /**
     * Colour set handed to GraphicRenderer; applyColor changes one field per call and re-renders
     * from all of them.
     */
    private GraphicParams colorScheme;
    /**
     * templateId and category form the download URL and the cache folder; dataPath then points at
     * the cached file.
     */
    private String templateId = "";
    private String category = "";
    private String dataPath = "";
    private String appName = "";
    private Activity activity;
    /**
     * Holds hasBorder, sizeBorder and colorBorder for the current template; this view reads and
     * writes them directly.
     */
    private TemplateBuilder templateRenderer = new TemplateBuilder();
    /**
     * Set by visibility callbacks and invalidateLayout; finishRefresh clears it when it captures
     * the border.
     */
    private boolean redrawPending = false;
    /**
     * startTime is stamped on the first refresh only; elapsedTime then holds how long that refresh
     * took and decides whether later refreshes show the progress bar.
     */
    private long startTime = 0;
    private long elapsedTime = 0;

    public EsportTemplateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Builds the progress bar as the first child before any template is loaded.
        initViews();
    }

    /**
     * The bar is added only when it has no parent, since Android's addView throws otherwise;
     * hideProgress and resetViews detach it.
     */
    private void showProgress() {
        if (progressBar.getParent() == null) {
            addView(progressBar);
        }
    }

    private void loadTemplate() throws ZipException, JSONException {
        // Queued on the UI thread because it removes views; it also re-adds the progress bar while
        // the build runs.
        activity.runOnUiThread(() -> resetViews());
        // Reads the file that downloadTemplate cached at dataPath, on the calling worker thread.
        String read = FileUtils.readText(dataPath);
        templateRenderer.enabled = true;
        templateRenderer.build(activity, read, colorScheme, this, new TextStickerListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onTextRemoved(PipStickerView pipStickerView) {
            }

            @Override
            public void onTextEdited(PipStickerView pipStickerView) {
            }

            @Override
            public void onTextAdded(PipStickerView pipStickerView) {
                // Keeps one sticker selected: the new text sticker becomes current and the
                // previous image sticker loses its controls.
                secondarySticker = pipStickerView;
                ImageStickerView imageStickerView = overlaySticker;
                if (imageStickerView != null) {
                    imageStickerView.controlsVisible = false;
                    imageStickerView.invalidate();
                    overlaySticker = null;
                }
            }

            @Override
            public void onVisibilityChanged(boolean z) {
                // Only the first change after a capture removes the border view; later changes
                // just keep the flag set until finishRefresh clears it.
                if (!isRedrawPending(EsportTemplateView.this)) {
                    clearBorderView(EsportTemplateView.this);
                }
                setRedrawPending(EsportTemplateView.this, true);
            }

            @Override
            public void onStart() {
                // Starts a refresh, which may show the progress bar and then posts finishRefresh.
                triggerRefresh(EsportTemplateView.this);
            }
        }, new StickerListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStickerAdded(ImageStickerView stickerView) {
                // The new image sticker becomes current and the text sticker's controls are
                // hidden, while secondarySticker still points at it.
                overlaySticker = (ImageStickerView) stickerView;
                PipStickerView pipStickerView = secondarySticker;
                if (pipStickerView != null) {
                    pipStickerView.controlsVisible = false;
                    pipStickerView.invalidate();
                    secondarySticker.invalidate();
                }
            }

            @Override
            public void onStickerEdited(ImageStickerView stickerView) {
            }

            @Override
            public void onStickerRemoved(ImageStickerView stickerView) {
            }

            @Override
            public void onVisibilityChanged(boolean z) {
                // Same redraw rule as the text listener.
                if (!isRedrawPending(EsportTemplateView.this)) {
                    clearBorderView(EsportTemplateView.this);
                }
                setRedrawPending(EsportTemplateView.this, true);
            }

            @Override
            public void onStart() {
                triggerRefresh(EsportTemplateView.this);
            }
        }, appName);
    }

    /**
     * Checks only child index 1, so the border view is removed only when it sits right above the
     * first child and carries the label "borderView". With fewer than two children getChildAt
     * gives null, which fails the instanceof test.
     */
    private void removeBorderView() {
        if (templateRenderer.hasBorder) {
            View childAt = getChildAt(1);
            if (childAt instanceof TaggedStickerView) {
                TaggedStickerView eternalView = (TaggedStickerView) childAt;
                if (eternalView.label.equals("borderView")) {
                    removeView(eternalView);
                }
            }
        }
    }

    /**
     * The first refresh records its start time and always shows the bar. Later refreshes show it
     * only if that first refresh took over 400 ms: 650 ms shows it, 120 ms does not. A first
     * refresh measured at 0 ms leaves elapsedTime at 0, so the next refresh is timed again.
     */
    private void refreshTemplate() {
        long j = elapsedTime;
        if (j == 0) {
            startTime = System.currentTimeMillis();
            showProgressAsync();
        } else if (j > 400) {
            showProgressAsync();
        }
        // finishRefresh runs as a later message on this view's UI thread, after the work already
        // queued there.
        post(() -> finishRefresh());
    }

    private void showProgressAsync() {
        activity.runOnUiThread(() -> showProgress());
    }

    /**
     * Static forwarders that let the anonymous listeners in loadTemplate reach this view's private
     * state; setRedrawPending returns the value it stored.
     */
    public static boolean isRedrawPending(EsportTemplateView inkView) {
        return inkView.redrawPending;
    }

    public static boolean setRedrawPending(EsportTemplateView inkView, boolean z) {
        inkView.redrawPending = z;
        return z;
    }

    public static void clearBorderView(EsportTemplateView inkView) {
        inkView.removeBorderView();
    }

    public static void triggerRefresh(EsportTemplateView inkView) {
        inkView.refreshTemplate();
    }

    // Downloads the template data once and caches it in the app storage before loading it.
    private void downloadTemplate() throws ZipException, JSONException {
        // category and templateId must already be set, as prepareTemplate does before calling
        // this.
        String str = "https://assets.example/cdn.esport/master/new_template/" + this.category + "/" + this.templateId + "/data.txt";
        // Creates the cache folders one level at a time under the app storage path, each only when
        // it is missing.
        File file = new File(AppStorage.path + "/esport");
        if (!file.exists()) {
            file.mkdir();
        }
        File file2 = new File(file, "template");
        if (!file2.exists()) {
            file2.mkdir();
        }
        File file3 = new File(file2, this.templateId);
        if (!file3.exists()) {
            file3.mkdir();
        }
        File file4 = new File(file3, "data.txt");
        // An existing file is reused, so a template stays as first downloaded and later loads make
        // no network call.
        if (!file4.exists()) {
            FileDownloader.download(str, file4.getAbsolutePath());
        }
        this.dataPath = file4.getAbsolutePath();
        // Loading runs right after, on the same worker thread.
        loadTemplate();
    }

    private void initViews() {
        this.colorScheme = new GraphicParams();
        this.progressBar = new ProgressBar(getContext());
        this.progressBar.setBackgroundDrawable(getResources().getDrawable(DimenIds.MARGIN_SMALL));
        this.progressBar.setPadding(18, 18, 18, 18);
        this.progressBar.getIndeterminateDrawable().setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
        addView(this.progressBar);
        LayoutParams layoutParams = (LayoutParams) this.progressBar.getLayoutParams();
        // The centring rule lives in the bar's layout params, so re-adding the same bar in
        // showProgress keeps it centred.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.progressBar.setLayoutParams(layoutParams);
    }

    private void setTemplateBitmap(Bitmap bitmap) {
        this.imageSticker.replaceBitmap(bitmap);
    }

    /**
     * Runs on the worker thread started by applyColorAsync. Each known key sets one colour field.
     * "borderGraphic" sets no field and instead posts invalidateLayout to the UI thread, and an
     * unknown key changes nothing. In every case the graphic is re-rendered from the whole scheme.
     */
    private void applyColor(String key, int color) {
        if (key.equals("accent")) {
            this.colorScheme.accentColor = color;
        } else if (key.equals("main")) {
            this.colorScheme.mainColor = color;
        } else if (key.equals("shadow")) {
            this.colorScheme.shadowColor = color;
        } else if (key.equals("light")) {
            this.colorScheme.lightColor = color;
        } else if (key.equals("borderGraphic")) {
            activity.runOnUiThread(() -> invalidateLayout());
        } else if (key.equals("extraGraphic")) {
            this.colorScheme.extraColor = color;
        } else if (key.equals("compoundGraphic")) {
            this.colorScheme.compoundColor = color;
        }
        // The current bitmap is recycled on the UI thread once the new one has been swapped in.
        Bitmap oldBitmap = this.imageSticker.getStickerBitmap();
        GraphicRenderer graphicRenderer = new GraphicRenderer();
        Bitmap bitmap = null;
        try {
            // If rendering throws, the trace is printed and bitmap stays null, which is what
            // reaches setTemplateBitmap.
            bitmap = graphicRenderer.renderGraphic(this.colorScheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An effectively final copy so the lambda can capture it.
        Bitmap bitmap2 = bitmap;
        activity.runOnUiThread(() -> {
            setTemplateBitmap(bitmap2);
            oldBitmap.recycle();
        });
        // Hides the bar that applyColorAsync showed.
        hideProgressAsync();
    }

    private void hideProgress() {
        if (this.progressBar.getParent() != null) {
            removeView(this.progressBar);
        }
    }

    private void resetViews() {
        // Removes every child, including the progress bar, which showProgressAsync then re-adds on
        // top of an empty layout.
        removeAllViews();
        showProgressAsync();
    }

    /**
     * Runs on the thread from startLoadTemplate. Success is reported on the UI thread, but a
     * failure from downloading, reading or building calls onFail directly on this worker thread.
     */
    private void prepareTemplate(String templateId, String category, Activity activity, String appName, ResultCallback resultCallback) {
        try {
            this.templateId = templateId;
            this.category = category;
            this.activity = activity;
            this.appName = appName;
            downloadTemplate();
            if (resultCallback != null) {
                // Reported on the UI thread, after the views the build has posted there.
                activity.runOnUiThread(() -> reportSuccess(resultCallback));
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onFail(e.getMessage());
            }
            Log.e("gdsdskf", "setIdTemplate: ", e);
        }
    }

    /**
     * An exception thrown by onSuccess itself is turned into onFail on the same callback.
     */
    private void reportSuccess(ResultCallback resultCallback) {
        try {
            resultCallback.onSuccess(null);
        } catch (Exception e) {
            resultCallback.onFail(e.getMessage());
        }
    }

    private void finishRefresh() {
        TemplateBuilder templateBuilder = this.templateRenderer;
        // A capture happens only with a border; without one the flag stays set.
        if (templateBuilder.hasBorder && this.redrawPending) {
            this.redrawPending = false;
            templateBuilder.capture();
        }
        // Measures only the first refresh; later ones keep that value.
        if (this.elapsedTime == 0) {
            this.elapsedTime = System.currentTimeMillis() - this.startTime;
        }
        hideProgressAsync();
    }

    public void invalidateLayout() {
        // Set before the border view is removed so that finishRefresh captures a fresh one.
        this.redrawPending = true;
        removeBorderView();
        refreshTemplate();
    }

    public void resetColors() {
        // Zeroes the border values and four scheme colours. Extra and compound colours keep their
        // values, and nothing re-renders until the next applyColor.
        this.templateRenderer.sizeBorder = 0;
        this.templateRenderer.colorBorder = 0;
        this.colorScheme.accentColor = 0;
        this.colorScheme.lightColor = 0;
        this.colorScheme.mainColor = 0;
        this.colorScheme.shadowColor = 0;
    }

    public void startLoadTemplate(Activity activity, String templateId, String appName, String category, ResultCallback resultCallback) {
        // Returns at once; download, build and callback all run from this new thread.
        new Thread(() -> prepareTemplate(templateId, category, activity, appName, resultCallback)).start();
    }

    /**
     * Children other than TaggedStickerView are skipped, and both "mainText" and "mainSticker" must exist.
     * Both end up as the top children with their order swapped.
     */
    public void swapLayers() {
        View view = null;
        int i = 0;
        View view2 = null;
        int i2 = 0;
        for (int i3 = 0; i3 < getChildCount(); i3++) {
            View childAt = getChildAt(i3);
            if (!(childAt instanceof TaggedStickerView)) {
                continue;
            }
            String str = ((TaggedStickerView) childAt).label;
            if (str.equals("mainText")) {
                view = childAt;
                i = i3;
            } else if (str.equals("mainSticker")) {
                view2 = childAt;
                i2 = i3;
            }
        }
        removeView(view);
        removeView(view2);
        // Example: mainText at 2 and mainSticker at 4 gives i < i2, so mainSticker is re-added
        // first and mainText ends on top.
        if (i < i2) {
            addView(view2);
            addView(view);
            return;
        }
        addView(view);
        addView(view2);
    }

    public void setCompoundAlpha(int i) {
        // The value goes into sizeBorder and triggers a redraw only when textSticker exists;
        // otherwise it is dropped.
        if (this.textSticker != null) {
            this.templateRenderer.sizeBorder = i;
            invalidateLayout();
        }
    }

    public void setPipBackground(int i) {
        // Child 0 must be a PipCanvasView or the cast throws. The old bitmap is recycled and
        // replaced by a solid bitmap of the same size.
        PipCanvasView pipCanvasView = (PipCanvasView) getChildAt(0);
        Bitmap createBitmap = Bitmap.createBitmap(pipCanvasView.getPipBitmap().getWidth(), pipCanvasView.getPipBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawColor(i);
        pipCanvasView.getPipBitmap().recycle();
        pipCanvasView.setBgBitmap(createBitmap);
    }

    public void setBorderAlpha(int i) {
        this.templateRenderer.colorBorder = i;
        // Zero removes textSticker without a redraw; any other value is stored and redrawn.
        if (i == 0) {
            ImageStickerView imageStickerView = this.textSticker;
            if (imageStickerView != null) {
                removeView(imageStickerView);
                this.textSticker = null;
            }
            return;
        }
        invalidateLayout();
    }

    public int getAccentColor() {
        return this.colorScheme.accentColor;
    }

    public int getCompoundColor() {
        return this.colorScheme.compoundColor;
    }

    public int getExtraColor() {
        return this.colorScheme.extraColor;
    }

    public int getLightColor() {
        return this.colorScheme.lightColor;
    }

    public int getMainColor() {
        return this.colorScheme.mainColor;
    }

    public Bitmap getResultBitmap() {
        // The export has the pixel size and config of the pip bitmap, not of this view.
        Bitmap createBitmap = Bitmap.createBitmap(this.pipView.getPipBitmap().getWidth(), this.pipView.getPipBitmap().getHeight(), this.pipView.getPipBitmap().getConfig());
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // With hidePip set, the base picture is skipped and the new bitmap stays blank below the
        // other layers.
        Bitmap bitmap = !this.pipView.hidePip ? this.pipView.getPipBitmap() : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }
        if (this.pipView.getFilterBitmap() != null) {
            paint.setAlpha(this.pipView.getOpacityFilter());
            canvas.drawBitmap(this.pipView.getFilterBitmap(), 0.0f, 0.0f, paint);
        }
        // Children are visited in child order, so later children land on top, as they do on
        // screen.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            // INVISIBLE and GONE layers are left out of the export.
            if (!(childAt.getVisibility() == View.INVISIBLE || childAt.getVisibility() == View.GONE)) {
                if (childAt instanceof ImageStickerView) {
                    ImageStickerView imageStickerView = (ImageStickerView) childAt;
                    // Handles are switched off so they are not drawn into the export.
                    imageStickerView.controlsVisible = false;
                    if (imageStickerView.borderColor == 0) {
                        Bitmap createBitmap2 = Bitmap.createBitmap(imageStickerView.getStickerBitmap().getWidth(), imageStickerView.getStickerBitmap().getHeight(), imageStickerView.getStickerBitmap().getConfig());
                        Canvas canvas2 = new Canvas(createBitmap2);
                        Matrix matrix = new Matrix();
                        // The sticker matrix followed by the inverse pip matrix maps view space to
                        // pip bitmap pixels. Example: a pip scale of 0.5 with translation (100, 0)
                        // sends view point (300, 200) to bitmap point (400, 400).
                        this.pipView.getCanvasMatrix().invert(matrix);
                        Matrix stickerMatrix = imageStickerView.getCanvasMatrix();
                        Matrix canvasMatrix = new Matrix(stickerMatrix);
                        canvasMatrix.postConcat(matrix);
                        // The sticker's transform moves onto the export canvas, and its own matrix
                        // is reset while it draws at the origin of its layer.
                        canvas.concat(canvasMatrix);
                        imageStickerView.setCanvasMatrix(new Matrix());
                        childAt.draw(canvas2);
                        imageStickerView.setCanvasMatrix(stickerMatrix);
                        paint.setAlpha(imageStickerView.getBitmapAlpha());
                        canvas.drawBitmap(createBitmap2, 0.0f, 0.0f, paint);
                    } else {
                        // With a border, the layer is sized to outlineBitmap and the sticker draws
                        // shifted by padding/2, then the layer is placed back by -padding/2.
                        // Padding 20 shifts 10 each way; odd padding loses its remainder to
                        // integer division.
                        Bitmap createBitmap3 = Bitmap.createBitmap(imageStickerView.outlineBitmap.getWidth(), imageStickerView.outlineBitmap.getHeight(), imageStickerView.getStickerBitmap().getConfig());
                        Canvas canvas3 = new Canvas(createBitmap3);
                        Matrix matrix2 = new Matrix();
                        this.pipView.getCanvasMatrix().invert(matrix2);
                        Matrix stickerMatrix = imageStickerView.getCanvasMatrix();
                        Matrix canvasMatrix2 = new Matrix(stickerMatrix);
                        canvasMatrix2.postConcat(matrix2);
                        canvas.concat(canvasMatrix2);
                        Matrix matrix3 = new Matrix();
                        matrix3.postTranslate((float) (imageStickerView.padding / 2), (float) (imageStickerView.padding / 2));
                        imageStickerView.setCanvasMatrix(matrix3);
                        childAt.draw(canvas3);
                        imageStickerView.setCanvasMatrix(stickerMatrix);
                        paint.setAlpha(imageStickerView.getBitmapAlpha());
                        canvas.drawBitmap(createBitmap3, (float) ((-imageStickerView.padding) / 2), (float) ((-imageStickerView.padding) / 2), paint);
                    }
                    // concat accumulates, so the canvas is reset to identity before the next
                    // layer.
                    canvas.setMatrix(null);
                } else if (childAt instanceof PipStickerView) {
                    PipStickerView pipStickerView = (PipStickerView) childAt;
                    pipStickerView.controlsVisible = false;
                    // Guides are hidden as well as handles.
                    pipStickerView.hideGuides = true;
                    Matrix matrix4 = new Matrix();
                    this.pipView.getCanvasMatrix().invert(matrix4);
                    Matrix textMatrix = pipStickerView.canvasMatrix;
                    Matrix matrix5 = new Matrix(pipStickerView.canvasMatrix);
                    matrix5.postConcat(matrix4);
                    // During export, the sticker's matrix holds the bitmap-space transform.
                    pipStickerView.canvasMatrix = matrix5;
                    // Text layers draw into a full pip-sized bitmap, since their swapped matrix
                    // already maps to bitmap space and the result is drawn without a transform.
                    Bitmap createBitmap4 = Bitmap.createBitmap(this.pipView.getPipBitmap().getWidth(), this.pipView.getPipBitmap().getHeight(), this.pipView.getPipBitmap().getConfig());
                    pipStickerView.draw(new Canvas(createBitmap4));
                    pipStickerView.canvasMatrix = textMatrix;
                    canvas.setMatrix(null);
                    // Full opacity, since the paint alpha may still hold an earlier sticker's
                    // value.
                    paint.setAlpha(255);
                    canvas.drawBitmap(createBitmap4, 0.0f, 0.0f, paint);
                }
            }
        }
        return createBitmap;
    }

    public int getShadowColor() {
        return this.colorScheme.shadowColor;
    }

    public float getSizeBorder() {
        // Zero when no textSticker exists.
        ImageStickerView stickerView = this.textSticker;
        if (stickerView != null) {
            return stickerView.getSizeBorder();
        }
        return 0.0f;
    }

    public void applyColorAsync(int color, String key) {
        // The bar is shown first; the argument order here differs from applyColor's.
        showProgressAsync();
        new Thread(() -> applyColor(key, color)).start();
    }

    public void setMainText(String str) {
        PipStickerView textStickerView = this.mainSticker;
        // After the new text is laid out, the layer is moved sideways so its mapped box is centred
        // in the view; its vertical position is kept. Example: width 1000 with box left 100 and
        // width 300 gives an offset of 500 - 150 - 100 = 250, so the box spans 350 to 650.
        textStickerView.textStyle.text = str;
        textStickerView.updateLayout();
        RectF rectF = new RectF();
        this.mainSticker.getCanvasMatrix().mapRect(rectF, this.mainSticker.drawRect);
        float offsetX = ((float) (this.mainSticker.getWidth() / 2)) - (rectF.width() / 2.0f) - rectF.left;
        this.mainSticker.getCanvasMatrix().postTranslate(offsetX, 0.0f);
        this.mainSticker.invalidate();
        invalidateLayout();
    }

    public void disableSelection() {
        // Clears pressed on every tagged layer; other children are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof TaggedStickerView) {
                ((TaggedStickerView) childAt).pressed = false;
            }
        }
    }

    public void hideBorderView() {
        View view = this.textSticker;
        // Only VISIBLE becomes INVISIBLE, which also keeps it out of getResultBitmap.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.textSticker.setVisibility(View.INVISIBLE);
        }
    }

    public void hideProgressAsync() {
        // Needs activity, so it only works after startLoadTemplate.
        this.activity.runOnUiThread(() -> hideProgress());
    }
}
