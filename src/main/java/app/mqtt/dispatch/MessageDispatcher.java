/*
 * Moves MQTT results onto the Android main thread and fans them out to listeners. Send outcomes
 * for publish messages are posted to the message listener. Handler messages are decoded into
 * connection events for the status listener, and each of these events is also reported to
 * ImStatReporter. The listeners are set once in the constructor and are called without null
 * checks.
 */
package app.mqtt.dispatch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.im.ImStatReporter;
import app.mqtt.listener.MessageListener;
import app.mqtt.listener.StatusListener;
import app.outline.StringFormatter;

import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.callback.MTMqttDeliveryCompleteCallback;
import com.renvozo.mqtt.callback.MTMqttMessageArrivedCallback;
import com.renvozo.mqtt.callback.MTMqttStatusCallback;
import com.renvozo.mqtt.callback.SimpleCommandCallback;
import com.renvozo.mqtt.callback.SimpleDeliveryCompleteCallback;
import com.renvozo.mqtt.callback.SimpleMessageArrivedCallback;
import com.renvozo.mqtt.callback.SimpleStatusCallback;
import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.model.type.ReplyMessage;
import com.renvozo.mqtt.msg.ReqMessage;

import im.message.PublishMessage;

public class MessageDispatcher {
    public StatusListener connectListener;
    public MessageListener messageListener;
    /**
     * Bound to the main looper, so both posted send results and decoded connection events run on
     * the main thread.
     */
    public DispatchHandler handler = new DispatchHandler(Looper.getMainLooper());
    /**
     * Default no-op-style callback objects. They are public fields, so callers can swap them.
     */
    public MTMqttMessageArrivedCallback messageArrivedCallback = new SimpleMessageArrivedCallback();
    public MTMqttCommandCallback commandCallback = new SimpleCommandCallback();
    public MTMqttDeliveryCompleteCallback deliveryCompleteCallback = new SimpleDeliveryCompleteCallback();
    public MTMqttStatusCallback statusCallback = new SimpleStatusCallback();

    public MessageDispatcher(StatusListener connectListener, MessageListener messageListener){
        this.connectListener = connectListener;
        this.messageListener = messageListener;
    }

    /**
     * Only PublishMessage requests are forwarded; any other request type is dropped without a
     * callback.
     */
    public void notifySendState(final String clientId, final String messageId, final ReqMessage reqMessage, @Nullable final ReplyMessage body, final boolean isSuccess, final int code, final String errorMsg){
        if (reqMessage instanceof PublishMessage){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PublishMessage sendMsg = (PublishMessage)reqMessage;
                    if (IMLog.enabled) {
                        IMLog.logDebug(StringFormatter.builderOf("IMMessageDispatcher -> onMessageSendState() call.  code= ")
                                .append(code).append(" , errorMsg=").append(errorMsg).append(" , isSuccess = ").append(isSuccess)
                                .toString());
                    }
                    // The reply's preMessageId is copied onto the message before the listener sees
                    // it. A null reply leaves the field unchanged.
                    if (body != null) {
                        sendMsg.preMessageId = body.preMessageId;
                    }
                    messageListener.onMessageSend(clientId,messageId,isSuccess,sendMsg,code,errorMsg);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    public class DispatchHandler extends Handler{

        public DispatchHandler(Looper looper){
            super(looper);
        }

        /**
         * Overriding dispatchMessage intercepts connection events before normal Handler dispatch.
         */
        @Override
        public void dispatchMessage(Message msg) {
            // the high bits carry the message type, the low byte the connection event
            int msgType = msg.what >> 8;
            if(IMLog.enabled) {
                IMLog.logDebug("dispatchMessage() called with: msgType = [" + msgType + "]");
            }

            if (msgType != 4) {
                // Every other type goes through normal Handler dispatch.
                super.dispatchMessage(msg);
            } else {
                int eventType = msg.what & 0xff;
                String errorMsg = "";
                switch (eventType) {
                    case 0:
                        // For events 0 and 2, obj must be a String or null, or the cast throws.
                        String errorText = (String)msg.obj;
                        connectListener.onError(msg.arg1,errorText);
                        // An empty error text stays "" for the reporter, while the listener gets
                        // the raw value.
                        if (!TextUtils.isEmpty(errorText)) {
                            errorMsg = errorText;
                        }
                        ImStatReporter.getInstance().reportConnectState(eventType,errorMsg);
                        break;
                    case 1:
                        // Connected means obj is a non-empty string; arg1 is ignored here.
                        boolean connected = !TextUtils.isEmpty((String) msg.obj);
                        connectListener.onConnectedChanged(connected);
                        ImStatReporter.getInstance().reportConnectState(eventType,errorMsg);
                        break;
                    case 2:
                        // Unlike event 0, a null text is passed on to the reporter unchanged.
                        errorMsg = (String)msg.obj;
                        connectListener.onWarning(msg.arg1,errorMsg);
                        ImStatReporter.getInstance().reportConnectState(eventType,errorMsg);
                        break;
                    // Unknown event codes under type 4 are ignored and go neither to the listener
                    // nor to the reporter.
                    default:
                }
            }
        }
    }
}
