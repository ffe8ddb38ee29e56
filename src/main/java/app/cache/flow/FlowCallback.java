/*
 * Signals the end of a run handed to the chain: error or completion.
 */
package app.cache.flow;

public interface FlowCallback {
    void onError();
    void onComplete();
}
