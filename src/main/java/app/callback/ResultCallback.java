/*
 * Generic callback that receives either a result value or an error message.
 */
package app.callback;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFail(String error);
}
