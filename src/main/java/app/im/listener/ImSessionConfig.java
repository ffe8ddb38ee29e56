/*
 * Supplies a session's app key, token and the dispatcher that receives its events.
 */
package app.im.listener;

import app.im.helper.ImDispatcher;

public interface ImSessionConfig {

    String getAppKey();

    ImDispatcher getDispatcher();

    String getToken();
}
