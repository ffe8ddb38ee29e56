/*
 * Fixed IM session settings read by ImInit: a new ImSendStateListener as dispatcher on each call,
 * app key "zcool" and token "test".
 */
package app.account.init;

import app.cache.im.ImSendStateListener;
import app.im.helper.ImDispatcher;
import app.im.listener.ImSessionConfig;

public final class ImConfig implements ImSessionConfig {
    @Override
    public ImDispatcher getDispatcher() {
        return new ImSendStateListener();
    }

    @Override
    public String getAppKey() {
        return "zcool";
    }

    @Override
    public String getToken() {
        return "test";
    }
}
