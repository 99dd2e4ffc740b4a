/*
 * Turns a JSON project description into a live template on an EsportTemplateView. build parses the
 * JSON and installs a 1920×1920 background canvas. For each project_data entry it either renders a
 * sticker graphic, after downloading and unpacking its archive when needed, or prepares a styled
 * text. The view changes are posted to the UI thread, where addSticker and addText place the
 * children, and a last posted block centres and scales the main image and main text together.
 * capture later flattens the visible children into one bitmap and hands it to addBorder. The
 * enabled flag, set from LicenseChecker in build, gates every view insertion.
 */
package app.preview;

import app.license.LicenseChecker;
import app.core.config.AppStorage;
import app.network.FileDownloader;
import app.callback2.StickerListener;
import app.callback2.TextStickerListener;
import app.dev.watermark.io.FileUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.solvalor.external.sticker.EsportTemplateView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.text.PipStickerView;
import com.solvalor.external.sticker.text.TextStyle;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateBuilder {
    /**
     * Set by build; capture and addBorder use it to reach the UI thread and to construct the
     * border view.
     */
    public Activity activity;
    /**
     * Most recent render from GraphicRenderer; addSticker reads this field instead of taking the
     * bitmap as a parameter.
     */
    public Bitmap stickerBitmap;
    /**
     * Inverse of canvasMatrix; every sticker and text matrix parsed in build is post-concatenated
     * with it.
     */
    public Matrix inverseMatrix;
    public Matrix canvasMatrix;
    public EsportTemplateView templateView;
    /**
     * Border settings filled by build; colorBorder and sizeBorder keep any non-zero value that is
     * already set.
     */
    public boolean hasBorder = false;
    /**
     * Starts true; build replaces it with the result of LicenseChecker.isLicensed().
     */
    public boolean enabled = true;
    public int colorBorder = 0;
    public int sizeBorder = 0;
    /**
     * The GraphicParams given to build, whose zero colour slots and empty graphicId build fills
     * from the JSON.
     */
    public GraphicParams templateData;

    /**
     * Creates the text view for one text entry and edits its canvas matrix in three steps. It
     * shifts the text to centre it on x = 960, scales it toward about 1371 px of width (1920 ×
     * 0.71428573), and lowers that scale if the height would go past 384 px. The matrix passed in
     * is set on the view both before and after these steps.
     */
    private void addText(Activity activity, TextStyle style, Matrix matrix, String text, String type, EsportTemplateView templateView, TextStickerListener callback) {
        PipStickerView mainText = new PipStickerView(activity, style);
        mainText.setCanvasMatrix(matrix);
        mainText.textStyle.text = text;
        mainText.updateLayout();
        RectF rect = new RectF();
        // mapRect(dst, src) writes the mapped drawRect into rect and leaves drawRect itself
        // unchanged.
        mainText.getCanvasMatrix().mapRect(rect, mainText.drawRect);
        float currentLeft = rect.left;

        // Center horizontally on the 1920px canvas
        mainText.getCanvasMatrix().postTranslate(960 - rect.width() / 2 - currentLeft, 0);
        // Example: a 400 px wide rect with left 100 shifts by 960 − 200 − 100 = 660 and then spans
        // 760–1160; rect is mapped again so the scale step sees these bounds.
        mainText.getCanvasMatrix().mapRect(rect, mainText.drawRect);

        // Scale to a fixed share of the canvas width, capped by height
        float ratioX = 1920 * 0.71428573f / (int) rect.width();
        float maxWidth = 384;
        // Example: a 400×100 text gets 1371.4 / 400 ≈ 3.43; 100 × 3.43 = 343 stays under 384, so
        // that scale is kept. A 400×200 text would reach 686 and is limited to 384 / 200 = 1.92.
        if (rect.height() * ratioX > maxWidth) {
            ratioX = maxWidth / rect.height();
        }

        float[] point = {rect.centerX(), rect.centerY()};
        // Scaling about the rect centre keeps the horizontal centring from the shift above.
        mainText.getCanvasMatrix().postScale(ratioX, ratioX, point[0], point[1]);

        mainText.getCanvasMatrix().mapRect(rect, mainText.drawRect);

        mainText.label = type;
        // Only type_view "mainText" becomes templateView.mainSticker, which addSticker reads to
        // shift stickers and build's final block reads to centre the group.
        if (type.equals("mainText")) {
            templateView.mainSticker = mainText;
        }

        mainText.setCanvasMatrix(matrix);
        mainText.setTextListener(callback);
        mainText.locked = false;
        mainText.deselect();

        // When disabled, the view is still built and, for "mainText", registered; only the
        // insertion is skipped. Index getChildCount() − 1 places it before the current last child.
        if (!enabled) return;
        templateView.addView(mainText, templateView.getChildCount() - 1);
    }

    /**
     * Runs on the UI thread from capture. Wraps the flattened bitmap in a locked ImageStickerView
     * with the current sizeBorder and colorBorder, inserts it at index 1 and records it as
     * templateView.textSticker.
     */
    private void addBorder(Bitmap mBitmap) {
        ImageStickerView borderSticker = new ImageStickerView(this.activity, mBitmap);
        borderSticker.setSizeBorder(sizeBorder);
        borderSticker.setColorBorder(colorBorder);
        borderSticker.label = "borderView";
        borderSticker.locked = true;
        if (!enabled) return;
        this.templateView.addView(borderSticker, 1);
        this.templateView.textSticker = borderSticker;
    }

    /**
     * Adds the current stickerBitmap as an unlocked sticker using matrix, which is modified in
     * place. The downward shift requires a main text whose centre lies above the sticker's mapped
     * centre.
     */
    private void addSticker(Matrix matrix, EsportTemplateView templateView, Activity activity, String type, float sizeTransform, StickerListener callback) {
        RectF stickerRect = new RectF(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
        matrix.mapRect(stickerRect);

        PipStickerView mainText = templateView.mainSticker;
        RectF textRect = null;
        if (mainText != null) {
            textRect = new RectF(mainText.drawRect);
            mainText.getCanvasMatrix().mapRect(textRect);
        }
        // Move the sticker down when the main text sits above it
        if (textRect != null) {
            // Example: a text 90 px tall gives an offset of (int)(90 / 1.5) = 60 px.
            int offset = (int) (textRect.height() / 1.5f);
            if (textRect.centerY() < stickerRect.centerY() && textRect.bottom - textRect.top > textRect.height() / 2) {
                matrix.postTranslate(0, offset);
            }
        }

        ImageStickerView sticker = new ImageStickerView(activity, this.stickerBitmap);
        sticker.locked = false;
        sticker.label = type;
        // Only type_view "mainSticker" is stored as templateView.imageSticker, which build's final
        // centring block reads.
        if (type.equals("mainSticker")) {
            templateView.imageSticker = sticker;
        }

        sticker.setCanvasMatrix(matrix);
        // postScale without a pivot scales about the origin; build passes 1, which leaves the
        // matrix as it is.
        sticker.getCanvasMatrix().postScale(sizeTransform, sizeTransform);
        sticker.setEditModeListener(callback);
        sticker.deselect();

        if (!enabled) return;
        templateView.addView(sticker, templateView.getChildCount() - 1);
    }

    /**
     * Resolves name against base and returns the file only when its canonical path equals base or
     * lies beneath it. Otherwise, or when canonicalisation throws IOException, it throws
     * JSONException, which build lets propagate.
     */
    private static File resolveInside(File base, String name) throws JSONException {
        File file = new File(base, name);
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is needed: with base /a/graphic, a resolved /a/graphic2 shares the
            // prefix but fails this test.
            if (filePath.equals(basePath) || filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException ignored) {
        }
        throw new JSONException("Invalid path: " + name);
    }

    /**
     * Static entry point that lets TemplateBuildTask call the private addText on a given builder.
     */
    public static void runAddText(TemplateBuilder builder, Activity activity, TextStyle style, Matrix matrix, String text, String type, EsportTemplateView templateView, TextStickerListener callback) {
        builder.addText(activity, style, matrix, text, type, templateView, callback);
    }

    /**
     * Flattens templateView into one ARGB_8888 bitmap of its current size, drawing children in
     * index order so later ones cover earlier ones. Needs build to have set templateView and
     * activity. The view must also be laid out, because createBitmap rejects a zero width or
     * height. Does nothing when disabled.
     */
    public void capture() {
        if (!enabled) return;
        Bitmap bitmap = Bitmap.createBitmap(templateView.getWidth(), templateView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        for (int idx = 0; idx < templateView.getChildCount(); idx++) {
            View child = templateView.getChildAt(idx);
            // Hidden children are left out, and children that are neither ImageStickerView nor
            // PipStickerView are not drawn either.
            if (child.getVisibility() == View.INVISIBLE || child.getVisibility() == View.GONE) {
                continue;
            }
            TaggedStickerView sticker = null;
            boolean borderFlag = false;
            if (child instanceof ImageStickerView) {
                sticker = (ImageStickerView) child;
                borderFlag = ((ImageStickerView) sticker).controlsVisible;
                ((ImageStickerView) sticker).controlsVisible = false;

                canvas.drawBitmap(((ImageStickerView) sticker).getStickerBitmap(), ((ImageStickerView) sticker).getCanvasMatrix(), paint);
                canvas.setMatrix(null);
            } else if (child instanceof PipStickerView) {
                sticker = (PipStickerView) child;
                borderFlag = ((PipStickerView) sticker).controlsVisible;
                ((PipStickerView) sticker).controlsVisible = false;
                ((PipStickerView) sticker).hideGuides = true;

                Matrix savedMatrix = new Matrix();
                this.inverseMatrix.invert(savedMatrix);

                Matrix invertMatrix = new Matrix();
                this.canvasMatrix.invert(invertMatrix);

                // The text view draws itself onto a transparent bitmap the size of templateView,
                // which is then composited at the origin.
                Bitmap childBitmap = Bitmap.createBitmap(templateView.getWidth(), templateView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas childCanvas = new Canvas(childBitmap);
                sticker.draw(childCanvas);

                canvas.setMatrix(null);

                canvas.drawBitmap(childBitmap, 0, 0, paint);
            }
            // Restores each drawn sticker's earlier controlsVisible value, which was cleared for
            // the draw.
            if (sticker != null) sticker.controlsVisible = borderFlag;
        }
        // The border sticker is created and added on the UI thread, as Android view changes
        // require.
        activity.runOnUiThread(() -> addBorder(bitmap));
    }

    /**
     * Returns without changes when unlicensed. Skips entries with type_view "borderView" and types
     * other than "sticker" or "text". The final centring block reads projectView.imageSticker and
     * mainSticker, which the "mainSticker" and "mainText" entries set. Throws JSONException for
     * malformed JSON, missing text_data or a path outside the storage folders, ClassCastException
     * for a non-object entry, and ZipException when extraction fails. Tasks already posted to the
     * UI thread still run.
     */
    public void build(Activity activity, String contentString, GraphicParams params, EsportTemplateView projectView, TextStickerListener textCallback, StickerListener stickerCallback, String title) throws ZipException, JSONException {
        this.activity = activity;
        enabled = LicenseChecker.isLicensed();
        if (!this.enabled) return;

        this.templateView = projectView;
        this.templateData = params;

        JSONObject json = new JSONObject(contentString);
        // optInt yields 0 for a missing bg_color, which draws a fully transparent background.
        int bgColor = json.optInt("bg_color");
        int previewResolution = 1920;
        Bitmap pipImage = Bitmap.createBitmap(previewResolution, previewResolution, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pipImage);
        canvas.drawColor(bgColor);
        projectView.pipView = new PipCanvasView(activity);
        projectView.pipView.setBgBitmap(pipImage);

        this.canvasMatrix = StickerProjectUtils.parseMatrix(json.optString("matrix"));
        this.inverseMatrix = new Matrix();
        // Every entry matrix below is post-concatenated with this inverse of the project's
        // "matrix" value.
        this.canvasMatrix.invert(this.inverseMatrix);
        StickerProjectUtils.getMatrixScale(this.canvasMatrix);
        this.canvasMatrix.postScale(1, 1);

        // projectView's size is read here on the calling thread, so the view should already be
        // laid out.
        projectView.pipView.setCanvasMatrix(StickerProjectUtils.createFitCenterMatrix(pipImage, projectView.getWidth(), projectView.getHeight()));
        activity.runOnUiThread(() -> {
            if (projectView.pipView.getParent() != null)
                ((ViewGroup) projectView.pipView.getParent()).removeView(projectView.pipView);
            // pipView is detached from any old parent first, because addView rejects a child that
            // already has one; it then goes before the current last child.
            projectView.addView(projectView.pipView, projectView.getChildCount() - 1);
        });

        JSONArray content = json.optJSONArray("project_data");
        if (content != null && content.length() > 0) {
            for (int index = 0; index < content.length(); index++) {
                JSONObject innerJson = (JSONObject) content.get(index);
                String type = innerJson.optString("type");
                String typeView = innerJson.optString("type_view");
                if (!typeView.equals("borderView")) {
                    if (type.equals("sticker")) {
                        String uuid = innerJson.optString("path");
                        int accentColor = innerJson.optInt("accent");
                        int mainColor = innerJson.optInt("main");
                        int shadowColor = innerJson.optInt("shadow");
                        int lightColor = innerJson.optInt("light");
                        int extraColor = innerJson.optInt("extra");
                        int compoundColor = innerJson.optInt("compound", 0);
                        // Sticker colours fill only the params slots that are still 0, so values
                        // set by the caller or by earlier sticker entries take precedence.
                        if (params.accentColor == 0) params.accentColor = accentColor;
                        if (params.mainColor == 0) params.mainColor = mainColor;
                        if (params.shadowColor == 0) params.shadowColor = shadowColor;
                        if (params.lightColor == 0) params.lightColor = lightColor;
                        if (params.extraColor == 0) params.extraColor = extraColor;
                        if (params.compoundColor == 0) params.compoundColor = compoundColor;
                        Matrix matrix = StickerProjectUtils.parseMatrix(innerJson.optString("matrix"));
                        matrix.postConcat(this.inverseMatrix);

                        File f = new File(AppStorage.path + "/esport");
                        if (!f.exists()) {
                            // mkdir creates one level only, so esport, graphic and the entry
                            // folder are made in turn.
                            f.mkdir();
                        }
                        File graphicPath = new File(f, "graphic");
                        if (!graphicPath.exists()) {
                            graphicPath.mkdir();
                        }
                        // A path that escapes the graphic folder makes resolveInside throw, which
                        // ends the build.
                        File stickerParentFile = resolveInside(graphicPath, uuid);
                        if (!stickerParentFile.exists()) {
                            stickerParentFile.mkdir();
                        }
                        File jsonFile = new File(stickerParentFile, "info.json");

                        String r = params.graphicId;
                        // A preset graphicId names the archive for every sticker entry; when it is
                        // empty, the first entry's path is stored and reused by later entries.
                        if (r == null || r.isEmpty()) {
                            params.graphicId = uuid;
                        }
                        r = params.graphicId;
                        // Download and unpack the graphic archive on first use
                        if (LicenseChecker.isLicensed()) {
                            // Fetched and extracted when the zip or the extracted info.json is
                            // absent. info.json is read from the extracted archive.
                            File zipFile = resolveInside(stickerParentFile, r + ".zip");
                            if (!zipFile.exists() || !jsonFile.exists()) {
                                String filePath = "https://files.example/cdn.esport/main/graphic/" + r + "/" + r + ".zip";
                                FileDownloader.download(filePath, zipFile.getAbsolutePath());
                                // zip4j extracts every archive entry into the entry folder, where
                                // info.json is read below.
                                new ZipFile(zipFile, "ZIP_PASSWORD".toCharArray()).extractAll(stickerParentFile.getAbsolutePath());
                            }
                        }

                        String jsonFileString = FileUtils.readText(jsonFile.getAbsolutePath());

                        int width = innerJson.optInt("width");
                        int height = innerJson.optInt("height");
                        RectF stickerRect = new RectF(0, 0, width, height);
                        matrix.mapRect(stickerRect);

                        // info.json becomes params.json, and GraphicRenderer draws the sticker
                        // from params, including the colours filled in above.
                        params.json = new JSONObject(jsonFileString);
                        this.stickerBitmap = new GraphicRenderer().renderGraphic(params);

                        RectF rect = new RectF(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
                        matrix.mapRect(rect);

                        // Centres the render in the stored width × height slot by half the size
                        // difference; e.g. a 400 px wide slot and a 300 px wide render shift it 50
                        // px right.
                        matrix.postTranslate((stickerRect.width() - rect.width()) / 2, (stickerRect.height() - rect.height()) / 2);

                        RectF newRect = new RectF(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
                        matrix.mapRect(newRect);

                        float dw = 0f;
                        float dh = 0f;
                        if (newRect.width() > newRect.height()) {
                            // The longer side is scaled to 1248 px (1920 × 0.65000004) about the
                            // current centre, and a square uses the height branch. Example:
                            // 600×400 gives sx = 1248 / 600 = 2.08.
                            dw = 1920 * 0.65000004f;
                        } else {
                            dh = 1920 * 0.65000004f;
                        }

                        float sx = 1;
                        if (dw != 0) {
                            sx = dw / newRect.width();
                        } else if (dh != 0) {
                            sx = dh / newRect.height();
                        }
                        matrix.postScale(sx, sx, newRect.centerX(), newRect.centerY());

                        // Each posted task keeps its own render and writes it back to
                        // stickerBitmap just before addSticker reads the field, because later loop
                        // iterations may already have replaced it.
                        final Bitmap renderedBitmap = this.stickerBitmap;
                        activity.runOnUiThread(() -> {
                            this.stickerBitmap = renderedBitmap;
                            addSticker(matrix, projectView, activity, typeView, 1, stickerCallback);
                        });
                    } else if (type.equals("text")) {
                        JSONObject prop = innerJson.getJSONObject("text_data");
                        // Gson maps text_data onto the model TextStyle, from which the sticker
                        // TextStyle is built. Shadow offsets are zeroed, and a non-zero
                        // shadowColorIndex switches to the template shadow colour with blur 10.
                        app.model.text.TextStyle textData = new Gson().fromJson(prop.toString(), app.model.text.TextStyle.class);
                        TextStyle style = new TextStyle(textData);
                        style.shadowDx = 0;
                        style.shadowDy = 0;
                        if (style.shadowColorIndex != 0) {
                            style.shadowColorIndex = 0;
                            style.shadowColor = params.shadowColor;
                            style.shadowBlur = 10;
                        }
                        Matrix matrix = StickerProjectUtils.parseMatrix(innerJson.optString("matrix"));
                        matrix.postConcat(this.inverseMatrix);
                        innerJson.optBoolean("isLock");

                        // Fonts are cached by fontName under AppStorage.path/fonts and downloaded
                        // only when missing; an empty fontName leaves the typeface as built.
                        if (!style.fontName.isEmpty()) {
                            File f = new File(AppStorage.path + "/fonts");
                            if (!f.exists()) {
                                f.mkdir();
                            }
                            File fontFile = resolveInside(f, style.fontName);
                            if (!fontFile.exists()) {
                                String filePath = "https://files.example/DevTeamData/master/fonts/" + style.fontName;
                                FileDownloader.download(filePath, fontFile.getAbsolutePath());
                            }
                            style.typeface = Typeface.createFromFile(fontFile);
                        }

                        // The text shown is build's title argument, not a string from the entry;
                        // the view is created and added on the UI thread.
                        activity.runOnUiThread(new TemplateBuildTask(this, activity, style, matrix, title, typeView, projectView, textCallback));
                    }
                }
            }
        }

        boolean hasBorder = json.optBoolean("border");
        if (hasBorder) {
            int colorBorder = json.optInt("color_border");
            json.optInt("size_border");
            this.hasBorder = hasBorder;
            // Each border value is taken only when the field is still 0: colorBorder from
            // color_border and sizeBorder as 15.
            if (this.colorBorder == 0) this.colorBorder = colorBorder;
            if (this.sizeBorder == 0) this.sizeBorder = 15;
        }

        // Center and scale the combined sticker and text bounds within the view
        activity.runOnUiThread(() -> {
            // Posted after every sticker and text task, and runOnUiThread keeps submission order,
            // so the entries' views exist when this runs.
            ImageStickerView imageStickerView = projectView.imageSticker;
            PipStickerView textStickerView = projectView.mainSticker;

            RectF imageRect = new RectF(0, 0, imageStickerView.getStickerBitmap().getWidth(), imageStickerView.getStickerBitmap().getHeight());
            imageStickerView.getCanvasMatrix().mapRect(imageRect);
            RectF textRect = new RectF(textStickerView.drawRect);
            textStickerView.getCanvasMatrix().mapRect(textRect);
            RectF boundingRect = new RectF();
            boundingRect.left = Math.min(imageRect.left, textRect.left);
            boundingRect.top = Math.min(imageRect.top, textRect.top);
            boundingRect.right = Math.max(imageRect.right, textRect.right);
            boundingRect.bottom = Math.max(imageRect.bottom, textRect.bottom);

            Matrix scaleMatrix = new Matrix();
            // getWidth() / 2 is integer division, so a 1081 px view centres at 540.
            float dx = projectView.getWidth() / 2 - boundingRect.centerX();
            float dy = projectView.getHeight() / 2 - boundingRect.centerY();
            scaleMatrix.postTranslate(dx, dy);

            int wWidth = projectView.getWidth();
            int wHeight = projectView.getWidth();
            float ddx = 0f;
            float ddy = 0f;
            // The longer side of the combined bounds is scaled to half the view width; e.g. a 1080
            // px wide view and 800×300 bounds give 540 / 800 = 0.675.
            if (boundingRect.width() > boundingRect.height()) {
                ddx = wWidth * 0.5f;
            } else {
                ddy = wHeight * 0.5f;
            }

            float scale = 1;
            if (ddx != 0) {
                scale = ddx / boundingRect.width();
            } else if (ddy != 0) {
                scale = ddy / boundingRect.height();
            }
            float[] point = {boundingRect.centerX(), boundingRect.centerY()};
            // The pivot is the bounds centre after translation, which is the view centre, so the
            // group scales in place.
            scaleMatrix.mapPoints(point);
            scaleMatrix.postScale(scale, scale, point[0], point[1]);

            // Appending one shared matrix to both views keeps their relative placement.
            textStickerView.getCanvasMatrix().postConcat(scaleMatrix);
            textStickerView.invalidate();

            imageStickerView.getCanvasMatrix().postConcat(scaleMatrix);
            imageStickerView.invalidate();

            // With the layout final, the progress indicator is removed and the view is laid out
            // again.
            projectView.removeView(projectView.progressBar);

            projectView.invalidateLayout();
            projectView.requestLayout();
        });
    }
}
