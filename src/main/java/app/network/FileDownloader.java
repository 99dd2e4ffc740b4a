package app.network;

import android.util.Log;

import app.dev.watermark.network.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Synchronous download of one URL to a file. A failed download writes no file, so callers that
 * test the file's existence see the failure.
 */
public class FileDownloader {
    public static void download(String url, String destPath) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(ApiClient.url(url)).openConnection();
            if (con.getResponseCode() / 100 == 2) {
                try (InputStream in = con.getInputStream()) {
                    Files.copy(in, Paths.get(destPath), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            con.disconnect();
        } catch (IOException e) {
            Log.e("FileDownloader", url, e);
        }
    }
}
