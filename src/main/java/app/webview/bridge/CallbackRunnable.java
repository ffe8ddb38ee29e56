/*
 * Binds a result callback to a fixed string, so running this Runnable passes that string to the
 * callback's onResult.
 */
package app.webview.bridge;

public class CallbackRunnable implements Runnable {
    public final String value;
    public final ResultCallback callback;
    public CallbackRunnable(CallbackRegistry callbackRegistry, ResultCallback callback, String value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onResult(value);
    }
}
