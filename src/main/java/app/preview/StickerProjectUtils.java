/*
 * Saves and restores sticker-editor projects as JSON, and fetches the files a project refers to.
 * saveProject walks the background canvas view and each sticker or text view in the layer, writes
 * their bitmaps under filesDir/projects/<name>, and writes the JSON to data.txt.
 * localizeProjectAssets takes such JSON, turns background colours and gradients into image files,
 * downloads missing stickers, fonts and text images, and returns the JSON with local paths.
 * parseProjectJson then rebuilds the views from that JSON, decoding bitmaps on the calling thread
 * and posting view changes to the UI thread. The matrix helpers turn matrices into comma strings
 * and build the fit and scale transforms used when loading.
 */
package app.preview;

import app.license.LicenseChecker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.callback2.ResultCallback;
import app.callback2.StickerListener;
import app.callback2.TaskListener;
import app.callback2.TextStickerListener;
import app.config.RemoteConfig;
import app.dev.watermark.io.FileUtils;
import app.model.text.ColorPalette;
import app.model.text.GradientColors;
import app.network.FileDownloader;
import app.network.MultipartUploader;
import app.task.TemplateListenerAdapter;

import com.google.gson.Gson;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.FadeAnimation;
import com.solvalor.external.sticker.animation.MoveAnimation;
import com.solvalor.external.sticker.animation.ScaleAnimation;
import com.solvalor.external.sticker.animation.WobbleAnimation;
import com.solvalor.external.sticker.text.PipStickerView;
import com.solvalor.external.sticker.text.TextStyle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so each call works only from its arguments and the views
 * and activity passed in.
 */
public class StickerProjectUtils {

    /**
     * Returns the length of the matrix's transformed x unit vector, sqrt(scaleX² + skewY²), so
     * rotation does not change the result. For example, a uniform scale of 2 rotated by 90° has
     * MSCALE_X 0 and MSKEW_Y 2, which gives 2.
     */
    public static float getMatrixScale(Matrix mMatrix) {
        float[] matrixValues = new float[9];
        mMatrix.getValues(matrixValues);
        float scale = (float) Math.sqrt((matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X])
                + (matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]));
        return scale;
    }

    // Index of the n-th occurrence of the char, or the number of occurrences if there are fewer than n
    public static int indexOfNthChar(int n, char find, String string) {
        int position = 0;
        int found = 0;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == find) {
                found++;
                // position always equals i, so the value returned is the char's index. In
                // "/list/cat/a.png", '/' is at 0, 5 and 9, so n = 2 gives 5 and n = 3 gives 9.
                // With only two slashes, n = 3 returns 2, the count.
                if (found == n) {
                    return position;
                }
            }
            position++;
        }
        return found;
    }

    /**
     * Finds the smallest box that holds every pixel whose ARGB value is non-zero, so only fully
     * transparent black counts as empty. It scans columns from the left and right and rows from
     * the top and bottom, and each scan stops at its first hit.
     */
    public static Bitmap cropToContent(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int top = -1, bottom = -1, left = -1, right = -1;

        // The outer loop condition ends the scan as soon as the inner break has set the edge. The
        // other three scans work the same way.
        for (int x = 0; x < width && left == -1; x++) {
            for (int y = 0; y < height; y++) {
                if (src.getPixel(x, y) != 0) {
                    left = x;
                    break;
                }
            }
        }
        for (int x = width - 1; x >= 0 && right == -1; x--) {
            for (int y = 0; y < height; y++) {
                if (src.getPixel(x, y) != 0) {
                    right = x;
                    break;
                }
            }
        }
        for (int y = 0; y < height && top == -1; y++) {
            for (int x = 0; x < width; x++) {
                if (src.getPixel(x, y) != 0) {
                    top = y;
                    break;
                }
            }
        }
        for (int y = height - 1; y >= 0 && bottom == -1; y--) {
            for (int x = 0; x < width; x++) {
                if (src.getPixel(x, y) != 0) {
                    bottom = y;
                    break;
                }
            }
        }

        // If no column has a non-zero pixel, no row does either, so all four edges are still -1
        // and the bitmap is returned unchanged rather than cropped to zero size.
        if (left == -1) {
            return src;
        }
        // Edges are inclusive, hence the +1. On a 10×10 bitmap with non-zero pixels only at (2,3)
        // and (5,7), left=2, right=5, top=3, bottom=7, and the crop is 4×5 starting at (2,3).
        return Bitmap.createBitmap(src, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Builds a uniform scale that is chosen by view orientation and source shape, followed by a
     * translation that centres the scaled bitmap in the view. parseProjectJson uses it to get a
     * default scale for stickers.
     */
    public static Matrix createFitCenterMatrix(Bitmap bitmap, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        float widthScale = viewWidth / (float) srcWidth;
        float heightScale = viewHeight / (float) srcHeight;

        float w, h, scaleFactorX, scaleFactorY;

        float aspectSrc = (float) srcWidth / srcHeight;
        float aspectView = (float) viewWidth / viewHeight;

        // A square view (aspect 1) takes the landscape branch. Example: a 100×200 bitmap in a
        // 300×400 view has aspectView 0.75 and aspectSrc 0.5. The source is not wider than tall
        // and 0.75 > 0.5, so heightScale 2 is used, which gives a 200×400 result.
        if (aspectView < 1) {
            //View is Potrait
            if (srcWidth > srcHeight || aspectView <= aspectSrc) {
                scaleFactorX = scaleFactorY = widthScale;
            } else {
                scaleFactorX = scaleFactorY = heightScale;
            }
        } else {
            //View is landscape
            if (srcWidth > srcHeight && aspectView <= aspectSrc) {
                scaleFactorX = scaleFactorY = widthScale;
            } else {
                scaleFactorX = scaleFactorY = heightScale;
            }
        }

        matrix.postScale(scaleFactorX, scaleFactorY);
        w = srcWidth * scaleFactorX;
        h = srcHeight * scaleFactorY;
        // Offsets are cut to whole pixels by the int cast. In the 300×400 example, transX = (300 −
        // 200)/2 = 50 and transY = 0.
        float transX = (int) ((viewWidth - w) / 2F);
        float transY = (int) ((viewHeight - h) / 2F);
        matrix.postTranslate(transX, transY);
        return matrix;
    }

    /**
     * Like createFitCenterMatrix, but for the rect's size, and it picks the opposite scale in each
     * case. The result is placed at the rect's top-left corner, not centred. scaleBitmapToCanvas
     * uses it to draw a bitmap onto a full canvas.
     */
    public static Matrix createRectFitMatrix(Rect rect, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        int l = rect.left, t = rect.top, r = rect.right, b = rect.bottom;
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int viewWidth = r - l;
        int viewHeight = b - t;
        float aspectSrc = (float) srcWidth / srcHeight;
        float aspectView = (float) viewWidth / viewHeight;

        // Equal width and height fall into the landscape branch. Example: a 960×480 bitmap in a
        // 1920×1920 rect is wider than tall and 1 ≤ 2, so it scales by 1920/480 = 4 to 3840×1920,
        // and whatever lies past the rect is clipped when drawn.
        if (viewWidth < viewHeight) {
            //View is Potrait
            if (srcWidth > srcHeight || aspectView <= aspectSrc) {
                matrix.postScale(viewHeight / (float) srcHeight, viewHeight / (float) srcHeight);
            } else {
                matrix.postScale(viewWidth / (float) srcWidth, viewWidth / (float) srcWidth);
            }
        } else {
            //View is landscape
            if (srcWidth > srcHeight && aspectView <= aspectSrc) {
                matrix.postScale(viewHeight / (float) srcHeight, viewHeight / (float) srcHeight);
            } else {
                matrix.postScale(viewWidth / (float) srcWidth, viewWidth / (float) srcWidth);
            }
        }
        // The translation is applied after the scale, so the rect's offset is not itself scaled.
        matrix.postTranslate(l, t);
        return matrix;
    }

    /**
     * Reads the comma-separated form written by matrixToString back into a 3×3 matrix, splitting
     * the string by hand, one character at a time.
     */
    public static Matrix parseMatrix(String json) {
        ArrayList<String> matrixValues = new ArrayList<>();
        String s = "";
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == ',') {
                matrixValues.add(s);
                s = "";
            } else {
                s = s + c;
                // The last token has no trailing comma, so it is added when the final character is
                // reached.
                if (i == json.length() - 1) {
                    matrixValues.add(s);
                    break;
                }
            }
        }
        float[] f = new float[9];
        // Only the first nine tokens are used and extra ones are ignored. An empty string gives an
        // empty list, so get(0) throws IndexOutOfBoundsException, and a non-numeric token throws
        // NumberFormatException.
        for (int i = 0; i < 9; i++) {
            float n = Float.parseFloat(matrixValues.get(i));
            f[i] = n;
        }
        Matrix matrix2 = new Matrix();
        matrix2.setValues(f);
        return matrix2;
    }

    /**
     * Writes the nine matrix values in getValues order, joined by commas with no trailing comma.
     * This is the exact format parseMatrix splits, so a saved matrix loads back as the same
     * values.
     */
    public static String matrixToString(Matrix matrix1) {
        float f[] = new float[9];
        matrix1.getValues(f);
        String ss = "";
        for (int i = 0; i < f.length; i++) {
            ss += f[i];
            if (i != 8)
                ss += ",";
        }
        return ss;
    }

    /**
     * Builds an image sticker view from the saved fields and adds it to the layer. It mirrors the
     * fields that saveProject writes for a sticker. It adds a view, so it must run on the UI
     * thread.
     */
    public static void addStickerToGroup(Activity activity, Bitmap bitmap,
                                         String stickerPath, String stickerPathOnline, int opacity, GradientColors gradientModel,
                                         int gradientPosition, int gradientAngle, int color, int colorPosition,
                                         boolean isLock, int sizeBorder, int colorBorder, int colorBorderPosition,
                                         int hue, Matrix matrix, float defaultScale,
                                         StickerListener editModeListener, BaseAnimation animation,
                                         ViewGroup stickerLayer,
                                         boolean stickerIsFlip, boolean stickerIsFlipHorizontal) {
        ImageStickerView stickerView = new ImageStickerView(activity, bitmap);
        stickerView.textContent = stickerPath;
        stickerView.secondaryText = stickerPathOnline;
        stickerView.setBitmapAlpha(opacity);
        stickerView.gradientModel = gradientModel;
        stickerView.gradientIndex = gradientPosition;
        stickerView.gradientAngle = gradientAngle;
        stickerView.colorFill = color;
        stickerView.colorIndex = colorPosition;
        stickerView.locked = isLock;
        // A border size of 0 leaves the view's own default in place instead of overwriting it. In
        // the same way, a hue of 0 skips setHue.
        if (sizeBorder != 0) {
            stickerView.sizeBorder = sizeBorder;
        }
        stickerView.borderColor = colorBorder;
        stickerView.hueMode = colorBorderPosition;
        if (hue != 0) {
            stickerView.setHue(hue);
        }
        stickerView.setCanvasMatrixNoDefaultScale(matrix);
        stickerView.setDefaultScale(defaultScale);
        stickerView.setEditModeListener(editModeListener);
        stickerView.animation = animation;
        // The view is added to the layer before it is flipped, so the flip acts on the attached
        // view.
        stickerLayer.addView(stickerView);
        if (stickerIsFlip) {
            // The flag checks make the flips one-way: a sticker that is already flipped is not
            // flipped back.
            if (!stickerView.flippedVertical) {
                stickerView.flipVertical();
            }
        }
        if (stickerIsFlipHorizontal) {
            if (!stickerView.flippedHorizontal) {
                stickerView.flipHorizontal();
            }
        }
    }

    /**
     * Writes the project folder, thumbnail, image files and data.txt on a new thread. It reports
     * onStart, and then onResult(null) or onError, through a main-looper Handler, so callback
     * methods run on the UI thread.
     */
    public static void saveProject(Activity activity, String projectFolderName, Bitmap thumbnails, PipCanvasView pipCanvasView, ViewGroup stickerLayer, TaskListener callback) {

        // When the check fails, it returns before the thread starts, and the callback is never
        // called.
        if (!LicenseChecker.isLicensed()) {
            return;
        }

        Thread thread = new Thread(() -> {

            Handler handler = new Handler(Looper.getMainLooper());
            // onStart is posted rather than called, so it runs on the UI thread after this method
            // has returned.
            handler.post(callback::onStart);

            try {
                //folder files
                File rootFolder = new File(activity.getFilesDir(), "projects");
                if (!rootFolder.exists()) {
                    rootFolder.mkdir();
                }

                //folder project
                File projectFolder = new File(rootFolder, projectFolderName);
                if (!projectFolder.exists()) {
                    projectFolder.mkdir();
                }

                JSONObject projectData = new JSONObject();

                String filePathThumbnails = projectFolder.getAbsolutePath() + "/thumb.png";
                FileUtils.saveBitmap(thumbnails, filePathThumbnails);
                projectData.put("thumbnails_path", filePathThumbnails);

                String bgName;
                // The background is stored in one of three ways: the literal string "null" when
                // the pip is hidden, a saved copy of the pip bitmap when label2 is empty, or the
                // existing label2 path otherwise.
                if (pipCanvasView.hidePip) {
                    // parseProjectJson checks for this exact text with equals("null") to restore
                    // the hidden state.
                    bgName = "null";
                } else {
                    if (pipCanvasView.label2.isEmpty()) {
                        Bitmap pipBitmap = pipCanvasView.getPipBitmap();
                        File backgroundFolder = new File(projectFolder, "backgrounds");
                        if (!backgroundFolder.exists()) {
                            backgroundFolder.mkdir();
                        }
                        bgName = backgroundFolder.getAbsolutePath() + "/pipbg.png";
                        FileUtils.saveBitmap(pipBitmap, bgName);
                    } else {
                        bgName = pipCanvasView.label2;
                    }
                }

                projectData.put("background_name", bgName);
                projectData.put("matrix", matrixToString(pipCanvasView.getCanvasMatrix()));
                // The pip bitmap's size is saved as the canvas size. On load, parseProjectJson
                // uses it to redraw the background at this size.
                projectData.put("width", pipCanvasView.getPipBitmap().getWidth());
                projectData.put("height", pipCanvasView.getPipBitmap().getHeight());
                projectData.put("path_online", pipCanvasView.text);

                // Saved only when non-zero. The loader reads it with optString and
                // Integer.parseInt, and a colour present here takes priority over the gradient
                // both on load and in localizeProjectAssets.
                if (pipCanvasView.layerIndex != 0) {
                    projectData.put("background_color", pipCanvasView.layerIndex);
                }

                if (pipCanvasView.blendFilter != null) {
                    JSONObject gradientJsonOnj = new JSONObject();
                    gradientJsonOnj.put("startColor", pipCanvasView.blendFilter.startColor);
                    gradientJsonOnj.put("endColor", pipCanvasView.blendFilter.endColor);
                    gradientJsonOnj.put("angle_gradient", pipCanvasView.gradientAngle);
                    projectData.put("gradient", gradientJsonOnj);
                }

                JSONArray projectElems = new JSONArray();

                // Only ImageStickerView and PipStickerView children are saved, and other children
                // are skipped. The child index i is used in the image file names, so each file
                // name matches the view's place in the layer.
                for (int i = 0; i < stickerLayer.getChildCount(); i++) {
                    View child = stickerLayer.getChildAt(i);
                    if (child instanceof ImageStickerView) {
                        ImageStickerView stickerView = (ImageStickerView) child;
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("type", "sticker");
                        jsonObj.put("matrix", matrixToString(stickerView.getCanvasMatrix()));
                        jsonObj.put("width", stickerView.getStickerBitmap().getWidth());
                        jsonObj.put("height", stickerView.getStickerBitmap().getHeight());
                        boolean saved = false;
                        String stickerPath = stickerView.textContent;
                        // A sticker with no source path is saved as stickers/<i>.png, and that new
                        // path is stored. Otherwise the original path is kept and no file is
                        // written.
                        if (stickerView.textContent.isEmpty()) {
                            stickerPath = projectFolder.getAbsolutePath() + "/stickers/" + i + ".png";
                            File stickerFolder = new File(projectFolder, "stickers");
                            if (!stickerFolder.exists()) {
                                stickerFolder.mkdir();
                            }
                            FileUtils.saveBitmap(stickerView.getStickerBitmap(), stickerPath);
                            saved = true;
                        }
                        jsonObj.put("path", stickerPath);
                        jsonObj.put("path_online", stickerView.secondaryText);
                        jsonObj.put("opacity", stickerView.getBitmapAlpha());
                        // The gradient object is always written and may be empty. On load, missing
                        // colours read as 0, and both being 0 means no gradient model is built.
                        JSONObject gradientJsonOnj = new JSONObject();
                        if (stickerView.getGradientModel() != null) {
                            gradientJsonOnj.put("startColor", stickerView.getGradientModel().startColor);
                            gradientJsonOnj.put("endColor", stickerView.getGradientModel().endColor);
                        }
                        jsonObj.put("gradient", gradientJsonOnj);
                        jsonObj.put("gradientPosition", stickerView.gradientIndex);
                        jsonObj.put("gradientAngle", stickerView.gradientAngle);
                        jsonObj.put("color", stickerView.colorFill);
                        jsonObj.put("colorPosition", stickerView.colorIndex);
                        jsonObj.put("hue", stickerView.getHueValues());
                        jsonObj.put("isLock", stickerView.locked);
                        jsonObj.put("sizeBorder", stickerView.sizeBorder);
                        jsonObj.put("colorBorderPosition", stickerView.hueMode);
                        jsonObj.put("colorBorder", stickerView.borderColor);
                        // For a sticker whose bitmap was written out just above, both flip flags
                        // are stored as false. Otherwise the view's current flags are stored.
                        jsonObj.put("isFlip", saved ? false : stickerView.flippedVertical);
                        jsonObj.put("isFlipHorizontal", saved ? false : stickerView.flippedHorizontal);
                        // The animation keys are mode, delay, entrance duration, total duration
                        // and exit duration, plus a type tag: move (with its direction), fade,
                        // wobble or zoom. parseProjectJson matches these same tags and names.
                        if (stickerView.animation != null) {
                            JSONObject animObj = new JSONObject();
                            animObj.put("position", stickerView.animation.getMode());
                            animObj.put("delay_in", stickerView.animation.getDelay());
                            animObj.put("duration_in", stickerView.animation.getEntranceDuration());
                            // The key delay_exit holds the total duration, and the loader passes
                            // it back through setTotalDuration, so the values match when loaded.
                            animObj.put("delay_exit", stickerView.animation.getTotalDuration());
                            animObj.put("duration_exit", stickerView.animation.getExitDuration());
                            if (stickerView.animation instanceof MoveAnimation) {
                                MoveAnimation moveAnim = (MoveAnimation) stickerView.animation;
                                animObj.put("type", "move");
                                animObj.put("direction", moveAnim.getDirection());
                            } else if (stickerView.animation instanceof FadeAnimation) {
                                animObj.put("type", "fade");
                            } else if (stickerView.animation instanceof WobbleAnimation) {
                                animObj.put("type", "wobble");
                            } else if (stickerView.animation instanceof ScaleAnimation) {
                                animObj.put("type", "zoom");
                            }

                            jsonObj.put("animation", animObj);
                        }
                        projectElems.put(jsonObj);
                    } else if (child instanceof PipStickerView) {
                        PipStickerView pipStickerView = (PipStickerView) child;
                        TextStyle textStyle = pipStickerView.textStyle;
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("type", "text");
                        jsonObj.put("matrix", matrixToString(pipStickerView.getCanvasMatrix()));
                        JSONObject jsonTextStyleObj = new JSONObject();
                        jsonTextStyleObj.put("content", textStyle.text);
                        jsonTextStyleObj.put("sizePx", textStyle.textSize);
                        jsonTextStyleObj.put("fontPosition", textStyle.fontIndex);
                        jsonTextStyleObj.put("fontName", textStyle.fontName);
                        jsonTextStyleObj.put("alignment", textStyle.alignment);
                        jsonTextStyleObj.put("isLower", textStyle.isLower);
                        jsonTextStyleObj.put("isBold", textStyle.bold);
                        jsonTextStyleObj.put("isUnderline", textStyle.underline);
                        jsonTextStyleObj.put("isItalic", textStyle.italic);
                        jsonTextStyleObj.put("spacing", textStyle.letterSpacing);
                        jsonTextStyleObj.put("lineHeight", textStyle.lineSpacing);
                        jsonTextStyleObj.put("textOpacity", textStyle.textAlpha);
                        jsonTextStyleObj.put("colorShadow", textStyle.shadowColor);
                        jsonTextStyleObj.put("blurShadow", textStyle.shadowBlur);
                        jsonTextStyleObj.put("offsetX", textStyle.shadowDx);
                        jsonTextStyleObj.put("offsetY", textStyle.shadowDy);
                        jsonTextStyleObj.put("shadowPosition", textStyle.shadowColorIndex);
                        jsonTextStyleObj.put("borderPosition", textStyle.strokeColorIndex);
                        jsonTextStyleObj.put("colorBorder", textStyle.strokeColor);
                        jsonTextStyleObj.put("sizeBorder", textStyle.strokeWidth);
                        jsonTextStyleObj.put("backgroundOpacity", textStyle.backgroundAlpha);
                        jsonTextStyleObj.put("paddingBackgroundX", textStyle.paddingX);
                        jsonTextStyleObj.put("paddingBackgroundY", textStyle.paddingY);
                        jsonTextStyleObj.put("roundBackground", textStyle.cornerRadius);
                        jsonTextStyleObj.put("curve", textStyle.curve);

                        // The text gradient is written only when one is set. The index and angle
                        // are always written.
                        if (textStyle.getTextGradient() != null) {
                            JSONObject gradientJsonOnj = new JSONObject();
                            gradientJsonOnj.put("startColor", textStyle.getTextGradient().startColor);
                            gradientJsonOnj.put("endColor", textStyle.getTextGradient().endColor);
                            jsonTextStyleObj.put("gradientText", gradientJsonOnj);
                        }
                        jsonTextStyleObj.put("gradientPosition", textStyle.gradientIndex);
                        jsonTextStyleObj.put("angleGradientText", textStyle.textGradientAngle);

                        // The palette is written as {"listColor": [...]} only when one is set.
                        ColorPalette palette = textStyle.getColorPalette();
                        if (palette != null) {
                            JSONObject obj = new JSONObject();
                            JSONArray list = new JSONArray();
                            for (int j = 0; j < palette.colors.size(); j++) {
                                list.put(palette.colors.get(j));
                            }
                            obj.put("listColor", list);
                            jsonTextStyleObj.put("palette", obj);
                        }
                        jsonTextStyleObj.put("palettePosition", textStyle.paletteIndex);

                        jsonTextStyleObj.put("colorText", textStyle.textColor);
                        jsonTextStyleObj.put("colorPosition", textStyle.textColorIndex);
                        jsonTextStyleObj.put("colorBackgroundPosition", textStyle.backgroundColorIndex);
                        jsonTextStyleObj.put("colorBackground", textStyle.backgroundColor);
                        if (textStyle.getBackgroundGradient() != null) {
                            JSONObject gradientJsonOnj = new JSONObject();
                            gradientJsonOnj.put("startColor", textStyle.getBackgroundGradient().startColor);
                            gradientJsonOnj.put("endColor", textStyle.getBackgroundGradient().endColor);
                            jsonTextStyleObj.put("gradientBackground", gradientJsonOnj);
                        }
                        jsonTextStyleObj.put("gradientBackgroundPosition", textStyle.backgroundGradientIndex);
                        jsonTextStyleObj.put("angleGradientBackground", textStyle.backgroundGradientAngle);
                        jsonTextStyleObj.put("colorBorderBackground", textStyle.borderColor);
                        jsonTextStyleObj.put("colorBorderBackgroundPosition", textStyle.borderColorIndex);
                        jsonTextStyleObj.put("borderBackgroundOpacity", textStyle.borderAlpha);
                        jsonTextStyleObj.put("sizeBorderBackground", textStyle.borderWidth);

                        // A texture bitmap is saved as image_text/<i>.png. With no texture, the
                        // path is an empty string, which the loader treats as "no image".
                        String filePathImageText = "";
                        if (pipStickerView.textStyle.textureBitmap != null) {
                            File imageTextFolder = new File(projectFolder.getAbsolutePath(), "image_text");
                            if (!imageTextFolder.exists()) {
                                imageTextFolder.mkdir();
                            }
                            filePathImageText = imageTextFolder.getAbsolutePath() + "/" + i + ".png";
                            FileUtils.saveBitmap(pipStickerView.textStyle.textureBitmap, filePathImageText);
                        }
                        jsonTextStyleObj.put("pathImageText", filePathImageText);
                        jsonTextStyleObj.put("pathImageTextOnline", pipStickerView.textStyle.pathImageTextOnline);

                        String filePathImageBackground = "";
                        if (pipStickerView.textStyle.backgroundBitmap != null) {
                            File imageTextFolder = new File(projectFolder.getAbsolutePath(), "image_background");
                            if (!imageTextFolder.exists()) {
                                imageTextFolder.mkdir();
                            }
                            filePathImageBackground = imageTextFolder.getAbsolutePath() + "/" + i + ".png";
                            FileUtils.saveBitmap(pipStickerView.textStyle.backgroundBitmap, filePathImageBackground);
                        }
                        jsonTextStyleObj.put("pathImageBackground", filePathImageBackground);
                        jsonTextStyleObj.put("pathImageBackgroundOnline", pipStickerView.textStyle.pathImageBackgroundOnline);
                        // The per-character colours are written as a flat JSON array, in order,
                        // and only when present.
                        if (textStyle.getCharColors() != null) {
                            JSONArray list = new JSONArray();
                            for (int j = 0; j < textStyle.getCharColors().size(); j++) {
                                list.put(textStyle.getCharColors().get(j));
                            }
                            jsonTextStyleObj.put("listColorWord", list);
                        }

                        jsonObj.put("text_data", jsonTextStyleObj);
                        jsonObj.put("isLock", pipStickerView.locked);
                        if (pipStickerView.animation != null) {
                            JSONObject animObj = new JSONObject();
                            animObj.put("position", pipStickerView.animation.getMode());
                            animObj.put("delay_in", pipStickerView.animation.getDelay());
                            animObj.put("duration_in", pipStickerView.animation.getEntranceDuration());
                            animObj.put("delay_exit", pipStickerView.animation.getTotalDuration());
                            animObj.put("duration_exit", pipStickerView.animation.getExitDuration());

                            if (pipStickerView.animation instanceof MoveAnimation) {
                                MoveAnimation moveAnim = (MoveAnimation) pipStickerView.animation;
                                animObj.put("type", "move");
                                animObj.put("direction", moveAnim.getDirection());
                            } else if (pipStickerView.animation instanceof FadeAnimation) {
                                animObj.put("type", "fade");
                            } else if (pipStickerView.animation instanceof WobbleAnimation) {
                                animObj.put("type", "wobble");
                            } else if (pipStickerView.animation instanceof ScaleAnimation) {
                                animObj.put("type", "zoom");
                            }

                            jsonObj.put("animation", animObj);
                        }
                        projectElems.put(jsonObj);
                    }
                }
                // The file is written last, after every image it refers to has been saved.
                projectData.put("project_data", projectElems);
                //save data
                FileUtils.writeText(projectData.toString(), projectFolder.getAbsolutePath() + "/data.txt");

                handler.post(() -> callback.onResult(null));
            } catch (JSONException e) {
                e.printStackTrace();
                handler.post(() -> callback.onError(e.getMessage()));
            }

        });

        thread.start();
    }

    /**
     * Runs localizeProjectAssets on a new thread. Its onResult and onError are called on that
     * worker thread, not the UI thread, so callers must post to the UI themselves.
     */
    public static void downloadProjectAssets(Activity activity, String projectData, TaskListener callback) {
        // onStart runs right away on the calling thread, before the worker starts.
        callback.onStart();
        Thread thread = new Thread(() -> {
            localizeProjectAssets(projectData, activity, callback);
        });
        thread.start();
    }

    /**
     * Loads a project either from filesDir/projects/<dataOrFolder>/data.txt (when isFolder is
     * true) or from dataOrFolder as the JSON itself. It parses the project on a new thread and
     * posts onResult(null) or onError to the UI thread.
     */
    public static void loadProjectAsync(Activity activity, String dataOrFolder, PipCanvasView pipCanvasView, ViewGroup stickerLayer, TaskListener callback, StickerListener stickerEditListener, TextStickerListener textEditListener, boolean isFolder) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }

        ((TemplateListenerAdapter) callback).onStart();

        Thread thread = new Thread(() -> {

            Handler handler = new Handler(Looper.getMainLooper());

            try {
                //load project form folder
                String data = isFolder
                        ? FileUtils.readText(activity.getFilesDir().getAbsolutePath() + "/projects/" + dataOrFolder + "/data.txt")
                        : dataOrFolder;

                // parseProjectJson posts its own view changes with runOnUiThread, so onResult,
                // which is posted after it, may run before those view tasks do.
                parseProjectJson(activity, data, pipCanvasView, stickerLayer, textEditListener, stickerEditListener);

                handler.post(() -> {
                    callback.onResult(null);
                });

            } catch (Exception | OutOfMemoryError e) {
                // OutOfMemoryError is caught as well as Exception, so a failed large bitmap decode
                // is reported as onError with its message and does not end the thread.
                handler.post(() -> {
                    callback.onError(e.getMessage());
                });
            }
        });
        thread.start();
    }

    /**
     * Rebuilds the canvas background and the sticker and text views from project JSON. Bitmaps and
     * fonts are decoded on the calling thread, and every view change is posted with runOnUiThread
     * in the order of the JSON array, so layer order matches the saved order.
     */
    public static void parseProjectJson(Activity activity, String projectData, PipCanvasView pipCanvasView, ViewGroup stickerLayer, TextStickerListener textEditListener, StickerListener stickerEditListener) throws JSONException {
        if (!LicenseChecker.isLicensed()) {
            return;
        }

        // Missing keys fall back to defaults: width and height to 1920, and colours and strings to
        // 0 or empty. A missing background matrix reaches parseMatrix as "", which throws.
        JSONObject mainObj = new JSONObject(projectData);
        String bgName = mainObj.optString("background_name", "");
        int canvasW = mainObj.optInt("width", 1920);
        int canvasH = mainObj.optInt("height", 1920);
        String color = mainObj.optString("background_color");
        JSONObject gradientObj = mainObj.optJSONObject("gradient");
        pipCanvasView.text = mainObj.optString("path_online");
        // A background colour takes priority. The gradient is only used when no colour is stored
        // and at least one of its two colours is non-zero.
        if (!color.isEmpty()) {
            pipCanvasView.layerIndex = Integer.parseInt(color);
        } else {
            if (gradientObj != null) {
                int startColor = gradientObj.optInt("startColor");
                int endColor = gradientObj.optInt("endColor");
                if (startColor != 0 || endColor != 0) {
                    pipCanvasView.blendFilter = new GradientColors(startColor, endColor);
                }
            }
        }

        if (!bgName.equals("null")) {
            Bitmap bg;
            try {
                // Each path is first tried as an app asset, and then as a file path if opening the
                // asset throws. This lets built-in and downloaded or saved backgrounds share one
                // key.
                InputStream is = activity.getAssets().open(bgName);
                bg = BitmapFactory.decodeStream(is);
            } catch (Exception e2) {
                bg = BitmapFactory.decodeFile(bgName);
            }
            // If decoding fails, only the matrix and label are restored and the view keeps its
            // current bitmap.
            if (bg != null) {
                Bitmap fitbg = StickerProjectUtils.scaleBitmapToCanvas(bg, canvasW, canvasH);
                Matrix initMatrixBg = StickerProjectUtils.parseMatrix(mainObj.optString("matrix", ""));
                activity.runOnUiThread(() -> {
                    pipCanvasView.hidePip = false;
                    pipCanvasView.label2 = bgName;
                    pipCanvasView.setCanvasMatrix(initMatrixBg);
                    pipCanvasView.setBgBitmap(fitbg);
                });
            } else {
                Matrix initMatrixBg = StickerProjectUtils.parseMatrix(mainObj.optString("matrix", ""));
                activity.runOnUiThread(() -> {
                    pipCanvasView.hidePip = false;
                    pipCanvasView.label2 = bgName;
                    pipCanvasView.setCanvasMatrix(initMatrixBg);
                });
            }
        } else {
            // A hidden pip redraws the view's current pip bitmap at the saved canvas size.
            // scaleBitmapToCanvas recycles the bitmap it is given.
            Matrix initMatrixBg = StickerProjectUtils.parseMatrix(mainObj.optString("matrix", ""));
            activity.runOnUiThread(() -> {
                pipCanvasView.hidePip = true;
                pipCanvasView.setCanvasMatrix(initMatrixBg);
                pipCanvasView.setBgBitmap(StickerProjectUtils.scaleBitmapToCanvas(pipCanvasView.getPipBitmap(), canvasW, canvasH));
            });
        }

        JSONArray jsonArray = mainObj.optJSONArray("project_data");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObj = (JSONObject) jsonArray.get(j);
                String type = jsonObj.optString("type");
                int w = jsonObj.optInt("width");
                int h = jsonObj.optInt("height");
                // The sticker matrix is parsed before the type check, so a text entry with no
                // matrix throws here.
                Matrix matrix = StickerProjectUtils.parseMatrix(jsonObj.optString("matrix"));
                if (type.equals("sticker")) {
                    String stickerPathOriginal = jsonObj.optString("path");
                    String stickerPathOnline = jsonObj.optString("path_online");
                    String stickerPath = stickerPathOriginal;
                    // When this config flag is set and the sticker has an https online path,
                    // "projects" in the path is replaced by "temp". This points at the copy that
                    // localizeProjectAssets downloads under filesDir/temp.
                    if (RemoteConfig.useTempPaths) {
                        if (!stickerPathOnline.isEmpty() && stickerPathOnline.contains("https")) {
                            stickerPath = stickerPath.replace("projects", "temp");
                        }
                    }
                    Bitmap bitmap;
                    try {
                        InputStream is = activity.getAssets().open(stickerPath);
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (Exception e) {
                        // Relative paths, such as those localizeProjectAssets strips to
                        // "/list/cat/a.png", get the files directory added to the front before
                        // decoding. Paths that already contain it are left as they are.
                        if (!stickerPath.contains(activity.getFilesDir().getAbsolutePath()))
                            stickerPath = activity.getFilesDir().getAbsolutePath() + stickerPath;
                        bitmap = BitmapFactory.decodeFile(stickerPath);
                    }
                    if (bitmap != null) {
                        // The bitmap is resized to the saved width and height, so the saved matrix
                        // applies to the same pixel size it was recorded with.
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                        Matrix fitMatrix = StickerProjectUtils.createFitCenterMatrix(bitmap, stickerLayer.getWidth(), stickerLayer.getHeight());
                        float[] fitPoints = new float[]{bitmap.getWidth() / 2F, bitmap.getHeight() / 2F};
                        fitMatrix.mapPoints(fitPoints);
                        // The fit matrix is shrunk to 30% around the mapped centre of the bitmap,
                        // and getMatrixScale reads back the scale. Example: a 500×500 bitmap in a
                        // 1000×1000 layer fits at 2, giving 2 × 0.3 = 0.6. The layer size is read
                        // here off the UI thread.
                        fitMatrix.postScale(0.3F, 0.3F, fitPoints[0], fitPoints[1]);
                        float defaultScale = StickerProjectUtils.getMatrixScale(fitMatrix);
                        int stickerOpacity = jsonObj.optInt("opacity");

                        GradientColors stickerGradientModel = null;
                        JSONObject stickerGradientObj = jsonObj.optJSONObject("gradient");

                        // Both colours at 0 means no gradient. This matches the empty object that
                        // saveProject writes for stickers with no gradient.
                        if (stickerGradientObj != null) {
                            int startColor = stickerGradientObj.optInt("startColor");
                            int endColor = stickerGradientObj.optInt("endColor");
                            if (startColor != 0 || endColor != 0) {
                                stickerGradientModel = new GradientColors(startColor, endColor);
                            }
                        }

                        int stickerGradientPosition = jsonObj.optInt("gradientPosition");
                        int stickerGradientAngle = jsonObj.optInt("gradientAngle");
                        int stickerColor = jsonObj.optInt("color");
                        int stickerColorPosition = jsonObj.optInt("colorPosition");
                        int stickerHue = jsonObj.optInt("hue");
                        boolean isLock = jsonObj.optBoolean("isLock");
                        int stickerSizeBorder = jsonObj.optInt("sizeBorder");
                        int stickerColorBorder = jsonObj.optInt("colorBorder");
                        int stickerColorBorderPosition = jsonObj.optInt("colorBorderPosition");
                        boolean stickerIsFlip = jsonObj.optBoolean("isFlip");
                        boolean stickerIsFlipHorizontal = jsonObj.optBoolean("isFlipHorizontal");

                        JSONObject stickerAnimObj = jsonObj.optJSONObject("animation");
                        BaseAnimation stickerAnim = null;
                        if (stickerAnimObj != null) {
                            // Unlike the optX reads above, getLong and getString throw
                            // JSONException when an animation object lacks one of these keys.
                            long delay_in = stickerAnimObj.getLong("delay_in");
                            long duration_in = stickerAnimObj.getLong("duration_in");
                            long delay_exit = stickerAnimObj.getLong("delay_exit");
                            long duration_exit = stickerAnimObj.getLong("duration_exit");

                            // Mode names other than ENTRANCE or EXIT, including BOTH, leave the
                            // default BOTH. Move directions work the same way, falling back to
                            // LEFT_RIGHT.
                            BaseAnimation.AnimationMode animMode = BaseAnimation.AnimationMode.BOTH;
                            String animModeStr = stickerAnimObj.getString("position");
                            if (!animModeStr.equals("BOTH")) {
                                if (animModeStr.equals("ENTRANCE")) {
                                    animMode = BaseAnimation.AnimationMode.ENTRANCE;
                                } else if (animModeStr.equals("EXIT")) {
                                    animMode = BaseAnimation.AnimationMode.EXIT;
                                }
                            }

                            String animType = stickerAnimObj.getString("type");
                            if (animType.equals("move")) {
                                stickerAnim = new MoveAnimation();
                                MoveAnimation.MoveDirection direction = MoveAnimation.MoveDirection.LEFT_RIGHT;
                                String moveDirection = stickerAnimObj.getString("direction");
                                if (!moveDirection.equals("LEFT_RIGHT")) {
                                    if (moveDirection.equals("RIGHT_LEFT")) {
                                        direction = MoveAnimation.MoveDirection.RIGHT_LEFT;
                                    } else if (moveDirection.equals("TOP_BOT")) {
                                        direction = MoveAnimation.MoveDirection.TOP_BOT;
                                    } else if (moveDirection.equals("BOT_TOP")) {
                                        direction = MoveAnimation.MoveDirection.BOT_TOP;
                                    } else if (moveDirection.equals("A_C")) {
                                        direction = MoveAnimation.MoveDirection.A_C;
                                    } else if (moveDirection.equals("C_A")) {
                                        direction = MoveAnimation.MoveDirection.C_A;
                                    } else if (moveDirection.equals("B_D")) {
                                        direction = MoveAnimation.MoveDirection.B_D;
                                    } else if (moveDirection.equals("D_B")) {
                                        direction = MoveAnimation.MoveDirection.D_B;
                                    }
                                }
                                ((MoveAnimation) stickerAnim).setDirection(direction);
                            } else if (animType.equals("fade")) {
                                stickerAnim = new FadeAnimation();
                            } else if (animType.equals("wobble")) {
                                stickerAnim = new WobbleAnimation();
                            } else if (animType.equals("zoom")) {
                                stickerAnim = new ScaleAnimation();
                            }

                            stickerAnim.setDelay(delay_in);
                            stickerAnim.setEntranceDuration(duration_in);
                            stickerAnim.setTotalDuration(delay_exit);
                            stickerAnim.setExitDuration(duration_exit);
                            stickerAnim.setMode(animMode);
                        }
                        BaseAnimation finalStickerAnim = stickerAnim;
                        // The decoded bitmap and parsed fields are handed to RenderTask, which
                        // runs on the UI thread. The view is built there rather than on this
                        // worker thread.
                        activity.runOnUiThread(new RenderTask(activity, bitmap, stickerPath, stickerPathOnline, stickerOpacity, stickerGradientModel, stickerGradientPosition, stickerGradientAngle, stickerColor, stickerColorPosition, isLock, stickerSizeBorder, stickerColorBorder, stickerColorBorderPosition, stickerHue, matrix, defaultScale, stickerEditListener, finalStickerAnim, stickerLayer, stickerIsFlip, stickerIsFlipHorizontal));
                    }
                } else if (type.equals("text")) {
                    JSONObject textStyleObj = jsonObj.getJSONObject("text_data");
                    Gson gson = new Gson();
                    // Gson fills the model class straight from the saved text_data keys. The
                    // result is then wrapped in the view library's TextStyle.
                    app.model.text.TextStyle textData = gson.fromJson(textStyleObj.toString(), app.model.text.TextStyle.class);
                    TextStyle textStyleModel = new TextStyle(textData);
                    Matrix textMatrix = StickerProjectUtils.parseMatrix(jsonObj.optString("matrix"));
                    boolean textIsLock = jsonObj.optBoolean("isLock");

                    String pathImageText = textStyleModel.pathImageText;
                    // An empty image path means no image was saved. A path that fails to decode
                    // leaves the bitmap null.
                    if (!pathImageText.isEmpty()) {
                        textStyleModel.textureBitmap = BitmapFactory.decodeFile(pathImageText);
                    }

                    String pathImageBackground = textStyleModel.pathImageBackground;
                    if (!pathImageBackground.isEmpty()) {
                        textStyleModel.backgroundBitmap = BitmapFactory.decodeFile(pathImageBackground);
                    }

                    // Fonts are looked up first as assets/fonts/<name>, then as
                    // filesDir/fonts/<name>, which is where localizeProjectAssets downloads
                    // missing fonts.
                    if (!textStyleModel.fontName.isEmpty()) {
                        Typeface typeface = null;
                        try {
                            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + textStyleModel.fontName);
                        } catch (Exception e) {
                            typeface = Typeface.createFromFile(activity.getFilesDir().getAbsolutePath() + "/fonts/" + textStyleModel.fontName);
                        }
                        textStyleModel.typeface = typeface;
                    }

                    JSONObject textAnimObj = jsonObj.optJSONObject("animation");
                    BaseAnimation anim = null;
                    if (textAnimObj != null) {
                        long delay_in = textAnimObj.getLong("delay_in");
                        long duration_in = textAnimObj.getLong("duration_in");
                        long delay_exit = textAnimObj.getLong("delay_exit");
                        long duration_exit = textAnimObj.getLong("duration_exit");

                        BaseAnimation.AnimationMode animMode = BaseAnimation.AnimationMode.BOTH;
                        String animModeStr = textAnimObj.getString("position");
                        if (!animModeStr.equals("BOTH")) {
                            if (animModeStr.equals("ENTRANCE")) {
                                animMode = BaseAnimation.AnimationMode.ENTRANCE;
                            } else if (animModeStr.equals("EXIT")) {
                                animMode = BaseAnimation.AnimationMode.EXIT;
                            }
                        }

                        String animType = textAnimObj.getString("type");
                        if (animType.equals("move")) {
                            anim = new MoveAnimation();
                            MoveAnimation.MoveDirection direction = MoveAnimation.MoveDirection.LEFT_RIGHT;
                            String moveDirection = textAnimObj.getString("direction");
                            if (!moveDirection.equals("LEFT_RIGHT")) {
                                if (moveDirection.equals("RIGHT_LEFT")) {
                                    direction = MoveAnimation.MoveDirection.RIGHT_LEFT;
                                } else if (moveDirection.equals("TOP_BOT")) {
                                    direction = MoveAnimation.MoveDirection.TOP_BOT;
                                } else if (moveDirection.equals("BOT_TOP")) {
                                    direction = MoveAnimation.MoveDirection.BOT_TOP;
                                } else if (moveDirection.equals("A_C")) {
                                    direction = MoveAnimation.MoveDirection.A_C;
                                } else if (moveDirection.equals("C_A")) {
                                    direction = MoveAnimation.MoveDirection.C_A;
                                } else if (moveDirection.equals("B_D")) {
                                    direction = MoveAnimation.MoveDirection.B_D;
                                } else if (moveDirection.equals("D_B")) {
                                    direction = MoveAnimation.MoveDirection.D_B;
                                }
                            }
                            ((MoveAnimation) anim).setDirection(direction);
                        } else if (animType.equals("fade")) {
                            anim = new FadeAnimation();
                        } else if (animType.equals("wobble")) {
                            anim = new WobbleAnimation();
                        } else if (animType.equals("zoom")) {
                            anim = new ScaleAnimation();
                        }

                        anim.setDelay(delay_in);
                        anim.setEntranceDuration(duration_in);
                        anim.setTotalDuration(delay_exit);
                        anim.setExitDuration(duration_exit);
                        anim.setMode(animMode);
                    }

                    TextStyle finalTextStyleModel = textStyleModel;
                    Matrix finalMatrix = textMatrix;
                    BaseAnimation finalAnim = anim;
                    // The text view is created, set up and added to the layer on the UI thread,
                    // after any sticker tasks posted earlier.
                    activity.runOnUiThread(() -> {
                        PipStickerView stickerView = new PipStickerView(activity, finalTextStyleModel);
                        stickerView.setCanvasMatrix(finalMatrix);
                        stickerView.setTextListener(textEditListener);
                        stickerView.locked = textIsLock;
                        stickerView.animation = finalAnim;
                        stickerLayer.addView(stickerView);
                    });
                }
            }
        }

    }

    /**
     * Rewrites project JSON so every asset it refers to exists locally. It renders colour and
     * gradient backgrounds to PNG files, fetches missing backgrounds, stickers, fonts and text
     * images, and returns the updated JSON through onResult, or sends any exception's message to
     * onError. It runs blocking downloads, so it is called off the UI thread.
     */
    public static void localizeProjectAssets(String projectJson, Activity activity, TaskListener callback) {

        String bgPath;
        JSONObject mainObj;
        try {

            mainObj = new JSONObject(projectJson);
            String color = mainObj.optString("background_color");
            JSONObject gradientObj = mainObj.optJSONObject("gradient");
            String pathOnline = mainObj.optString("path_online");
            bgPath = mainObj.optString("background_name");

            // The colour is stored as a decimal string. It is drawn over a 1920×1920 bitmap, and
            // the file is named after that same string under backgrounds/color/, and
            // background_name is set to that file.
            if (!color.isEmpty()) {
                int bgColor = Integer.parseInt(color);
                Bitmap bg = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bg);
                canvas.drawColor(bgColor);
                File backgroundsFolder = new File(activity.getFilesDir(), "backgrounds");
                if (!backgroundsFolder.exists()) {
                    backgroundsFolder.mkdir();
                }
                File colorFolder = new File(backgroundsFolder, "color");
                if (!colorFolder.exists()) {
                    colorFolder.mkdir();
                }
                bgPath = activity.getFilesDir().getAbsolutePath() + "/backgrounds/color/" + color + ".png";
                FileUtils.saveBitmap(bg, bgPath);
                mainObj.put("background_name", bgPath);
            } else {
                if (gradientObj != null) {
                    int startColor = gradientObj.optInt("startColor");
                    int endColor = gradientObj.optInt("endColor");
                    // angle_gradient, as written by saveProject, is read first, with angle as the
                    // fallback, and then 0.
                    int angle = gradientObj.optInt("angle_gradient", gradientObj.optInt("angle"));

                    Bitmap bg = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bg);
                    Paint paint = new Paint();
                    double angleInRad = (double) Math.toRadians(angle);
                    // The gradient runs from (0,0) to a 1920-long vector at that angle, and MIRROR
                    // repeats it beyond that point. An angle of 0 gives (1920, 0), a left-to-right
                    // gradient, and 90 gives about (0, 1920), top to bottom.
                    double x1 = bg.getWidth() * Math.cos(angleInRad);
                    double y1 = bg.getHeight() * Math.sin(angleInRad);
                    Shader gradient = new LinearGradient(0, 0, (float) x1, (float) y1, startColor, endColor, Shader.TileMode.MIRROR);
                    paint.setShader(gradient);
                    canvas.drawPaint(paint);

                    File backgroundsFolder = new File(activity.getFilesDir(), "backgrounds");
                    if (!backgroundsFolder.exists()) {
                        backgroundsFolder.mkdir();
                    }
                    File gradientFolder = new File(backgroundsFolder, "gradient");
                    if (!gradientFolder.exists()) {
                        gradientFolder.mkdir();
                    }
                    // file name is the numeric sum of the colors and the angle
                    File file = new File(gradientFolder, startColor + endColor + angle + ".png");
                    // The name uses int addition, so for example startColor 1, endColor 2 and
                    // angle 45 give 48.png, and large ARGB values wrap around in the sum.
                    FileUtils.saveBitmap(bg, file.getAbsolutePath());
                    bgPath = file.getAbsolutePath();
                    mainObj.put("background_name", bgPath);
                } else {
                    // A download is needed when an online path exists, or when the stored name is
                    // not "null" and cannot be opened as an asset.
                    boolean download = false;
                    if (!pathOnline.isEmpty()) {
                        download = true;
                    } else if (!bgPath.equals("null")) {
                        try {
                            activity.getAssets().open(bgPath);
                        } catch (Exception e) {
                            download = true;
                        }
                    }

                    if (download) {
                        if (pathOnline.isEmpty()) {
                            // With no online path, only the last path segment is kept. The file is
                            // looked for in filesDir/backgrounds and fetched from the fixed remote
                            // asset base only when it is missing.
                            String[] arr = bgPath.split("/");
                            String localPath = arr[arr.length - 1];

                            File backgroundsFolder = new File(activity.getFilesDir(), "backgrounds");
                            if (!backgroundsFolder.exists()) {
                                backgroundsFolder.mkdir();
                            }
                            // Throws IOException if the name would resolve outside the backgrounds
                            // folder. The outer catch turns that into onError.
                            File localFile = checkInside(backgroundsFolder, new File(backgroundsFolder, localPath));
                            if (!localFile.exists()) {
                                String onlineUrl = "https://raw.githubusercontent.com/example-user/asset-data/master//backgrounds/" + localPath;
                                FileDownloader.download(onlineUrl, localFile.getAbsolutePath());
                            }
                            bgPath = localFile.getAbsolutePath();
                        } else {
                            // With an online path, the last three segments of the stored path
                            // rebuild the file under filesDir/temp/<a>/<b>/<c>. A path with fewer
                            // than three segments throws ArrayIndexOutOfBoundsException, which
                            // ends up in onError.
                            String[] arr = bgPath.split("/");
                            File fileTemp = new File(activity.getFilesDir(), "temp");
                            if (!fileTemp.exists()) {
                                fileTemp.mkdir();
                            }
                            File topicFolder = new File(fileTemp, arr[arr.length - 3]);
                            if (!topicFolder.exists()) {
                                topicFolder.mkdir();
                            }
                            File categoryFolder = checkInside(fileTemp, new File(topicFolder, arr[arr.length - 2]));
                            if (!categoryFolder.exists()) {
                                categoryFolder.mkdir();
                            }
                            File localFile = checkInside(fileTemp, new File(categoryFolder, arr[arr.length - 1]));
                            // This branch downloads every time and does not check whether the file
                            // already exists.
                            FileDownloader.download(pathOnline, localFile.getAbsolutePath());
                            bgPath = localFile.getAbsolutePath();
                        }
                        // The JSON now points to the local file, so parseProjectJson can decode it
                        // as a file path.
                        mainObj.put("background_name", bgPath);
                    }
                }
            }

            JSONArray jsonArray = mainObj.optJSONArray("project_data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    String type = itemObj.optString("type");
                    if (type.equals("sticker")) {
                        String stickerPathOriginal = itemObj.optString("path");
                        boolean download = false;
                        String onlineUrl = "";
                        String stickerPathDownload = "";
                        pathOnline = itemObj.optString("path_online");
                        // && binds tighter than ||, so this reads as (online path non-empty and
                        // containing "https") or (path containing "/projects/").
                        if (!pathOnline.isEmpty() && pathOnline.contains("https") || stickerPathOriginal.contains("/projects/")) {
                            download = true;
                            onlineUrl = pathOnline;
                            String[] arr = stickerPathOriginal.split("/");
                            File fileTemp = new File(activity.getFilesDir(), "temp");
                            if (!fileTemp.exists()) {
                                fileTemp.mkdir();
                            }
                            File topicFolder = new File(fileTemp, arr[arr.length - 3]);
                            if (!topicFolder.exists()) {
                                topicFolder.mkdir();
                            }
                            File categoryFolder = checkInside(fileTemp, new File(topicFolder, arr[arr.length - 2]));
                            if (!categoryFolder.exists()) {
                                categoryFolder.mkdir();
                            }
                            // The sticker goes into the same temp/<a>/<b>/<c> layout.
                            // parseProjectJson finds it there by replacing "projects" with "temp".
                            File localFile = checkInside(fileTemp, new File(categoryFolder, arr[arr.length - 1]));
                            stickerPathDownload = localFile.getAbsolutePath();
                        } else {
                            // The files directory prefix is removed to get a relative path such as
                            // "/list/cat/a.png". That path is tried as an asset, and then as a
                            // file under filesDir.
                            stickerPathOriginal = stickerPathOriginal.replace(activity.getFilesDir().getAbsolutePath(), "");
                            try {
                                activity.getAssets().open(stickerPathOriginal);
                            } catch (Exception e) {
                                File stickerFile = new File(activity.getFilesDir(), stickerPathOriginal);
                                if (!stickerFile.exists()) {
                                    // Its return value is unused. The call only serves to throw if
                                    // the relative path escapes filesDir.
                                    checkInside(activity.getFilesDir(), stickerFile);

                                    // For "/list/cat/a.png", the second and third '/' are at 5 and
                                    // 9, so the folders are "list" (substring 1–5) and "cat"
                                    // (substring 6–9), created one level at a time.
                                    File listFolder = new File(activity.getFilesDir(), stickerPathOriginal.substring(1, indexOfNthChar(2, '/', stickerPathOriginal)));
                                    if (!listFolder.exists()) {
                                        listFolder.mkdir();
                                    }
                                    File categoryFolder = new File(listFolder, stickerPathOriginal.substring(indexOfNthChar(2, '/', stickerPathOriginal) + 1, indexOfNthChar(3, '/', stickerPathOriginal)));
                                    if (!categoryFolder.exists()) {
                                        categoryFolder.mkdir();
                                    }
                                    download = true;
                                    // The download URL is the fixed remote asset base plus the
                                    // same relative path, so the remote layout mirrors the local
                                    // one.
                                    onlineUrl = "https://raw.githubusercontent.com/example-user/asset-data/master/" + stickerPathOriginal;
                                    stickerPathDownload = stickerFile.getAbsolutePath();
                                }
                            }
                        }
                        // Downloads run one after another on this thread, and each blocks until it
                        // finishes or throws.
                        if (download) {
                            FileDownloader.download(onlineUrl, stickerPathDownload);
                        }
                    } else if (type.equals("text")) {
                        JSONObject textDataObj = itemObj.getJSONObject("text_data");
                        String fontName = textDataObj.optString("fontName");

                        boolean download = false;
                        // A font counts as missing when assets/fonts/<name> cannot be opened. In
                        // that case it is downloaded only if filesDir/fonts/<name> is also absent.
                        try {
                            activity.getAssets().open("fonts/" + fontName);
                        } catch (Exception e) {
                            download = true;
                        }
                        if (download) {
                            File localFile = new File(activity.getFilesDir(), "fonts/" + fontName);
                            if (!localFile.exists()) {
                                File fontFolder = new File(activity.getFilesDir(), "fonts");
                                if (!fontFolder.exists()) {
                                    fontFolder.mkdir();
                                }
                                // localFile is rebuilt here so the download target passes the
                                // containment check against the fonts folder.
                                localFile = checkInside(fontFolder, new File(fontFolder, fontName));
                                String onlineUrl = "https://raw.githubusercontent.com/example-user/asset-data/master/fonts/" + fontName;
                                FileDownloader.download(onlineUrl, localFile.getAbsolutePath());
                            }
                        }

                        String pathOnlineTextImage = itemObj.getJSONObject("text_data").optString("pathImageTextOnline");
                        String pathImageText = itemObj.getJSONObject("text_data").optString("pathImageText");
                        // A text texture is fetched only when both an online and a local path are
                        // stored. The local path's last three segments place it under
                        // filesDir/temp.
                        if (!pathOnlineTextImage.isEmpty() && !pathImageText.isEmpty()) {
                            String[] arr = pathImageText.split("/");
                            File fileTemp = new File(activity.getFilesDir(), "temp");
                            if (!fileTemp.exists()) {
                                fileTemp.mkdir();
                            }
                            File topicFolder = new File(fileTemp, arr[arr.length - 3]);
                            if (!topicFolder.exists()) {
                                topicFolder.mkdir();
                            }
                            File categoryFolder = checkInside(fileTemp, new File(topicFolder, arr[arr.length - 2]));
                            if (!categoryFolder.exists()) {
                                categoryFolder.mkdir();
                            }
                            File localFile = checkInside(fileTemp, new File(categoryFolder, arr[arr.length - 1]));

                            FileDownloader.download(pathOnlineTextImage, localFile.getAbsolutePath());
                            // The local path is rewritten in text_data, so the load step decodes
                            // the downloaded file.
                            itemObj.getJSONObject("text_data").put("pathImageText", localFile.getAbsolutePath());
                        }

                        String pathOnlineImageBackground = itemObj.getJSONObject("text_data").optString("pathImageBackgroundOnline");
                        String pathImageBackground = itemObj.getJSONObject("text_data").optString("pathImageBackground");
                        // The background image follows the same rule and layout as the texture
                        // above, keyed by its own pair of paths.
                        if (!pathImageBackground.isEmpty() && !pathOnlineImageBackground.isEmpty()) {
                            String[] arr = pathImageBackground.split("/");
                            File fileTemp = new File(activity.getFilesDir(), "temp");
                            if (!fileTemp.exists()) {
                                fileTemp.mkdir();
                            }
                            File topicFolder = new File(fileTemp, arr[arr.length - 3]);
                            if (!topicFolder.exists()) {
                                topicFolder.mkdir();
                            }
                            File categoryFolder = checkInside(fileTemp, new File(topicFolder, arr[arr.length - 2]));
                            if (!categoryFolder.exists()) {
                                categoryFolder.mkdir();
                            }
                            File localFile = checkInside(fileTemp, new File(categoryFolder, arr[arr.length - 1]));

                            FileDownloader.download(pathOnlineImageBackground, localFile.getAbsolutePath());
                            itemObj.getJSONObject("text_data").put("pathImageBackground", localFile.getAbsolutePath());
                        }

                    }
                }
            }

            // onResult gets the whole rewritten JSON as a string, ready to pass to
            // parseProjectJson.
            callback.onResult(mainObj.toString());
        } catch (Exception e) {
            // Any exception from parsing, a missing path segment, a containment check or a
            // download ends the whole pass here. Downloads that already finished stay on disk.
            callback.onError(e.getMessage());
        }
    }

    /**
     * Returns the file unchanged if its canonical path, with "..", "." and symlinks resolved, lies
     * strictly inside base, and throws IOException otherwise. The separator is added so that a
     * base of /a/b does not match /a/bc, and base itself does not count as inside.
     */
    private static File checkInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Path is outside of " + base.getName() + ": " + file.getPath());
        }
        return file;
    }

    /**
     * Returns the rotation in degrees as -atan2(skewX, scaleX). For a 30° setRotate, MSCALE_X is
     * cos 30 and MSKEW_X is -sin 30, so atan2 gives -30 and the result is 30.
     */
    public static float getMatrixRotation(Matrix matrix) {
        float[] mvalues = new float[9];
        matrix.getValues(mvalues);
        float rotation = (float) -(Math.atan2(mvalues[Matrix.MSKEW_X], mvalues[Matrix.MSCALE_X]) * (180 / Math.PI));
        return rotation;
    }

    /**
     * Draws the bitmap onto a new transparent canvasW×canvasH ARGB_8888 bitmap using
     * createRectFitMatrix placed at the top-left, so pixels beyond the canvas are clipped.
     */
    public static Bitmap scaleBitmapToCanvas(Bitmap bitmap, int canvasW, int canvasH) {
        Bitmap result = Bitmap.createBitmap(canvasW, canvasH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect canvasRect = new Rect(0, 0, canvasW, canvasH);
        Matrix matrix = createRectFitMatrix(canvasRect, bitmap);
        canvas.drawBitmap(bitmap, matrix, null);
        // The source bitmap is recycled once it has been drawn, so callers must not use it after
        // this call.
        bitmap.recycle();
        return result;
    }

    /**
     * Uploads the image to a remote background-removal endpoint on a new thread and returns the
     * decoded reply through the callback. onSuccess and onFail are both called on that worker
     * thread.
     */
    public static void removeBackground(String path, ResultCallback<Bitmap> callback) {
        new Thread(() -> {
            try {
                Log.i("removeBg", "removeBg: " + path);
                File file = new File(path);
                String apiURL = "https://api2.pixelcut.app/image/matte/v1";
                MultipartUploader multipartUploader = new MultipartUploader(apiURL, "UTF-8");
                multipartUploader.addFilePart("image", file);
                multipartUploader.addFormField("format", "png");
                // The reply is saved to the same path that was uploaded, and that path is then
                // decoded. If decoding fails, onSuccess receives null.
                multipartUploader.saveResponse(path);
                Bitmap result = BitmapFactory.decodeFile(path);
                callback.onSuccess(result);
            } catch (Exception e) {
                callback.onFail(e.getMessage());
            }
        }).start();
    }

}
