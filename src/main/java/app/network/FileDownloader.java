/*
 * Opens the URL after passing it through ApiClient.url. Only a 2xx status copies the body through
 * FileUtils into destPath, which is split into its parent directory and file name. Any IOException
 * is logged with the URL and swallowed, so callers never get an exception.
 */
package app.network;

import android.util.Log;

import app.dev.watermark.io.FileUtils;
import app.dev.watermark.network.ApiClient;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous download of one URL to a file. A failed download writes no file, so callers that
 * test the file's existence see the failure.
 */
public class FileDownloader {
    public static void download(String url, String destPath) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(ApiClient.url(url)).openConnection();
            // Integer division by 100 accepts exactly the statuses 200 to 299.
            if (con.getResponseCode() / 100 == 2) {
                File file = new File(destPath);
                FileUtils.copyStreamToFile(con.getInputStream(), file.getParent(), file.getName());
            }
            con.disconnect();
        } catch (IOException e) {
            Log.e("FileDownloader", url, e);
        }
    }
}
