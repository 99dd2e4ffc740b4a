/*
 * Listener for a task's start, an untyped result, or an error message.
 */
package app.callback2;

public interface TaskListener {
    void onStart();

    void onResult(Object result);

    void onError(String message);
}
