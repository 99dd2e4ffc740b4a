/*
 * Calls each repository or API against TestServer after deleting its cached JSON file, waits
 * through Result.await for the single callback, and checks both the parsed answer and the
 * rewritten cache file. Two tests repoint the watermark.server property, one to a path with
 * nothing behind it and one to a closed port, to drive the failure branch. @After starts the
 * server again so later tests see the normal setting. setUp also waits for the app's own start-up
 * copy to finish before any test touches the cache paths.
 */
package app.dev.watermark.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.callback2.ResultCallback;
import app.dev.watermark.data.remote.background.BackgroundResponse;
import app.dev.watermark.data.remote.multi_language.MultiLanguageResponse;
import app.dev.watermark.data.remote.sticker.StickerResponse;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.network.api.background.BackgroundApi;
import app.dev.watermark.network.api.multilanguage.MultiLanguageApi;
import app.dev.watermark.network.stickerrepo.StickerRepository;
import app.dev.watermark.network.templaterepo.TemplateRepository;
import app.dev.watermark.util.AppPaths;
import core.lib.shared.model.template.LogosResponse;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

/** The repositories against the stand-in server: fetch and cache, and the error path of a failed fetch. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private String server;

    /** Records the one outcome a repository reports. */
    static class Result<T> implements ResultCallback<T> {
        /**
         * volatile because a callback may run on a worker thread while await polls from the test
         * thread.
         */
        volatile T value;
        volatile String error;
        volatile boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFail(String msg) {
            error = msg;
            done = true;
        }

        /**
         * Alternately idles the main looper and sleeps 10 ms for up to 10 seconds, so an answer
         * posted to the main thread and one made on another thread are both caught; it fails with
         * "no answer" if neither callback came.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        server = TestServer.start();
        // Pins the default locale to English so the translation filter keeps the English entries.
        Locale.setDefault(Locale.ENGLISH);
        // The app copies its bundled JSON to the cache paths on a thread of its own, backgrounds last; the
        // paths are static, so a path of an earlier test's files dir doesn't count.
        long end = System.currentTimeMillis() + 10000;
        String last;
        while (((last = AppPaths.backgroundsJsonPath) == null || !last.startsWith(AppPaths.filesDir) || !new File(last).exists())
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @After
    public void pointTheAppBackAtTheServer() {
        TestServer.start();
    }

    private static void dropCache(String path) {
        // The result of delete is ignored, so a file that is already gone is fine.
        new File(path).delete();
    }

    @Test
    public void templatesAreFetchedAndCached() throws Exception {
        dropCache(AppPaths.logosJsonPath);
        Result<LogosResponse> result = new Result<>();
        AtomicBoolean ran = new AtomicBoolean();
        // The second argument is a runnable the repository also runs; ran checks that it had run
        // by the time the answer arrived.
        new TemplateRepository().loadTemplates(result, () -> ran.set(true));
        // The first topic is business, and the rewritten cache holds its business_1 template.
        assertEquals("business", result.await().value.topics.get(0).name);
        assertTrue(ran.get());
        assertTrue(FileUtils.readText(AppPaths.logosJsonPath).contains("business_1"));
    }

    @Test
    public void stickersAreFetchedAndCached() throws Exception {
        dropCache(AppPaths.stickersJsonPath);
        Result<StickerResponse> result = new Result<>();
        new StickerRepository().loadStickers(result);
        assertEquals("red_oval.png", result.await().value.data.get(0).stickers.get(0).url);
        assertTrue(FileUtils.readText(AppPaths.stickersJsonPath).contains("red_oval.png"));
    }

    @Test
    public void backgroundsAreFetchedAndCached() throws Exception {
        dropCache(AppPaths.backgroundsJsonPath);
        Result<BackgroundResponse> result = new Result<>();
        new BackgroundApi().loadBackground(result);
        // The third background in the server's data has iap set.
        assertTrue(result.await().value.data.get(2).iap);
        assertTrue(FileUtils.readText(AppPaths.backgroundsJsonPath).contains("bg_mint.png"));
    }

    @Test
    public void translationsAreFetchedFilteredToTheDeviceLanguageAndCached() throws Exception {
        dropCache(AppPaths.templateMultiLanguageJsonPath);
        Result<MultiLanguageResponse> result = new Result<>();
        new MultiLanguageApi().getLanguageTemplates(result);
        assertEquals("Business", result.await().value.data.get(0).multiLanguage.get(0).name);
        // With the English locale, the entry's translations are cut down to the single English
        // one, named Business.
        assertEquals(1, result.value.data.get(0).multiLanguage.size());
        assertTrue(FileUtils.readText(AppPaths.templateMultiLanguageJsonPath).contains("Business"));
    }

    @Test
    public void anErrorAnswerReachesTheErrorPath() throws Exception {
        // Every request under a path with nothing behind it gets a 404, and the status must appear
        // in the message passed to onFail.
        System.setProperty("watermark.server", server + "/nothing-here");
        dropCache(AppPaths.logosJsonPath);
        Result<LogosResponse> result = new Result<>();
        AtomicBoolean ran = new AtomicBoolean();
        new TemplateRepository().loadTemplates(result, () -> ran.set(true));
        assertNull(result.await().value);
        assertTrue(result.error.contains("404"));
        // The runnable runs on the failure path too.
        assertTrue(ran.get());

        Result<String> template = new Result<>();
        // downloadTemplateJson takes category/name and reports the same 404 through its own
        // callback.
        new TemplateRepository().downloadTemplateJson("business/business_1", template);
        assertTrue(template.await().error.contains("404"));
    }

    @Test
    public void noServerReachesTheErrorPath() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the connection itself fails and
        // only the null value is checked.
        System.setProperty("watermark.server", "http://127.0.0.1:1");
        dropCache(AppPaths.stickersJsonPath);
        Result<StickerResponse> result = new Result<>();
        new StickerRepository().loadStickers(result);
        assertNull(result.await().value);
    }
}
