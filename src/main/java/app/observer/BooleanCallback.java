/*
 * Callback that receives a single boolean result from some operation.
 */
package app.observer;

public interface BooleanCallback {
    void onResult(boolean result);
}
