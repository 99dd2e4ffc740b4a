/*
 * Checks with Robolectric what the application's start-up leaves behind. It checks for the temp
 * folder and for the api_logo tree, where each bundled JSON asset from assets/api is copied to its
 * own subfolder. It also checks the paths published in AppPaths, the density held by AppResources,
 * and that a language saved in preferences ends up in the resources' configuration.
 */
package app.dev.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.dev.watermark.io.FileUtils;
import app.dev.watermark.util.AppPaths;
import app.dev.watermark.util.PrefsHelper;
import app.util.AppResources;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app's start leaves behind: its folders, the bundled JSON files and the saved language. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startMakesTheFoldersAndCopiesTheBundledJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apiLogo = new File(app.getFilesDir(), "api_logo");
        // Each pair is a subfolder under api_logo and the asset name under assets/api.
        String[][] copies = {
                {"template", "logos.json"},
                {"language", "template_multi_language.json"},
                {"language", "stickers_multi_language.json"},
                {"sticker", "stickers.json"},
                {"background", "backgrounds.json"}};
        // The copies can finish after start-up returns, so the test polls for backgrounds.json for
        // up to 50 × 100 ms = 5 s; the checks below still fail if any copy is missing.
        for (int i = 0; i < 50 && !new File(apiLogo, "background/backgrounds.json").exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(new File(app.getFilesDir(), "temp").isDirectory());
        assertEquals(new File(apiLogo, "template").getAbsolutePath(), AppPaths.templateDir);
        for (String[] copy : copies) {
            File file = new File(new File(apiLogo, copy[0]), copy[1]);
            // The text of each copy must equal the text of its asset.
            assertEquals(FileUtils.readStream(app.getAssets().open("api/" + copy[1])), FileUtils.readText(file.getAbsolutePath()));
        }
        assertEquals(new File(apiLogo, "template/logos.json").getAbsolutePath(), AppPaths.logosJsonPath);
        assertEquals(new File(apiLogo, "background/backgrounds.json").getAbsolutePath(), AppPaths.backgroundsJsonPath);
        // A delta of 0 means the density must match exactly.
        assertEquals(app.getResources().getDisplayMetrics().density, AppResources.getInstance().getDensity(), 0f);
    }

    @Test
    public void savedLanguageIsAppliedAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any preference is saved, the language is English.
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());

        PrefsHelper.putStringPref(app, "language", "fr");
        // Calling onCreate again runs start-up once more, so it reads the "fr" value just stored
        // under "language".
        app.onCreate();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }
}
