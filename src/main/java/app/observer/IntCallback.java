/*
 * Callback that receives a single int result from some operation.
 */
package app.observer;

public interface IntCallback {
    void onResult(int result);
}
