/*
 * Declares a callback receiving one string result, named as JSON.
 */
package app.webview.bridge;

public interface ResultCallback {
    void onResult(String jsonResult);
}
