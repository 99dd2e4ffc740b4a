/*
 * Loads template thumbnails into list rows. loadPreview shows a cached JPEG from
 * AppStorage.path/esport/preview_template when one exists. Otherwise it shows the remote thumbnail
 * with a loading indicator and, for a non-empty frame id, queues downloadTemplate on a shared
 * four-thread pool. downloadTemplate fetches the template's data.txt once and has a PreviewLoader
 * generate the preview. The holders map, locked on itself, lets at most one generation per
 * templateId_frameId key run at a time for each loader. load fetches the category list.
 */
package app.task;

import app.adapter.ItemViewHolder;
import app.callback2.ResultCallback;
import app.core.config.AppStorage;
import app.network.FileDownloader;
import app.model.Selection;
import app.preview.PreviewLoader;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TemplateLoader {

    /**
     * Created by the first TemplateLoader constructed and reused by later instances.
     */
    public static Executor executor;
    /**
     * Keys in flight, in the form "templateId_frameId", guarded by synchronizing on the map
     * itself.
     */
    public Map<String, PreviewLoader> holders;
    /**
     * Static and shared by every loader; each holder is added at most once, and EsportActivity
     * clears the list when it closes.
     */
    public static List<ItemViewHolder> callbacks = new ArrayList<>();
    public int taskCount = 0;

    public TemplateLoader() {
        holders = new HashMap<>();
        if (executor == null) executor = Executors.newFixedThreadPool(4);
    }

    /**
     * Runs on the executor. The get-and-put under the holders lock lets only one call claim a key,
     * and a call that finds the key taken only logs. The claimant fetches data.txt into
     * esport/template/<templateId>.txt when absent and has its PreviewLoader generate the preview
     * for holder, ignoring any exception. It then releases the key so later calls can generate
     * again.
     */
    private void downloadTemplate(String previewKey, ItemViewHolder holder, Activity activity, String category, String templateId, String frameId) {
        taskCount += 1;

        PreviewLoader previewHolder;
        PreviewLoader previewLoader = null;
        synchronized (holders) {
            previewHolder = holders.get(previewKey);
            if (previewHolder == null) {
                previewLoader = new PreviewLoader();
                holders.put(previewKey, previewLoader);
            }
        }
        if (previewHolder != null) {
            previewHolder.getClass();
            Log.i("ususus", "update holder " + previewKey);
        } else {
            File f = new File(AppStorage.path, "esport");
            if (!f.exists()) {
                f.mkdir();
            }
            File templatePath = new File(f, "template");
            if (!templatePath.exists()) {
                templatePath.mkdir();
            }
            File jsonFile = new File(templatePath, templateId + ".txt");
            if (!jsonFile.exists()) {
                String jsonUrl = "https://files.example/cdn.esport/main/new_template/" + category + "/" + templateId + "/data.txt";
                FileDownloader.download(jsonUrl, jsonFile.getAbsolutePath());
            }
            try {
                // previewLoader is non-null here, since this branch runs only when this call
                // created it.
                previewLoader.generatePreview(activity, templateId, jsonFile, frameId, holder);
            } catch (Exception ignored) {}

            synchronized (holders) {
                holders.remove(previewKey);
            }
            Log.i("ususus", "put new task " + previewKey);
        }
    }

    /**
     * Touches holder's views directly before any runOnUiThread, so it is meant for the UI thread.
     * Adds holder to the shared callbacks list once and sets its title to the key; e.g. templateId
     * "t1" with frameId "f2" gives "t1_f2" and the cache file t1_f2.jpeg.
     */
    public void loadPreview(Activity activity, String category, String templateId, String frameId, ItemViewHolder holder) {
        if (!callbacks.contains(holder)) {
            callbacks.add(holder);
        }

        String previewKey = templateId + "_" + frameId;
        holder.title = previewKey;

        // mkdir creates only the last level, so the esport folder must already exist for this to
        // succeed.
        File templatePreviewPath = new File(AppStorage.path + "/esport/preview_template");
        if (!templatePreviewPath.exists()) {
            templatePreviewPath.mkdir();
        }
        File previewFile = new File(templatePreviewPath, templateId + "_" + frameId + ".jpeg");

        // The loading indicator stays hidden while a cached image is shown and is made visible only
        // while the remote thumbnail is displayed.
        holder.loadingView.setVisibility(View.INVISIBLE);
        holder.imageView.setVisibility(View.VISIBLE);

        if (previewFile.exists()) {
            Glide.with(activity).load(previewFile.getAbsolutePath()).into(holder.imageView);
        } else {
            activity.runOnUiThread(() -> {
                String previewUrl = "https://files.example/cdn.esport/main/new_template/" + category + "/" + templateId + "/thumb.png";
                Glide.with(activity).load(previewUrl).into(holder.imageView);
                holder.loadingView.setVisibility(View.VISIBLE);
            });

            // An empty frame id generates no preview, so the indicator shown by the task above is
            // hidden again, queued after it on the UI thread.
            if (!frameId.isEmpty())
                executor.execute(() -> downloadTemplate(previewKey, holder, activity, category, templateId, frameId));
            else
                activity.runOnUiThread(() -> holder.loadingView.setVisibility(View.INVISIBLE));
        }
    }

    /**
     * Fetches the esport categories (new_template.json) on a new thread; the callback gets one
     * Selection per category.
     */
    public void load(ResultCallback<List<Selection>> callback) {
        // Delegates to app.template.TemplateLoader; ForwardingCallback casts its untyped result to
        // List before calling back.
        new app.template.TemplateLoader().fetchTemplatesAsync(new ForwardingCallback(this, callback));
    }
}
