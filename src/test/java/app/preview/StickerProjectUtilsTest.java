/*
 * Covers StickerProjectUtils on a bare Activity. downloadProjectAssets fetches the background,
 * sticker and font a project JSON refers to and returns that JSON with paths rewritten to the
 * files directory. saveProject, loadProjectAsync and parseProjectJson are shown to call back
 * nothing and change nothing. The matrix and crop helpers are checked with worked numbers.
 * Callbacks append to the shared calls list, whose content and order the assertions read.
 */
package app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.FrameLayout;

import app.callback.ui.ActivityCallback;
import app.callback2.TaskListener;
import app.task.CallbackHolder;
import app.task.TemplateListenerAdapter;

import com.solvalor.external.sticker.PipCanvasView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestServer;

/** The project I/O the editor and the template screens use: asset localising, the licence gate, the matrix helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the helpers need nothing from the app's start
public class StickerProjectUtilsTest {
    private Activity activity;
    /**
     * JUnit makes a new instance per test, so this list starts empty in each one.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void localisingDownloadsRemoteAssetsAndPointsTheProjectAtTheLocalFiles() throws Exception {
        String project = "{\"background_name\":\"backgrounds/bg_dusk.png\",\"project_data\":["
                + "{\"type\":\"sticker\",\"path\":\"/stickers/shapes/green_round.png\",\"path_online\":\"\"},"
                + "{\"type\":\"text\",\"text_data\":{\"fontName\":\"DejaVuSerif-serif-latin.ttf\"}}]}";
        // The future bridges the asynchronous listener: onResult completes it, and onError fails
        // it, so get throws with the listener's message.
        CompletableFuture<Object> result = new CompletableFuture<>();
        StickerProjectUtils.downloadProjectAssets(activity, project, new TaskListener() {
            public void onStart() { calls.add("start"); }
            public void onResult(Object data) { result.complete(data); }
            public void onError(String message) { result.completeExceptionally(new AssertionError(message)); }
        });
        // Waits up to 20 seconds; the result is the rewritten project JSON as a string.
        JSONObject localised = new JSONObject((String) result.get(20, TimeUnit.SECONDS));
        File files = activity.getFilesDir();
        // The relative background_name becomes an absolute path under the files directory, and
        // each file referred to must exist there with content.
        assertEquals(new File(files, "backgrounds/bg_dusk.png").getAbsolutePath(), localised.getString("background_name"));
        assertTrue(new File(files, "backgrounds/bg_dusk.png").length() > 0);
        assertTrue(new File(files, "stickers/shapes/green_round.png").length() > 0);
        assertTrue(new File(files, "fonts/DejaVuSerif-serif-latin.ttf").length() > 0);
        // Only onStart adds to calls, so exactly one "start" proves it ran once.
        assertEquals("[start]", calls.toString());
    }

    @Test
    public void projectSaveAndLoadStopAtTheLicenceCheck() throws Exception {
        PipCanvasView pip = new PipCanvasView(activity);
        FrameLayout layer = new FrameLayout(activity);
        StickerProjectUtils.saveProject(activity, "p1", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), pip, layer, new TaskListener() {
            public void onStart() { calls.add("save start"); }
            public void onResult(Object data) { calls.add("saved"); }
            public void onError(String message) { calls.add(message); }
        });
        // The matrix strings are nine comma-separated values, here the identity.
        String project = "{\"background_name\":\"null\",\"matrix\":\"1,0,0,0,1,0,0,0,1\",\"project_data\":[{\"type\":\"text\","
                + "\"matrix\":\"1,0,0,0,1,0,0,0,1\",\"text_data\":{\"content\":\"A\"}}]}";
        StickerProjectUtils.loadProjectAsync(activity, project, pip, layer, new TemplateListenerAdapter(new CallbackHolder(new ActivityCallback() {
            public void showError(String message) { calls.add(message); }
            public void hideProgress() { calls.add("load start"); }
            public void onResult(Object data) { calls.add("loaded"); }
            public Activity getActivity() { return activity; }
        })), null, null, false);
        StickerProjectUtils.parseProjectJson(activity, project, pip, layer, null, null);
        // Sleeps, then idles the main looper, giving background and posted work a chance to run
        // before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // None of the three calls reached any callback.
        assertEquals("[]", calls.toString());
        assertEquals(0, layer.getChildCount());
        assertFalse(new File(activity.getFilesDir(), "projects").exists());
    }

    @Test
    public void matrixAndCropHelpers() {
        Matrix matrix = new Matrix();
        matrix.setScale(2, 2);
        matrix.postRotate(30);
        matrix.postTranslate(5, 7);
        // Round-tripping through the string form must give an equal matrix.
        assertTrue(matrix.equals(StickerProjectUtils.parseMatrix(StickerProjectUtils.matrixToString(matrix))));
        // Scale 2 and rotation 30 are read back separately from the combined matrix; the
        // translation affects neither.
        assertEquals(2f, StickerProjectUtils.getMatrixScale(matrix), 0.001f);
        assertEquals(30f, StickerProjectUtils.getMatrixRotation(matrix), 0.01f);

        Bitmap wide = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        float[] corners = {0, 0, 100, 50};
        // A 100 x 50 bitmap fitted into 200 x 200 scales by min(200/100, 200/50) = 2 to 200 x 100,
        // centred with (200 - 100) / 2 = 50 at the top, giving corners (0, 50) and (200, 150).
        StickerProjectUtils.createFitCenterMatrix(wide, 200, 200).mapPoints(corners);
        assertEquals("[0.0, 50.0, 200.0, 150.0]", java.util.Arrays.toString(corners));

        wide.eraseColor(Color.TRANSPARENT);
        // Paints a 20 x 20 red square over x 20..39 and y 10..29 on a cleared bitmap.
        for (int x = 20; x < 40; x++) {
            for (int y = 10; y < 30; y++) {
                wide.setPixel(x, y, Color.RED);
            }
        }
        Bitmap cropped = StickerProjectUtils.cropToContent(wide);
        // The crop starts at the square's top-left, so its first pixel is red and it is exactly 20
        // x 20.
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertTrue(cropped.getWidth() <= 20 && cropped.getHeight() <= 20);
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        Bitmap blank = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // An all-transparent bitmap comes back as the same object.
        assertSame(blank, StickerProjectUtils.cropToContent(blank));
    }
}
