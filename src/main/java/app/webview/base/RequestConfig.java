/*
 * Per-request settings passed to the request handler's fetch calls.
 */
package app.webview.base;

public class RequestConfig {
    /**
     * Defaults to 20 000 ms, that is 20 seconds.
     */
    public int timeoutMs = 20 * 1000;
}
