/*
 * Listens for IM publish results and logs every one, including failures. For each successful send
 * that carries a message, it queues a SheetCardReplyReport for that message on an IO pool. The
 * queued work is wrapped in FunctionRunnable, so the report runs off the callback's thread.
 */
package app.cache.im;

import app.im.helper.ImDispatcher;
import im.message.PublishMessage;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.concurrent.ExecutorService;

public final class ImSendStateListener implements ImDispatcher {

    public final ExecutorService ioExecutor;

    public ImSendStateListener() {
        ExecutorService ioPool = ThreadUtils.getIoPool(5);
        ioExecutor = ioPool;
    }

    @Override
    public void dispatch(final String originTopicName, final String topicName, final boolean isSuccess,
                         final PublishMessage publishMessage, final int code, final String errorMessage) {
        // The log shows null sender and receiver ids when no message is attached.
        LogUtils.dTag("ZcIMMessageSendStateListener_TAG",
                "originTopicName: " + originTopicName + ", topicName: " + topicName + ", isSuccess: " + isSuccess + ", code: " + code + ", errorMessage: " + errorMessage + ", senderId: " + ((publishMessage == null) ? null : publishMessage.senderId) + ", receivedId: " + ((publishMessage == null) ? null : publishMessage.receiverId));
        // Failed sends and callbacks without a message are only logged; no report is queued.
        if (!isSuccess) {
            return;
        }
        if (publishMessage == null) {
            return;
        }
        ioExecutor.execute(new FunctionRunnable(
                new SheetCardReplyReport(publishMessage)));
    }
}
