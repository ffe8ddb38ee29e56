/*
 * Lifecycle callbacks a chain calls around its handling: onStart first, onComplete at the end, and
 * proceed when it gives up.
 */
package app.cache.chain;

import app.cache.flow.FlowCallback;

public interface ChainHandler {

    void onStart(HandleChain chain);

    void onComplete(HandleChain chain);

    /** 当前节点无法处理时调用 */
    void proceed(HandleChain handleChain, FlowCallback flowCallback);

}
