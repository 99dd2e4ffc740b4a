/*
 * Generic two-outcome callback: onSuccess carries a typed result, onFail a message.
 */
package app.callback2;

public interface ResultCallback<T> {
    void onFail(String msg);
    void onSuccess(T result);
}
