/*
 * Fetches a URL over HTTP and streams it into a local file on the caller's thread, reporting
 * start, percentage progress, then completion or an error to a DownloadListener. The URL first
 * goes through ApiClient.url, so the server override applies to downloads too.
 */
package app.dev.watermark.io.download;

import app.dev.watermark.network.ApiClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper {
    /**
     * Downloads url to destPath on the calling thread and reports each step to listener.
     */
    public static void download(String url, String destPath, DownloadListener listener) {
        listener.onStart();
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(ApiClient.url(url)).openConnection();
            // Any status outside 200–299 ends the download before a file is created; for example,
            // 404 gives 404/100 = 4 and reports "HTTP 404".
            if (con.getResponseCode() / 100 != 2) {
                listener.onError("HTTP " + con.getResponseCode());
                return;
            }
            long total = con.getContentLengthLong();
            long downloaded = 0;
            byte[] buffer = new byte[8192];
            InputStream in = con.getInputStream();
            OutputStream out = new FileOutputStream(destPath);
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                downloaded += bytesRead;
                // With no Content-Length, total is -1 and the percentage stays 0. Otherwise, 4096
                // of 16384 bytes gives 409600/16384 = 25, because the code multiplies before
                // dividing so small ratios don't truncate to zero.
                listener.onProgress(total > 0 ? (int) (downloaded * 100 / total) : 0, downloaded, total);
            }
            in.close();
            out.flush();
            out.close();
            listener.onComplete(destPath);
        } catch (IOException e) {
            // Any I/O failure, including a malformed URL, reaches onError as the exception's
            // message, which may be null.
            listener.onError(e.getMessage());
        }
    }
}
