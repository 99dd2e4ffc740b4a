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
            if (con.getResponseCode() / 100 != 2) {
                listener.onError("HTTP " + con.getResponseCode());
                return;
            }
            long total = con.getContentLengthLong();
            long downloaded = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(destPath)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    listener.onProgress(total > 0 ? (int) (downloaded * 100 / total) : 0, downloaded, total);
                }
            }
            listener.onComplete(destPath);
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }
}
