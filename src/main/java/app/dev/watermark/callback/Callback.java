/*
 * Generic one-method listener that hands a single result of type T back to its caller.
 */
package app.dev.watermark.callback;

public interface Callback<T> {
    void onResult(T t);
}
