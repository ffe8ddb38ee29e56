/*
 * Callback that hands one received PublishMessage on with its topic, type and source.
 */
package app.im.helper;

import im.message.PublishMessage;

public interface ImDispatcher {
    /**
     * 事件的分发
     */
    void dispatch(String appKey, String topic, boolean b, PublishMessage publishMsg, int type, String messageSource);
}
