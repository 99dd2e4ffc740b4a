/*
 * TestServer.start sets the watermark.server system property that ApiClient.url reads, so each
 * test begins with hosts redirected to the server. @After starts it again, which restores the
 * property that one test clears. With the property set, ApiClient.url keeps the host and the path
 * but puts them under the server's address.
 */
package app.dev.watermark.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.network.FileDownloader;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

/** A failed download against the stand-in server, and the setting that points the app's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private String server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void pointTheAppBackAtTheServer() {
        TestServer.start();
    }

    @Test
    public void urlsPointAtTheServerOnlyWhenTheSettingIsSet() {
        assertEquals(server + "/files.example/a/b.png", ApiClient.url("https://files.example/a/b.png"));
        System.clearProperty("watermark.server");
        assertEquals("https://files.example/a/b.png", ApiClient.url("https://files.example/a/b.png"));
    }

    @Test
    public void aFailedDownloadWritesNoFile() {
        File file = new File(temp.getRoot(), "missing.zip");
        // The server has nothing at this path, so the download fails, and no file may be left at
        // the target path.
        FileDownloader.download("https://files.example/no/such.zip", file.getAbsolutePath());
        assertFalse(file.exists());
    }
}
