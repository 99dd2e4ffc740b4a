/*
 * Downloads a template index JSON to a temp file in app storage, then turns each entry of its
 * topic array into a Selection: path is the topic name and paths lists the template_name of each
 * item under that topic's data. fetchTemplates blocks its calling thread; fetchTemplatesAsync runs
 * it on a new thread, so callbacks then arrive off the main thread.
 */
package app.template;

import app.callback2.ResultCallback;
import app.core.config.AppStorage;
import app.dev.watermark.io.FileUtils;
import app.model.Selection;
import app.network.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateLoader {
    public static void fetchTemplates(ResultCallback callback) {
        try {
            FileDownloader.download("https://content.example/templates/main/new_template.json", AppStorage.path + "/temp.txt");
            String result = FileUtils.readText(AppStorage.path + "/temp.txt");
            JSONObject object = new JSONObject(result);
            // optJSONArray returns null when topic is absent; topics.length() then throws and the
            // catch reports it through onFail.
            JSONArray topics = object.optJSONArray("topic");
            List<Selection> selections = new ArrayList<>();
            for (int i = 0; i < topics.length(); i++) {
                JSONObject topic = topics.optJSONObject(i);
                String name = topic.optString("name");
                ArrayList<String> files = new ArrayList<>();
                JSONArray data = topic.optJSONArray("data");
                for (int j = 0; j < data.length(); j++) {
                    JSONObject template = data.optJSONObject(j);
                    // Template names keep the order of the data array.
                    files.add(template.optString("template_name"));
                }
                Selection selection = new Selection();
                selection.path = name;
                selection.paths = files;
                selections.add(selection);
            }
            callback.onSuccess(selections);
        } catch (Exception e) {
            callback.onFail(e.getMessage());
        }
    }

    /**
     * Instance method that only starts a thread; all the work is in the static fetchTemplates.
     */
    public void fetchTemplatesAsync(ResultCallback<List<Selection>> callback) {
        new Thread(() -> fetchTemplates(callback)).start();
    }
}
