/*
 * Builds intents for CreateActivity and starts it for a result with the caller's request code. Two
 * private builders cover the two intent shapes: canvasIntent carries a size for new work and
 * projectIntent carries a path for existing work. The public methods only choose the action code
 * and add any extras.
 */
package app.dev.watermark.launcher;

import android.app.Activity;
import android.content.Intent;

import app.dev.watermark.data.remote.sticker.StickerModel;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.my_project.ProjectItem;

/**
 * Opens the editor for a result. what_action_from_intent tells it what to do: 1 a blank canvas
 * of width_key x height_key, 4 the same with a sticker to download, 2 the saved project
 * files/projects/&lt;path_project&gt; (its path comes back as the result) and 3 the downloaded
 * template path_project.
 */
public class CreateLauncher {

    public static void launch(Activity activity, int width, int height, int requestCode) {
        activity.startActivityForResult(canvasIntent(activity, width, height, 1), requestCode);
    }

    /**
     * The sticker's title and URL travel under the url_sticker_topic and url_sticker_name keys,
     * and sticker must be non-null.
     */
    public static void launch(Activity activity, int width, int height, int requestCode, StickerModel sticker) {
        Intent intent = canvasIntent(activity, width, height, 4);
        intent.putExtra("url_sticker_topic", sticker.title);
        intent.putExtra("url_sticker_name", sticker.url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only project.name is sent, not a full path, so the editor resolves it against the projects
     * folder itself.
     */
    public static void openProject(Activity activity, ProjectItem project, int requestCode) {
        activity.startActivityForResult(projectIntent(activity, project.name, 2), requestCode);
    }

    /**
     * The caller's path is passed exactly as given, with action 3.
     */
    public static void openFromPath(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(projectIntent(activity, path, 3), requestCode);
    }

    /**
     * Every canvas launch carries all three extras, so the editor always receives a size alongside
     * the action code.
     */
    private static Intent canvasIntent(Activity activity, int width, int height, int action) {
        Intent intent = new Intent(activity, CreateActivity.class);
        intent.putExtra("what_action_from_intent", action);
        intent.putExtra("width_key", width);
        intent.putExtra("height_key", height);
        return intent;
    }

    /**
     * Project launches carry no size extras, only the action code and the path.
     */
    private static Intent projectIntent(Activity activity, String path, int action) {
        Intent intent = new Intent(activity, CreateActivity.class);
        intent.putExtra("what_action_from_intent", action);
        intent.putExtra("path_project", path);
        return intent;
    }
}
