/*
 * The contract DownloadHelper calls: onStart, then any number of onProgress calls, then onComplete
 * or onError.
 */
package app.dev.watermark.io.download;

/**
 * Progress of one download. The calls come from the downloading thread.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int percent, long downloaded, long total);

    void onComplete(String path);

    void onError(String message);
}
