package com.renvozo.mqtt.manager.jni;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Keep;

import app.mqtt.listener.MessageListener;

import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.callback.MTMqttDeliveryCompleteCallback;
import com.renvozo.mqtt.callback.MTMqttMessageArrivedCallback;
import com.renvozo.mqtt.callback.MTMqttStatusCallback;
import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.model.MTMqttMessage;
import com.renvozo.mqtt.model.Message;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.model.payload.BasePayLoad;
import com.renvozo.mqtt.model.type.EventMessage;
import com.renvozo.mqtt.model.type.NormalMessage;
import com.renvozo.mqtt.model.type.ReadedMessage;
import com.renvozo.mqtt.model.type.ReplyMessage;
import com.renvozo.mqtt.model.type.SignalMessage;
import com.renvozo.mqtt.msg.FetchSessionMessage;
import com.renvozo.mqtt.params.MTMqttConnectParameters;
import com.renvozo.mqtt.params.MTMqttDisconnectParameters;
import com.renvozo.mqtt.params.MTMqttPublishParameters;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The IM MQTT client, on Eclipse Paho. Return codes follow Paho's reason codes (0 = accepted,
 * 32104 = not connected ...) plus -2 for a null parameter and -100/-101 for a client that is
 * disconnected or still connecting, the codes {@code AppUtils3.getMqttErrorMessage} names.
 * <p>
 * A packet on the wire is one JSON object: {@code type} (a {@link MessageType}), the ids and
 * times of {@link MTMqttPublishParameters}, and {@code payload}/{@code cookies} as Base64. An
 * arriving packet reaches the message-arrived callback as an {@link MTMqttMessage} whose
 * {@code payloadObject} is the decoded {@link Message}.
 */
@Keep
public class MTMqttClient {
    public static final int CODE_NULL_PARAMETER = -2;
    public static final int CODE_DISCONNECTED = -100;
    public static final int CODE_CONNECTING = -101;

    private final String serverURI;
    private final String clientId;
    private final Context context;
    private MqttAsyncClient client;
    private MqttConnectOptions lastOptions;
    private volatile boolean connecting;

    private volatile MTMqttStatusCallback statusCallback;
    private volatile MTMqttMessageArrivedCallback messageArrivedCallback;
    private volatile MTMqttDeliveryCompleteCallback deliveryCompleteCallback;
    private volatile MTMqttCommandCallback commandCallback;
    private boolean traceEnabled;

    /**
     * @param persistence kept for the caller's signature; messages in flight are held in memory
     */
    public MTMqttClient(String serverURI, String clientId, int persistence, Context context) {
        this.serverURI = serverURI;
        this.clientId = clientId;
        this.context = context;
    }

    public String obtainMqttClientId() {
        return clientId;
    }

    public void setStatusCallback(MTMqttStatusCallback callback) {
        this.statusCallback = callback;
    }

    public void setMessageArrivedCallbacks(MTMqttMessageArrivedCallback callback) {
        this.messageArrivedCallback = callback;
    }

    public void setDeliveryCompleteCallbacks(MTMqttDeliveryCompleteCallback callback) {
        this.deliveryCompleteCallback = callback;
    }

    public void setCommandCallback(MTMqttCommandCallback callback) {
        this.commandCallback = callback;
    }

    public void setMQTTTraceLevel(boolean enabled, String level) {
        this.traceEnabled = enabled;
    }

    public synchronized boolean isConnect() {
        return client != null && client.isConnected();
    }

    /**
     * Starts connecting and returns at once: 0 when the attempt started, else an error code. The
     * result arrives through the command callback ("connect") and the status callback.
     * Without {@code sslParameters} an {@code ssl://} address is reached over plain TCP, since
     * there is nothing to set up TLS with.
     */
    public synchronized int connect(MTMqttConnectParameters parameters) {
        if (parameters == null) {
            return CODE_NULL_PARAMETER;
        }
        if (connecting) {
            return CODE_CONNECTING;
        }
        try {
            if (client == null) {
                String uri = serverURI;
                if (parameters.sslParameters == null && uri != null && uri.startsWith("ssl://")) {
                    uri = "tcp://" + uri.substring("ssl://".length());
                }
                client = new MqttAsyncClient(uri, clientId, new MemoryPersistence());
                client.setCallback(new PahoCallback());
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(parameters.cleansession != 0);
            options.setAutomaticReconnect(parameters.automaticReconnect != 0);
            if (parameters.keepAliveInterval > 0) {
                options.setKeepAliveInterval(parameters.keepAliveInterval);
            }
            if (parameters.connectTimeout > 0) {
                options.setConnectionTimeout(parameters.connectTimeout);
            }
            if (parameters.maxInflight > 0) {
                options.setMaxInflight(parameters.maxInflight);
            }
            if (parameters.maxRetryInterval > 0) {
                options.setMaxReconnectDelay(parameters.maxRetryInterval * 1000);
            }
            if (parameters.username != null) {
                options.setUserName(parameters.username);
            }
            if (parameters.password != null) {
                options.setPassword(parameters.password.toCharArray());
            }
            lastOptions = options;
            connecting = true;
            client.connect(options, null, new CommandListener("connect", null));
            return 0;
        } catch (MqttException e) {
            connecting = false;
            return e.getReasonCode();
        } catch (IllegalArgumentException e) {
            connecting = false;
            return CODE_NULL_PARAMETER;
        }
    }

    /**
     * Connects again with the options of the last {@link #connect}; failures go to the command
     * callback as "reConnect".
     */
    public synchronized int reConnect() {
        if (client == null || lastOptions == null) {
            return CODE_DISCONNECTED;
        }
        if (client.isConnected()) {
            return 0;
        }
        try {
            connecting = true;
            client.connect(lastOptions, null, new CommandListener("reConnect", null));
            return 0;
        } catch (MqttException e) {
            connecting = false;
            return e.getReasonCode();
        }
    }

    public synchronized int disconnect(MTMqttDisconnectParameters parameters) {
        if (client == null || !client.isConnected()) {
            return CODE_DISCONNECTED;
        }
        try {
            client.disconnect(null, new CommandListener("disconnect", null));
            return 0;
        } catch (MqttException e) {
            return e.getReasonCode();
        }
    }

    /**
     * Closes the connection and frees the client; this object can't connect again.
     */
    public synchronized void release() {
        MqttAsyncClient c = client;
        client = null;
        connecting = false;
        if (c == null) {
            return;
        }
        try {
            if (c.isConnected()) {
                c.disconnectForcibly(0, 1000);
            }
            c.close();
        } catch (MqttException e) {
            IMLog.logError("release: " + e);
        }
    }

    /**
     * @param listener not called by the client: arriving messages go to the message-arrived
     *                 callback, which hands them on to the app's listener
     */
    public int subscribe(String topic, int qos, MessageListener listener) {
        if (topic == null) {
            return CODE_NULL_PARAMETER;
        }
        return subscribeMany(new String[]{topic}, new int[]{qos}, listener);
    }

    public synchronized int subscribeMany(String[] topics, int[] qos, MessageListener listener) {
        if (topics == null || qos == null || topics.length != qos.length) {
            return CODE_NULL_PARAMETER;
        }
        if (client == null || !client.isConnected()) {
            return CODE_DISCONNECTED;
        }
        try {
            client.subscribe(topics, qos, null, new CommandListener("subscribe", topics));
            return 0;
        } catch (MqttException e) {
            return e.getReasonCode();
        }
    }

    public synchronized int unsubscribeMany(String[] topics) {
        if (topics == null) {
            return CODE_NULL_PARAMETER;
        }
        if (client == null || !client.isConnected()) {
            return CODE_DISCONNECTED;
        }
        try {
            client.unsubscribe(topics, null, new CommandListener("unsubscribe", topics));
            return 0;
        } catch (MqttException e) {
            return e.getReasonCode();
        }
    }

    /**
     * Publishes one packet to {@code parameters.topicName} and sets {@code parameters.token} to
     * the MQTT message id. {@code mode} says what the packet is (0 chat, 1 pull, 2 read receipt);
     * the packet's {@code messageType} already carries it.
     */
    public synchronized int publish(MTMqttPublishParameters parameters, int mode) {
        if (parameters == null || parameters.topicName == null) {
            return CODE_NULL_PARAMETER;
        }
        if (client == null || !client.isConnected()) {
            return CODE_DISCONNECTED;
        }
        try {
            MqttMessage message = new MqttMessage(encode(parameters).getBytes(StandardCharsets.UTF_8));
            message.setQos(parameters.qos);
            message.setRetained(parameters.retained != 0);
            String[] topics = {parameters.topicName};
            CommandListener listener = new CommandListener("pubish", topics);
            IMqttDeliveryToken token = client.publish(parameters.topicName, message, null, listener);
            parameters.token = token.getMessageId();
            return 0;
        } catch (MqttException e) {
            return e.getReasonCode();
        } catch (JSONException e) {
            return CODE_NULL_PARAMETER;
        }
    }

    static String encode(MTMqttPublishParameters p) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", p.messageType);
        json.put("createdAt", p.createAt);
        json.putOpt("packageId", p.packageId);
        json.putOpt("messageId", p.messageId);
        json.putOpt("senderId", p.senderId);
        json.putOpt("receiverId", p.receiverId);
        json.putOpt("sessionId", p.sessionId);
        json.put("sessionType", p.sessionType);
        json.put("normalType", p.normalMessageType);
        json.put("eventType", p.eventMessageType);
        json.putOpt("maxReadedId", p.maxReadedId);
        json.putOpt("readedUid", p.readedUid);
        json.putOpt("signalId", p.signalId);
        json.putOpt("preMessageId", p.preMessageId);
        json.putOpt("maxMessageId", p.maxMessageId);
        if (p.payload != null) {
            json.put("payload", Base64.encodeToString(p.payload, Base64.NO_WRAP));
        }
        if (p.cookies != null) {
            json.put("cookies", Base64.encodeToString(p.cookies, Base64.NO_WRAP));
        }
        if (p.pullInfoList != null) {
            JSONArray pulls = new JSONArray();
            for (FetchSessionMessage f : p.pullInfoList) {
                JSONObject item = new JSONObject();
                item.put("fetchCount", f.fetchCount);
                item.putOpt("minMessageId", f.minMessageId);
                item.putOpt("maxMessageId", f.maxMessageId);
                item.putOpt("pullId", f.pullId);
                item.put("sessionType", f.sessionType);
                pulls.put(item);
            }
            json.put("pullInfo", pulls);
        }
        return json.toString();
    }

    /**
     * Reads one packet; null when it isn't one.
     */
    static Message decode(byte[] bytes) {
        JSONObject json;
        try {
            json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
        int type = json.optInt("type", -1);
        if (type < 0 || type >= MessageType.values().length) {
            return null;
        }
        String packageId = json.optString("packageId", null);
        String messageId = json.optString("messageId", null);
        if (messageId == null) {
            // a packet straight from another client carries no server id yet: its package id
            // names it
            messageId = packageId;
        }
        byte[] payload = json.has("payload") ? Base64.decode(json.optString("payload"), Base64.NO_WRAP) : null;
        BasePayLoad payLoad = new BasePayLoad();
        if (payload != null) {
            payLoad._sdk_payload = new String(payload, StandardCharsets.UTF_8);
        }
        int sessionType = json.optInt("sessionType");
        String senderId = json.optString("senderId", null);
        String receiverId = json.optString("receiverId", null);
        Object typed = null;
        if (type == MessageType.Normal.type) {
            typed = new NormalMessage(senderId, receiverId, json.optString("sessionId", null),
                    json.optInt("normalType"), sessionType, payLoad);
        } else if (type == MessageType.Event.type) {
            typed = new EventMessage(senderId, receiverId, messageId, json.optInt("eventType"), sessionType, payLoad);
        } else if (type == MessageType.Signal.type) {
            typed = new SignalMessage(senderId, receiverId, json.optString("signalId", null),
                    json.optString("preMessageId", null), json.optString("maxMessageId", null), sessionType, payLoad);
        } else if (type == MessageType.Readed.type) {
            typed = new ReadedMessage(json.optString("readedUid", null), sessionType);
        } else if (type == MessageType.Reply.type) {
            typed = new ReplyMessage(messageId, json.optInt("code"), json.optString("reason", null), packageId,
                    json.optString("sessionId", null), json.optString("preMessageId", null));
        }
        byte[] cookies = json.has("cookies") ? Base64.decode(json.optString("cookies"), Base64.NO_WRAP) : null;
        return new Message(json.optLong("createdAt"), json.optLong("expiredAt"), messageId, type, typed,
                packageId, json.optString("maxReadedId", null), cookies);
    }

    private final class PahoCallback implements MqttCallbackExtended {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            connecting = false;
            MTMqttStatusCallback callback = statusCallback;
            if (callback != null) {
                callback.onConnected(serverURI);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            MTMqttStatusCallback callback = statusCallback;
            if (callback != null) {
                callback.onConnectionLost(serverURI);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            Message decoded = decode(message.getPayload());
            if (traceEnabled) {
                IMLog.logDebug("messageArrived " + topic + " " + decoded);
            }
            MTMqttMessageArrivedCallback callback = messageArrivedCallback;
            if (decoded == null || callback == null) {
                return;
            }
            MTMqttMessage mqttMessage = new MTMqttMessage();
            mqttMessage.payloadlen = message.getPayload().length;
            mqttMessage.qos = message.getQos();
            mqttMessage.retained = message.isRetained() ? 1 : 0;
            mqttMessage.dup = message.isDuplicate() ? 1 : 0;
            mqttMessage.msgid = message.getId();
            mqttMessage.msgType = decoded.type;
            mqttMessage.payloadObject = decoded;
            callback.onMessageArrived(topic, mqttMessage);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            MTMqttDeliveryCompleteCallback callback = deliveryCompleteCallback;
            if (callback != null) {
                callback.onDeliveryComplete(token.getMessageId());
            }
        }
    }

    private final class CommandListener implements IMqttActionListener {
        private final String command;
        private final String[] topics;

        CommandListener(String command, String[] topics) {
            this.command = command;
            this.topics = topics;
        }

        @Override
        public void onSuccess(IMqttToken token) {
            if ("connect".equals(command) || "reConnect".equals(command)) {
                connecting = false;
            }
            if ("disconnect".equals(command)) {
                MTMqttStatusCallback status = statusCallback;
                if (status != null) {
                    status.onDisconnected(serverURI);
                }
            }
            MTMqttCommandCallback callback = commandCallback;
            if (callback != null) {
                callback.onSuccess(command, token.getMessageId());
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            if ("connect".equals(command) || "reConnect".equals(command)) {
                connecting = false;
            }
            int code = exception instanceof MqttException ? ((MqttException) exception).getReasonCode() : -1;
            MTMqttCommandCallback callback = commandCallback;
            if (callback != null) {
                callback.onFailure(command, code, String.valueOf(exception), token.getMessageId(), topics);
            }
        }
    }
}
