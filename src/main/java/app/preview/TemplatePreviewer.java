/*
 * Builds a square 1920 px JPEG preview from a saved sticker project, combining a supplied sticker
 * bitmap with text layers whose text is replaced by an attachment string. renderPreview returns a
 * cached file when one exists. Otherwise it places each sticker and text layer with its matrix,
 * centers and scales their combined bounds, optionally traces an outline border, fills the
 * background and saves. The color fields are overwritten by each sticker layer and read by later
 * text layers for their shadow. drawLayers is a separate path that tints and draws downloaded
 * layer images onto the canvas and paint fields, which the caller must set first.
 */
package app.preview;

import app.core.config.AppStorage;
import app.crop.ImageCropper;
import app.license.LicenseChecker;
import app.network.FileDownloader;

import com.solvalor.external.sticker.text.TextRenderer;

import app.util.BitmapUtils;
import app.dev.watermark.io.FileUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplatePreviewer {

    /**
     * Counts Compound layers seen by drawLayers; nothing here resets it, so it carries over
     * between calls on the same instance.
     */
    public int compoundIndex = 0;
    /**
     * Color slots: renderPreview overwrites them from each sticker layer, while drawLayers fills
     * only the ones still 0.
     */
    public int accentColor;
    public int mainColor;
    public int shadowColor;
    public int lightColor;
    public int extraColor;
    public int compoundColor;
    /**
     * Taken from the first sticker layer's path and kept afterwards, since it is assigned only
     * while null or empty; drawLayers builds its download addresses and cache paths from it.
     */
    public String graphicId;
    /**
     * Used by drawLayers; renderPreview draws on a local canvas of the same name instead.
     */
    public Canvas canvas;
    public Paint paint;
    public Bitmap bitmap;

    /**
     * Returns the path of the preview for this bgName and attachment pair, reusing an existing
     * file without reading the project. graphicImage is a path to the project JSON, bitmap is
     * drawn for every sticker layer, and attachment replaces every text layer's text.
     */
    public String renderPreview(String graphicImage, String bgName, Bitmap bitmap, String attachment) throws JSONException {
        // mkdir creates only the last folder, so AppStorage.path must already exist.
        File folder = new File(AppStorage.path + "/esport/preview_template");
        if (!folder.exists()) {
            folder.mkdir();
        }
        File imgFile = new File(folder, bgName + "_" + attachment + ".jpeg");
        if (imgFile.exists()) {
            return imgFile.getAbsolutePath();
        }
        graphicImage = FileUtils.readText(graphicImage);
        JSONObject json = new JSONObject(graphicImage);
        int bgColor = json.optInt("bg_color");
        Bitmap result = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Each layer matrix is later post-concatenated with this inverse, which takes layer
        // positions out of the project's own transform.
        Matrix transform = StickerProjectUtils.parseMatrix(json.optString("matrix"));
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        JSONArray layers = json.optJSONArray("project_data");
        RectF stickerContentRect = null;
        RectF textContentRect = null;
        if (layers != null && layers.length() > 0) {
            Object o = null;
            // Layers are handled in array order, so a text layer affects the placement of a
            // sticker only when it comes before it, through textContentRect.
            for (int i = 0; i < layers.length(); i++) {
                o = layers.get(i);
                JSONObject object = (JSONObject) o;
                String layerType = object.optString("type");
                String typeView = object.optString("type_view");
                if (typeView.equals("borderView")) {
                    continue;
                }
                if (layerType.equals("sticker")) {
                    String path = object.optString("path");
                    // optInt gives 0 for a missing color, and a 0 slot is one drawLayers may still
                    // seed.
                    accentColor = object.optInt("accent");
                    mainColor = object.optInt("main");
                    shadowColor = object.optInt("shadow");
                    lightColor = object.optInt("light");
                    extraColor = object.optInt("extra");
                    compoundColor = object.optInt("compound");

                    Matrix matrix = StickerProjectUtils.parseMatrix(object.optString("matrix"));
                    matrix.postConcat(inverse);

                    // Creates esport/graphic/path one level at a time, since mkdir does not create
                    // parents.
                    File root = new File(AppStorage.path + "/esport");
                    if (!root.exists()) {
                        root.mkdir();
                    }
                    File graphic = new File(root, "graphic");
                    if (!graphic.exists()) {
                        graphic.mkdir();
                    }
                    File graphicId = new File(graphic, path);
                    if (!graphicId.exists()) {
                        graphicId.mkdir();
                    }
                    File configFile = new File(graphicId, "info.json");
                    if (this.graphicId == null || this.graphicId.isEmpty()) {
                        this.graphicId = path;
                    }
                    int stickerRectWidth = object.optInt("width");
                    int stickerRectHeight = object.optInt("height");

                    // The layer's own box and the supplied bitmap's box are mapped through the
                    // same matrix; shifting by half their size difference centers the bitmap in
                    // the box, e.g. a mapped box 400 wide and bitmap 300 wide give a 50 px shift.
                    RectF stickerRect = new RectF(0, 0, stickerRectWidth, stickerRectHeight);
                    matrix.mapRect(stickerRect);

                    RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    matrix.mapRect(bitmapRect);

                    matrix.postTranslate((stickerRect.width() - bitmapRect.width()) / 2f, (stickerRect.height() - bitmapRect.height()) / 2f);

                    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    matrix.mapRect(rect);
                    // The longer side of the mapped bitmap is scaled to 1920 * 0.65 ≈ 1248 px
                    // about its center: a 400 x 200 rect scales by 1248 / 400 = 3.12, and a square
                    // rect takes the height branch with the same factor.
                    float limitWidth = 1920 * 0.65000004f;
                    float limitHeight = 0;
                    if (rect.width() > rect.height()) {
                        limitHeight = 0;
                        limitWidth = 1920 * 0.65000004f;
                    } else {
                        limitWidth = 0;
                        limitHeight = 1920 * 0.65000004f;
                    }
                    float scale = 1;
                    if (limitWidth != 0) {
                        scale = limitWidth / rect.width();
                    } else if (limitHeight != 0) {
                        scale = limitHeight / rect.height();
                    }

                    matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
                    stickerRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    matrix.mapRect(stickerRect);
                    // When an earlier text box with positive height has its center above the
                    // sticker's center, the sticker moves down by the text height divided by 1.5,
                    // e.g. 150 px of text gives t = 100.
                    if (textContentRect != null) {
                        int t = (int) (textContentRect.height() / 1.5F);
                        if (textContentRect.centerY() < stickerRect.centerY()) {
                            if (textContentRect.bottom - textContentRect.top > textContentRect.height() / 2) {
                                matrix.postTranslate(0, t);
                                stickerRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                matrix.mapRect(stickerRect);
                            }
                        }
                    }
                    // Saved for the union with the text bounds after the loop.
                    stickerContentRect = stickerRect;
                    canvas.drawBitmap(bitmap, matrix, paint);

                } else if (layerType.equals("text")) {
                    JSONObject textDataJson = object.getJSONObject("text_data");
                    Gson gson = new Gson();
                    app.model.text.TextStyle textStyle = gson.fromJson(textDataJson.toString(), app.model.text.TextStyle.class);
                    com.solvalor.external.sticker.text.TextStyle textStyle1 = new com.solvalor.external.sticker.text.TextStyle(textStyle);
                    // Shadow offsets are always zeroed; a shadow chosen by index becomes a 10 px
                    // blur in the current shadowColor, which is the most recent sticker layer's
                    // value or whatever the field already held.
                    if (textStyle1.shadowDx != 0) {
                        textStyle1.shadowDx = 0;
                    }
                    if (textStyle1.shadowDy != 0) {
                        textStyle1.shadowDy = 0;
                    }

                    if (textStyle1.shadowColorIndex != 0) {
                        textStyle1.shadowColorIndex = 0;
                        textStyle1.shadowColor = shadowColor;
                        textStyle1.shadowBlur = 10;
                    }

                    Matrix matrix = StickerProjectUtils.parseMatrix(object.optString("matrix"));
                    matrix.postConcat(inverse);

                    boolean isLock = object.optBoolean("isLock");
                    // Fonts are cached under AppStorage.path/fonts by name and downloaded when
                    // missing; a name that resolves outside that folder is not applied.
                    // Typeface.createFromFile throws if the file cannot be read as a font.
                    if (!textStyle1.fontName.isEmpty()) {
                        File folderFont = new File(AppStorage.path + "/fonts");
                        if (!folderFont.exists()) {
                            folderFont.mkdir();
                        }
                        File fontFile = new File(AppStorage.path + "/fonts/" + textStyle1.fontName);
                        if (isWithin(folderFont, fontFile)) {
                            if (!fontFile.exists()) {
                                FileDownloader.download("https://files.example/fonts/" + textStyle1.fontName, fontFile.getAbsolutePath());
                            }
                            Typeface typeface = Typeface.createFromFile(fontFile);
                            textStyle1.typeface = typeface;
                        }
                    }
                    TextRenderer renderText = new TextRenderer(textStyle1);
                    renderText.setTransform(matrix);
                    // The stored text is replaced by attachment before layout, so every bound
                    // below comes from the attachment text.
                    renderText.style.text = attachment;
                    renderText.layout();
                    RectF rectd1 = new RectF();
                    // arcBounds mapped through the transform give the text's box on the canvas;
                    // the shift 960 - width / 2 - left moves its center to 960, e.g. left 100 and
                    // width 400 give 660, so the box spans 760 to 1160.
                    renderText.getTransform().mapRect(rectd1, renderText.arcBounds);

                    // Center the text horizontally on the canvas
                    renderText.getTransform().postTranslate(1920 / 2 - rectd1.width() / 2f - rectd1.left, 0);
                    RectF rectd = new RectF();
                    renderText.getTransform().mapRect(rectd, renderText.arcBounds);
                    float isScale = 1;
                    // Scales the width to 1920 * 0.71428573 ≈ 1371 px, capped so the height stays
                    // at most 384 px: a 600 x 200 box gives 1371.4 / 600 ≈ 2.29, whose height 457
                    // exceeds 384, so 384 / 200 = 1.92 is used instead. The width is cast to int
                    // before dividing.
                    isScale = 1920 * 0.71428573f / (int) rectd.width() * 1;

                    if (rectd.height() * isScale > 384) {
                        isScale = 384f / rectd.height();
                    }
                    float[] translateTmp = new float[]{rectd.centerX(), rectd.centerY()};
                    renderText.getTransform().postScale(isScale, isScale, translateTmp[0], translateTmp[1]);
                    rectd = new RectF();
                    renderText.getTransform().mapRect(rectd, renderText.arcBounds);

                    // Kept for later sticker placement and for the final union.
                    textContentRect = rectd;
                    renderText.drawText(canvas);
                }
            }
        }
        // The union reads both rectangles, so the project must have produced at least one sticker
        // and one text layer; the two translations below move its center to 960, 960.
        RectF contentRect = new RectF();
        contentRect.left = (Math.min(stickerContentRect.left, textContentRect.left));
        contentRect.top = (Math.min(stickerContentRect.top, textContentRect.top));
        contentRect.right = (Math.max(stickerContentRect.right, textContentRect.right));
        contentRect.bottom = (Math.max(stickerContentRect.bottom, textContentRect.bottom));
        float centerX = contentRect.centerX();
        float centerY = contentRect.centerY();
        float xTranlate = 1920 / 2 - centerX;
        float yTranlate = 1920 / 2 - centerY;
        boolean border = json.optBoolean("border");
        // temp receives the drawing with or without a border, so result can then be cleared and
        // redrawn scaled.
        Bitmap temp = Bitmap.createBitmap(result.getWidth(), result.getHeight(), result.getConfig());
        Canvas canvas1 = new Canvas(temp);
        if (border) {
            int colorBorder = json.optInt("color_border");
            //Add border
            // resize to small, after edit with size temp_width, and upScale for return origin size
            Bitmap tmp = Bitmap.createScaledBitmap(result, result.getWidth() / 4, result.getHeight() / 4, false);
            // At a quarter size the outline scan covers 480 x 480 = 230,400 pixels instead of
            // 3,686,400, and the 4x post-scale on the transform makes canvas1 draw the cropper
            // output back at full size.
            ImageCropper imageCropper = new ImageCropper(tmp);
            // borderDirty makes the block below rebuild the outline, and that block clears the
            // flag once done.
            imageCropper.strokeWidth = 15;
            imageCropper.borderDirty = true;
            imageCropper.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            imageCropper.borderColor = colorBorder;
            imageCropper.borderDirty = true;
            imageCropper.transform.postScale(4.0f, 4.0f);
            canvas1.setMatrix(imageCropper.transform);
            imageCropper.transform.invert(imageCropper.drawMatrix);
            imageCropper.bitmapPaint.setAlpha(imageCropper.alpha);
            if (imageCropper.borderColor != 0) {
                if (imageCropper.borderDirty) {
                    imageCropper.borderDirty = false;
                    Canvas borderCanvas = imageCropper.canvas;
                    borderCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // With no recorded points the outline is traced from the source pixels;
                    // otherwise the recorded points are replayed.
                    if (imageCropper.history.isEmpty()) {
                        // Trace the outline: opaque pixels on the image edge or next to a transparent pixel
                        int width = imageCropper.source.getWidth();
                        int height = imageCropper.source.getHeight();
                        int count = width * height;
                        int[] pixels = new int[count];
                        imageCropper.source.getPixels(pixels, 0, width, 0, 0, width, height);
                        imageCropper.borderPaint.setColor(imageCropper.borderColor);
                        imageCropper.borderPaint.setStrokeWidth(imageCropper.strokeWidth);
                        for (int index = 0; index < count; index++) {
                            if (pixels[index] != 0) {
                                try {
                                    // Pixels are row-major: with width 480, index 961 gives x = 1
                                    // and y = 2, and the neighbors sit at index ± 1 and index ±
                                    // width. Pixels on the image edge take the else branch, so
                                    // those neighbor offsets are never read for them.
                                    int x = index % width;
                                    int y = index / width;
                                    if (x != 0 && y != 0 && x != width - 1 && y != height - 1) {
                                        if (pixels[index + 1] != 0 && pixels[index - 1] != 0
                                                && pixels[index + width] != 0 && pixels[index - width] != 0) {
                                            continue;
                                        }
                                        borderCanvas.drawPoint(x, y, imageCropper.borderPaint);
                                        // Each outline point is recorded so a later rebuild can
                                        // replay it without rescanning.
                                        imageCropper.history.add(imageCropper.new Cell(x, y));
                                    } else if (pixels[index] != 0) {
                                        borderCanvas.drawPoint(x, y, imageCropper.borderPaint);
                                        imageCropper.history.add(imageCropper.new Cell(x, y));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        imageCropper.borderPaint.setColor(imageCropper.borderColor);
                        imageCropper.borderPaint.setStrokeWidth(imageCropper.strokeWidth);
                        for (int p = 0; p < imageCropper.history.size(); p++) {
                            try {
                                // Points are replayed with row passed as x and col as y, the same
                                // order the Cell was built with.
                                borderCanvas.drawPoint(imageCropper.history.get(p).row, imageCropper.history.get(p).col, imageCropper.borderPaint);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                float offset = -imageCropper.margin / 2;
                // Drawn through canvas1's matrix, so both the offset and the buffer are scaled by
                // 4.
                canvas1.drawBitmap(imageCropper.buffer, offset, offset, imageCropper.strokePaint);
            }
            // The original is drawn in both branches; a nonzero currentValue adds a rectangle of
            // that color over its whole area, painted with maskPaint after its shader is cleared.
            if (imageCropper.currentValue.intValue() != 0) {
                RectF overlayRect = new RectF(0, 0, imageCropper.original.getWidth(), imageCropper.original.getHeight());
                canvas1.drawBitmap(imageCropper.original, 0, 0, imageCropper.bitmapPaint);
                imageCropper.maskPaint.setShader(null);
                imageCropper.maskPaint.setColor(imageCropper.currentValue.intValue());
                canvas1.drawRect(overlayRect, imageCropper.maskPaint);
            } else {
                canvas1.drawBitmap(imageCropper.original, 0, 0, imageCropper.bitmapPaint);
            }
            // Only the downscaled copy is released here; result is still needed for the final
            // redraw and is recycled at the end.
            tmp.recycle();
        } else {
            // Without a border the drawing is copied unchanged into temp.
            canvas1.drawBitmap(result, 0, 0, paint);
        }
        Matrix m = new Matrix();
        m.postTranslate(xTranlate, yTranlate);
        // contentRect is moved to the canvas center before measuring, so the scale pivots on 960,
        // 960; the longer side becomes 1920 * 0.6666667 ≈ 1280 px, e.g. a 1000 x 600 union scales
        // by 1.28.
        m.mapRect(contentRect);
        float limitW = 1920 * 0.6666667f;
        float limitH = 0;
        if (contentRect.width() > contentRect.height()) {
            limitW = 1920 * 0.6666667f;
            limitH = 0;
        } else {
            limitW = 0;
            limitH = 1920 * 0.6666667f;
        }
        float scale = 1;
        if (limitW != 0) {
            scale = limitW / contentRect.width();
        } else if (limitH != 0) {
            scale = limitH / contentRect.height();
        }

        m.postScale(scale, scale, contentRect.centerX(), contentRect.centerY());
        canvas.setMatrix(m);
        // result is cleared first so the unscaled drawing does not show beneath the scaled copy,
        // then bg_color is drawn with SRC_OVER.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawColor(bgColor);
        canvas.drawBitmap(temp, 0, 0, paint);
        // This JPEG is the file that later calls with the same bgName and attachment return early;
        // both bitmaps are recycled afterwards and must not be used again.
        BitmapUtils.save(result, imgFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
        result.recycle();
        temp.recycle();
        return imgFile.getAbsolutePath();
    }


    /**
     * Same canonical-path containment test as in GraphicRenderer: the appended separator stops a
     * sibling folder with a longer name from matching, and an IOException counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Walks nested layer groups from the last entry to the first, seeding unset color slots from
     * layer hex colors and drawing visible leaf images onto the canvas field, each tinted through
     * an offscreen layer. Colors and the Compound counter live in this instance rather than in a
     * params object.
     */
    public final void drawLayers(JSONObject jsonObject) {
        JSONArray layers = jsonObject.optJSONArray("layers");
        for (int i = layers.length() - 1; i >= 0; i--) {
            JSONObject object = layers.optJSONObject(i);
            // Captured before this layer bumps the counter; a first Compound leaf sees 0 and uses
            // compoundColor, and later ones use mainColor.
            int compoundIndexBefore = compoundIndex;
            String image = object.optString("image");
            String colorHex = object.optString("color");
            // Fills only slots still 0, so colors set by renderPreview or by an earlier layer win;
            // Indicators and White layers never seed.
            if (!colorHex.equals("null") && !colorHex.isEmpty() && !object.optString("name").contains("Indicators") && !object.optString("name").contains("White")) {
                //Load color special
                String layerName = object.optString("name");
                if (layerName.contains("Accent")) {
                    if (accentColor == 0) {
                        accentColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Lights")) {
                    if (lightColor == 0) {
                        lightColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Main")) {
                    if (mainColor == 0) {
                        mainColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Shadow")) {
                    if (shadowColor == 0) {
                        shadowColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Extra")) {
                    if (extraColor == 0) {
                        extraColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Compound")) {
                    if (compoundIndex == 0) {
                        if (compoundColor == 0) {
                            compoundColor = Color.parseColor(colorHex);
                        }
                    } else {
                        if (compoundColor == 0) {
                            compoundColor = mainColor;
                        }
                    }
                    compoundIndex++;
                    Log.i("ajjaja", "addColorLayer:1 " + layerName);
                }
            }
            // Groups with a non-empty layers array recurse and are not drawn themselves.
            if (object.optJSONArray("layers").length() != 0) {
                drawLayers(object);
            } else {
                if (image.isEmpty()) {
                    continue;
                }
                String idChild = object.optString("id");
                int left = object.optInt("x");
                int top = object.optInt("y");
                image = object.optString("image");
                String layerName = object.optString("name");
                boolean visible = object.optBoolean("visible");
                if (!visible) {
                    continue;
                }
                //Load bitmap
                boolean networkTest = LicenseChecker.isLicensed();
                String mainUrl = "https://files.example/graphic/" + graphicId + "/" + idChild;
                String projectId = graphicId;
                String projectName = null;
                String name = AppStorage.path;
                Bitmap bitmapChild = null;
                // The layer id comes from the JSON; a path that resolves outside the graphic cache
                // folder is skipped.
                if (!isWithin(new File(name + "/esport/graphic"), new File(name + "/esport/graphic/" + projectId + "/" + idChild))) {
                    continue;
                }
                if (networkTest) {
                    try {
                        // The cached file is first read as SVG and rendered at its document size;
                        // on any failure the same file is decoded as a raster image below.
                        projectName = name + "/esport/graphic/" + projectId + "/" + idChild;
                        File fileImage = new File(projectName);
                        projectName = fileImage.getAbsolutePath();
                        if (!fileImage.exists()) {
                            FileDownloader.download(mainUrl, projectName);
                        }
                        SVG svg = SVG.getFromString(FileUtils.readText(projectName));
                        int svgWidth = (int) svg.getDocumentWidth();
                        int svgHeight = (int) svg.getDocumentHeight();
                        Bitmap svgBitmap = Bitmap.createBitmap(svgWidth, svgHeight,
                                Bitmap.Config.ARGB_8888);
                        // Local canvas for the SVG bitmap; the output canvas field is not
                        // affected.
                        Canvas canvas = new Canvas(svgBitmap);
                        svg.renderToCanvas(canvas);
                        bitmapChild = svgBitmap;
                    } catch (Exception e) {
                    }
                    try {
                        if (bitmapChild == null) {
                            projectName = name + "/esport/graphic/" + projectId + "/" + idChild;
                            File fileImage = new File(projectName);
                            projectName = fileImage.getAbsolutePath();
                            if (!fileImage.exists()) {
                                FileDownloader.download(mainUrl, projectName);
                            }
                            bitmapChild = BitmapFactory.decodeFile(projectName);
                        }
                    } catch (Exception e) {
                    }
                }
                if (bitmapChild == null) {
                    continue;
                }
                if (bitmapChild != null) {
                    // Shadow is tested before Main here, the reverse of the seeding order, so a
                    // name holding both is tinted with shadowColor. White leaves stay untinted.
                    int color = 0;
                    if (layerName.contains("Shadow")) {
                        color = shadowColor;
                    } else if (layerName.contains("Main")) {
                        color = mainColor;
                    } else if (layerName.contains("Lights")) {
                        color = lightColor;
                    } else if (layerName.contains("Accent")) {
                        color = accentColor;
                    } else if (layerName.contains("White")) {
                    } else if (layerName.contains("Extra")) {
                        color = extraColor;
                    } else if (layerName.contains("Compound")) {
                        if (compoundIndexBefore == 0) {
                            color = compoundColor;
                        } else {
                            color = mainColor;
                        }
                        compoundIndex++;
                        Log.i("ajjaja", "addColorLayer:2 " + layerName + " : " + color);
                    }

                    //Load alpha
                    int alpha = 255;
                    try {
                        // Converts the opacity percentage to 0–255: 80 gives 80 * 255 / 100 = 204.
                        // A missing styles or blendOptions object throws and leaves 255.
                        alpha = (int) (object.optJSONObject("styles").optJSONObject("blendOptions").getInt("opacity") * 1F * 255 / 100);
                    } catch (Exception e) {
                    }
                    int storedSaveLayerState = 0;
                    // The offscreen layer confines SRC_IN to this image, so the fill recolors only
                    // its opaque pixels.
                    storedSaveLayerState = canvas.saveLayer(null, null, android.graphics.Canvas.ALL_SAVE_FLAG);
                    paint.setAlpha(alpha);
                    canvas.drawBitmap(bitmapChild, left, top, paint);
                    if (color != 0) {
                        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
                        paint.setColor(color);
                        canvas.drawPaint(paint);
                        paint.setXfermode(null);
                    }
                    // Puts the shared paint's alpha back to 255 before the layer is composited, so
                    // this layer's opacity does not carry into later drawing.
                    paint.setAlpha(255);
                    canvas.restoreToCount(storedSaveLayerState);
                }

            }
        }
    }

}
