/*
 * Reacts to the outcome of MQTT client commands, identified by the command strings below. Connect
 * and disconnect results become status changes on the IMClient singleton. A failed reconnect goes
 * to the dispatcher's connect listener. A failed publish clears its token from the PendingMessages
 * maps, then notifies the dispatcher and reports to ImStatReporter. Other outcomes produce at most
 * a log line.
 */
package com.renvozo.mqtt.callback;

import androidx.annotation.Keep;

import app.im.ImStatReporter;
import app.mqtt.dispatch.IMClient;
import app.mqtt.dispatch.MessageDispatcher;
import app.im.topic.PendingMessages;
import app.mqtt.listener.StatusListener;
import im.message.PublishMessage;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.msg.PullMessage;
import com.renvozo.mqtt.msg.ReqMessage;


import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * 简单指令回调实现类<br>
 */
@Keep
public class SimpleCommandCallback implements MTMqttCommandCallback {

    public static final String COMMMAND_CONNECT = "connect";
    public static final String COMMMAND_DISCONNECT = "disconnect";
    public static final String COMMMAND_PUBISH = "pubish";
    public static final String COMMMAND_SUBSCRIBE = "subscribe";
    public static final String COMMMAND_UNSUBSCRIBE = "unsubscribe";
    public static final String COMMMAND_RECONNECT = "reConnect";

    @Override
    public void onSuccess(String command, int messageId) {

        if (IMLog.enabled) {
            IMLog.logInfo("Command ... onSuccess:" + command + ", token: " + messageId);
        }

        // A successful connect reports status 1 with no error code or text; a successful
        // disconnect reports status 0.
        if (COMMMAND_CONNECT.equals(command)) {
            IMClient.getInstance().onStatusChanged(1, 0, null);
        } else if (COMMMAND_DISCONNECT.equals(command)) {
            IMClient.getInstance().onStatusChanged(0, 0, null);
        } else if (COMMMAND_PUBISH.equals(command)) {
        } else if (COMMMAND_SUBSCRIBE.equals(command)) {
        } else if (COMMMAND_UNSUBSCRIBE.equals(command)) {
        }
    }

    @Override
    public void onFailure(String command, int errorCode, String errorStr, int messageId, String[] topics) {

        if (IMLog.enabled) {
            IMLog.logInfo("Command ... onFailure:" + command + "  code:" + errorCode + "  error:" + errorStr
                    + ", data(token or reConnectCount):" + messageId);
        }

        // A failed connect reports status 2 along with the error code and text supplied by the
        // client.
        if (COMMMAND_CONNECT.equals(command)) {
            IMClient.getInstance().onStatusChanged(2, errorCode, errorStr);
        } else if (COMMMAND_DISCONNECT.equals(command)) {
        } else if (COMMMAND_SUBSCRIBE.equals(command)) {
        } else if (COMMMAND_UNSUBSCRIBE.equals(command)) {
        } else if (COMMMAND_RECONNECT.equals(command)) {// 内部重连机制
        	// For reconnect, messageId carries the current reconnect count rather than a token, as
        	// the log label says. The error reaches the listener only when both the dispatcher and
        	// its connect listener exist; otherwise it is dropped without notice.
        	IMClient client = IMClient.getInstance();
            MessageDispatcher dispatcher = client.dispatcher;
            if(dispatcher != null) {
            	StatusListener listener = dispatcher.connectListener;
                if (listener != null) {
                    listener.onError(errorCode, errorStr);
                    IMLog.logInfo("IMMessageDispatcher.onReconnectFailed() 内部重连机制失效!!! code="
                            + errorCode + ", currentReconnectCount=" + messageId);
                }
            }
        } else if (COMMMAND_PUBISH.equals(command)) {
            // Topics are joined for the notification, e.g. {"a/b", "c"} becomes "[a/b, c]" and
            // then "a/b, c"; a null array leaves topic null.
            String topic = null;
            if (topics != null) {
                topic = Arrays.toString(topics).replace("[", "").replace("]", "");
            }
            IMClient client = IMClient.getInstance();
            // Returning here leaves every pending token and request in place, because no
            // dispatcher exists to be notified.
            if (client.dispatcher == null) {
                if (IMLog.enabled) {
                    IMLog.logError("notifyPublishFailed fail. dispatcher is null.");
                }
                return;
            }

            // Each token map is locked while it is scanned, and only the first entry whose value
            // equals the failed token is removed; null values are skipped before unboxing.
            synchronized (PendingMessages.messageTokens) {
                Iterator<Map.Entry<String, Integer>> it = PendingMessages.messageTokens.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Integer value = it.next()
                            .getValue();
                    if (value != null && value == messageId) {
                        it.remove();
                        break;
                    }
                }
            }

            synchronized (PendingMessages.pullTokens) {
                Iterator<Map.Entry<String, Integer>> it = PendingMessages.pullTokens.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Integer value = it.next()
                            .getValue();
                    if (value != null && value == messageId) {
                        it.remove();
                        break;
                    }
                }
            }


            // The request for this token is taken out of the pending table; without one, the
            // failure is neither notified nor reported.
            ReqMessage req = PendingMessages.pendingMessages.remove(messageId);
            if (req == null) {
                return;
            }
            String originTopic = req.getOriginTopicName();
            MessageDispatcher dispatcher = client.dispatcher;
            // The dispatcher is told the send failed, with the request's original topic, the
            // joined topic string and the client's error.
            dispatcher.notifySendState(originTopic, topic, req, null, false, errorCode,
                    errorStr);

            // Statistics are reported only for publish and pull requests; other request types are
            // notified but not counted.
            if (req instanceof PublishMessage) {
                ImStatReporter reporter = ImStatReporter.getInstance();
                reporter.reportPublish((PublishMessage) req, errorCode);
            } else if (req instanceof PullMessage) {
                ImStatReporter reporter = ImStatReporter.getInstance();
                reporter.reportPull(req, null, errorCode);
            }
        }
    }
}
