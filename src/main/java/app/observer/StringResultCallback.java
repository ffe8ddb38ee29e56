/*
 * Callback that receives a string result together with its capture times.
 */
package app.observer;

public interface StringResultCallback {
    void onResult(TimedValue<String> result);
}
