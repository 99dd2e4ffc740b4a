/*
 * Reads the template's project_data, takes the first item of type sticker and copies its graphic
 * id and six layer colours into a TemplatePreviewer. It then makes sure the graphic's folder
 * exists, fetches and unpacks the archive when licensed and absent, sizes a bitmap from info.json,
 * draws the layers and crops the result. renderPreview returns the path that the rows load, and
 * the row update is posted to the UI thread because views may only be touched there.
 */
package app.preview;

import app.adapter.ItemViewHolder;
import app.core.config.AppStorage;
import app.dev.watermark.io.FileUtils;
import app.license.LicenseChecker;
import app.network.FileDownloader;
import app.task.TemplateLoader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bumptech.glide.Glide;

import net.lingala.zip4j.ZipFile;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes one esport preview on the loader's thread: the template's graphic, drawn from its
 * info.json in the template's colours, then the preview JPEG with the logo name. Every list row
 * still waiting for that template and name then shows it.
 */
public class PreviewLoader {

    public void generatePreview(Activity activity, String templateId, File dataFile, String logoName, ItemViewHolder holder) throws Exception {
        JSONArray items = new JSONObject(FileUtils.readText(dataFile.getAbsolutePath())).getJSONArray("project_data");
        JSONObject sticker = null;
        // The loop stops at the first sticker item, and any later ones are ignored.
        for (int i = 0; sticker == null && i < items.length(); i++) {
            if (items.getJSONObject(i).optString("type").equals("sticker")) sticker = items.getJSONObject(i);
        }
        TemplatePreviewer previewer = new TemplatePreviewer();
        previewer.graphicId = sticker.optString("path");
        // optInt yields 0 when a colour key is missing.
        previewer.accentColor = sticker.optInt("accent");
        previewer.mainColor = sticker.optInt("main");
        previewer.shadowColor = sticker.optInt("shadow");
        previewer.lightColor = sticker.optInt("light");
        previewer.extraColor = sticker.optInt("extra");
        previewer.compoundColor = sticker.optInt("compound");

        // The graphic archive is fetched and unpacked as TemplateBuilder does it, behind the same
        // licence check.
        File graphicDir = new File(AppStorage.path + "/esport/graphic/" + previewer.graphicId);
        // mkdirs creates the folder when needed, so the zip can be written into it.
        graphicDir.mkdirs();
        File zipFile = new File(graphicDir, previewer.graphicId + ".zip");
        // The archive is fetched only once. An existing zip skips both download and extraction, so
        // the files from the first unpack are reused.
        if (LicenseChecker.isLicensed() && !zipFile.exists()) {
            FileDownloader.download("https://files.example/cdn.esport/main/graphic/" + previewer.graphicId + "/" + previewer.graphicId + ".zip", zipFile.getAbsolutePath());
            new ZipFile(zipFile, "ZIP_PASSWORD".toCharArray()).extractAll(graphicDir.getAbsolutePath());
        }
        // info.json is read whether or not the download ran, so without a licence the graphic must
        // already be on disk from an earlier run.
        JSONObject info = new JSONObject(FileUtils.readText(new File(graphicDir, "info.json").getAbsolutePath()));
        previewer.bitmap = Bitmap.createBitmap(info.optInt("width"), info.optInt("height"), Bitmap.Config.ARGB_8888);
        previewer.canvas = new Canvas(previewer.bitmap);
        previewer.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // As in GraphicRenderer: the top-level "Graphic" layers, last first, cropped to content.
        JSONArray layers = info.getJSONArray("layers");
        for (int i = layers.length() - 1; i >= 0; i--) {
            if (layers.getJSONObject(i).optString("name").equals("Graphic")) previewer.drawLayers(layers.getJSONObject(i));
        }
        Bitmap graphic = StickerProjectUtils.cropToContent(previewer.bitmap);
        String previewPath = previewer.renderPreview(dataFile.getAbsolutePath(), templateId, graphic, logoName);

        activity.runOnUiThread(() -> {
            // Rows are matched by the title key templateId_logoName, so every row showing that
            // pair is updated, and a row rebound to another item in the meantime is left alone.
            for (ItemViewHolder row : TemplateLoader.callbacks) {
                if (row.title.equals(templateId + "_" + logoName)) {
                    Glide.with(activity).load(previewPath).into(row.imageView);
                    // INVISIBLE hides the spinner but keeps its space in the layout.
                    row.loadingView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
