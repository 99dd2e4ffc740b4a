package app.dev.watermark.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dev.watermark.io.download.DownloadHelper;
import app.dev.watermark.io.download.DownloadListener;
import app.dev.watermark.io.download.DownloadTask;
import app.network.FileDownloader;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

/** The downloaders against the stand-in server, and the setting that points the app's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private String server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void urlsPointAtTheServerOnlyWhenTheSettingIsSet() {
        assertEquals(server + "/files.example/a/b.png", ApiClient.url("https://files.example/a/b.png"));
        System.clearProperty("watermark.server");
        assertEquals("https://files.example/a/b.png", ApiClient.url("https://files.example/a/b.png"));
    }

    @Test
    public void graphicZipDownloadsAndUnpacksWithItsPassword() throws Exception {
        File zip = new File(temp.getRoot(), "g_shield.zip");
        FileDownloader.download("https://files.example/cdn.esport/main/graphic/g_shield/g_shield.zip", zip.getAbsolutePath());
        new ZipFile(zip, "ZIP_PASSWORD".toCharArray()).extractAll(temp.getRoot().getAbsolutePath());
        assertTrue(new String(Files.readAllBytes(new File(temp.getRoot(), "info.json").toPath())).contains("layers"));
    }

    @Test
    public void aFailedDownloadWritesNoFile() {
        File file = new File(temp.getRoot(), "missing.zip");
        FileDownloader.download("https://files.example/no/such.zip", file.getAbsolutePath());
        assertFalse(file.exists());
    }

    /** Hands the finished path, or the error as "error: ...", to a future. */
    private static DownloadListener listener(CompletableFuture<String> outcome) {
        return new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int percent, long downloaded, long total) {
            }

            @Override
            public void onComplete(String path) {
                outcome.complete(path);
            }

            @Override
            public void onError(String message) {
                outcome.complete("error: " + message);
            }
        };
    }

    @Test
    public void taskDownloadsInTheBackgroundAndHelperReportsErrors() throws Exception {
        File font = new File(temp.getRoot(), "font.ttf");
        CompletableFuture<String> done = new CompletableFuture<>();
        new DownloadTask("https://cdn.example/fonts/DejaVuSerif-serif-latin.ttf", font.getAbsolutePath(), listener(done)).execute();
        assertEquals(font.getAbsolutePath(), done.get(10, TimeUnit.SECONDS));
        assertTrue(font.length() > 0);

        CompletableFuture<String> failed = new CompletableFuture<>();
        DownloadHelper.download("https://cdn.example/fonts/none.ttf", new File(temp.getRoot(), "none.ttf").getPath(), listener(failed));
        assertEquals("error: HTTP 404", failed.get());
    }
}
