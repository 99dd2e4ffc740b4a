/*
 * Rasterizes a layered graphic described by JSON into one bitmap. renderGraphic sizes the output
 * from the JSON, then hands each top-level layer named Graphic to drawLayers. drawLayers walks
 * nested layer groups depth-first, fills any unset color slot in params from the layers' hex
 * colors, and draws each visible leaf image tinted with its slot color. The canvas, paint, result
 * and params fields and the Compound counter are shared state that renderGraphic sets up, so
 * drawLayers relies on renderGraphic having run first.
 */
package app.preview;

import app.core.config.AppStorage;
import app.network.FileDownloader;

import app.dev.watermark.io.FileUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphicRenderer {

    /**
     * Color slots in this object are written while drawing, so the caller's params keeps whatever
     * colors were seeded from the layers.
     */
    public GraphicParams params;
    public Canvas canvas;
    public Paint paint;
    public Bitmap result;
    /**
     * Counts Compound layers seen; a Compound layer's own hex seeds compoundColor only while this
     * is still 0.
     */
    public int compoundCount = 0;

    /**
     * Each call resets the counter and builds a new paint, so one instance can render several
     * graphics in turn; the colors already held in params are not reset.
     */
    public Bitmap renderGraphic(GraphicParams params) {
        compoundCount = 0;
        this.params = params;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        JSONObject json = params.json;
        // optInt yields 0 for a missing width or height, and Bitmap.createBitmap rejects a zero
        // dimension with IllegalArgumentException.
        result = Bitmap.createBitmap(
                json.optInt("width"),
                json.optInt("height"),
                Bitmap.Config.ARGB_8888
        );
        canvas = new Canvas(result);

        JSONArray layers = json.optJSONArray("layers");


        // Runs from the last entry to the first, so the first entry is painted last and ends up on
        // top; only layers whose name is exactly Graphic are drawn.
        for (int i = layers.length() - 1; i >= 0; i--) {
            JSONObject layerObj = layers.optJSONObject(i);
            if (layerObj.optString("name").equals("Graphic")) {
                drawLayers(layerObj);
            }
        }


        // The bitmap returned by StickerProjectUtils.cropToContent replaces result, so the field
        // and the return value are the same object.
        result = StickerProjectUtils.cropToContent(result);
        return result;
    }

    /**
     * Compares canonical paths, which resolves .. segments and symbolic links, and appends a
     * separator so a sibling folder such as graphic2 does not count as inside graphic. An
     * IOException counts as outside, and the caller then skips the layer.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public final void drawLayers(JSONObject jsonObject) {
        JSONArray layers = jsonObject.optJSONArray("layers");
        for (int i = layers.length() - 1; i >= 0; i--) {
            JSONObject object = layers.optJSONObject(i);
            // Captured before this layer's Compound handling bumps the counter, so the tint step
            // knows whether this was the first Compound layer: a first Compound leaf sees 0 and
            // uses compoundColor, both increments then leave the counter at 2, and later Compound
            // leaves use mainColor.
            int compoundIndex = compoundCount;
            String image = object.optString("image");
            String colorHex = object.optString("color");
            // Names containing Indicators or White never seed a color. A slot is filled only while
            // it is still 0, so a color preset in params or seeded by an earlier-visited layer
            // wins; Color.parseColor throws IllegalArgumentException on a malformed hex string,
            // which is not caught here.
            if (!colorHex.equals("null") && !colorHex.isEmpty() && !object.optString("name").contains("Indicators") && !object.optString("name").contains("White")) {
                //Load color special
                String layerName = object.optString("name");
                if (layerName.contains("Accent")) {
                    if (params.accentColor == 0) {
                        params.accentColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Lights")) {
                    if (params.lightColor == 0) {
                        params.lightColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Main")) {
                    if (params.mainColor == 0) {
                        params.mainColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Shadow")) {
                    if (params.shadowColor == 0) {
                        params.shadowColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Extra")) {
                    if (params.extraColor == 0) {
                        params.extraColor = Color.parseColor(colorHex);
                    }
                } else if (layerName.contains("Compound")) {
                    if (compoundCount == 0) {
                        if (params.compoundColor == 0) {
                            params.compoundColor = Color.parseColor(colorHex);
                        }
                    } else {
                        if (params.compoundColor == 0) {
                            params.compoundColor = params.mainColor;
                        }
                    }
                    compoundCount++;
                }
            }
            // A layer with a non-empty layers array is treated as a group and is never drawn
            // itself; only leaves reach the image loading below.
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
                String mainUrl = "https://files.example/graphic/" + params.graphicId + "/" + idChild;
                String projectId = params.graphicId;
                String projectName = null;
                String name = AppStorage.path;
                Bitmap bitmapChild = null;
                // The id comes from the JSON, so the resolved file must stay under the graphic
                // cache folder; an id such as ../x resolves outside it and the layer is skipped.
                if (!isWithin(new File(name + "/esport/graphic"), new File(name + "/esport/graphic/" + projectId + "/" + idChild))) {
                    continue;
                }
                try {
                    // The image is cached at storage/esport/graphic/graphicId/id and downloaded
                    // only when absent. It is first parsed as SVG and rendered at its document
                    // size; any failure falls through to the raster attempt below.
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
                    // This local canvas targets the SVG bitmap and shadows the field, so the
                    // output canvas is untouched here.
                    Canvas canvas = new Canvas(svgBitmap);
                    svg.renderToCanvas(canvas);
                    bitmapChild = svgBitmap;
                } catch (Exception e) {
                }
                try {
                    // Runs only when SVG loading failed; decodeFile returns null for data it
                    // cannot decode, and the layer is then skipped.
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
                if (bitmapChild == null) {
                    continue;
                }
                if (bitmapChild != null) {
                    // Slot checks run in a different order from the seeding block: Shadow is
                    // tested first here, so a name containing both Main and Shadow is seeded as
                    // Main but tinted with shadowColor. White leaves keep color 0 and are drawn
                    // untinted.
                    int color = 0;
                    if (layerName.contains("Shadow")) {
                        color = params.shadowColor;
                    } else if (layerName.contains("Main")) {
                        color = params.mainColor;
                    } else if (layerName.contains("Lights")) {
                        color = params.lightColor;
                    } else if (layerName.contains("Accent")) {
                        color = params.accentColor;
                    } else if (layerName.contains("White")) {
                    } else if (layerName.contains("Extra")) {
                        color = params.extraColor;
                    } else if (layerName.contains("Compound")) {
                        if (compoundIndex == 0) {
                            color = params.compoundColor;
                        } else {
                            color = params.mainColor;
                        }
                        compoundCount++;
                    }
                    Log.i("kakak", "addImageLayer: " + layerName + " : " + color);
                    //Load alpha
                    int alpha = 255;
                    try {
                        // Opacity is a percentage: 50 gives 50 * 255 / 100 = 127.5, truncated to
                        // 127. A missing styles or blendOptions object throws, and alpha stays
                        // 255.
                        alpha = (int) (object.optJSONObject("styles").optJSONObject("blendOptions").getInt("opacity") * 1F * 255 / 100);
                    } catch (Exception e) {
                    }
                    int save = 0;
                    // Drawing into a separate layer confines SRC_IN to this image: the fill below
                    // recolors only the opaque pixels while keeping their coverage, and
                    // restoreToCount composites the tinted result onto the output.
                    save = canvas.saveLayer(null, null, android.graphics.Canvas.ALL_SAVE_FLAG);
                    paint.setAlpha(alpha);
                    canvas.drawBitmap(bitmapChild, left, top, paint);
                    if (color != 0) {
                        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
                        paint.setColor(color);
                        canvas.drawPaint(paint);
                        paint.setXfermode(null);
                    }
                    canvas.restoreToCount(save);

                }

            }
        }
    }
}
