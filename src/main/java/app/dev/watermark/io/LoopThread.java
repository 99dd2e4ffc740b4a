/*
 * Repeats callback.doStep on its own thread until another thread sets the volatile stopRequested,
 * checked only between steps, then clears running and calls onStopped on this same thread.
 */
package app.dev.watermark.io;

public class LoopThread extends Thread {
    public volatile boolean stopRequested = false;
    public boolean running = false;
    private LoopCallback callback;

    public LoopThread(LoopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        running = true;
        while (!stopRequested) {
            callback.doStep();
        }
        running = false;
        callback.onStopped();
    }

    public interface LoopCallback {
        void doStep();
        void onStopped();
    }
}
