/*
 * Wraps one download in an AsyncTask so that DownloadHelper's blocking work runs off the main
 * thread. The listener callbacks therefore arrive on that background thread, and the task returns
 * no result.
 */
package app.dev.watermark.io.download;

import android.os.AsyncTask;

/**
 * Runs DownloadHelper.download on a background thread.
 */
public class DownloadTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final String destPath;
    private final DownloadListener listener;

    public DownloadTask(String url, String destPath, DownloadListener listener) {
        this.url = url;
        this.destPath = destPath;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DownloadHelper.download(url, destPath, listener);
        return null;
    }
}
