package app.im.topic;

import androidx.annotation.Nullable;

import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;
import com.renvozo.mqtt.msg.PullMessage;
import com.renvozo.mqtt.msg.ReqMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import im.message.HasReadMessage;
import im.message.PublishMessage;

/**
 * The requests this device has published and not yet seen answered, and the topic handlers that
 * publish them. A publish is kept by its MQTT token; its package id (= its identify) points at the
 * token. The server's reply, a failed delivery or a pull answer finds the request through these.
 * The several names of each table are the names its callers use for the same table.
 */
public final class PendingMessages {
    /** token → request (a chat, a pull). */
    public static final Map<Integer, ReqMessage> tokenMessages = new ConcurrentHashMap<>();
    public static final Map<Integer, ReqMessage> messageByToken = tokenMessages;
    public static final Map<Integer, ReqMessage> pendingMessages = tokenMessages;

    /** package id → token, for every request published from this device. */
    public static final Map<String, Integer> packageIdToToken = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, Integer> packageIdMapToken = packageIdToToken;
    public static final Map<String, Integer> messageTokens = packageIdToToken;
    public static final Map<String, Integer> pullTokens = packageIdToToken;
    public static final Map<String, Integer> pendingRequests = packageIdToToken;

    /** identify → token, for chats still waiting for their send result. */
    public static final Map<String, Integer> identifyToToken = new ConcurrentHashMap<>();
    public static final Map<String, Integer> identifyTokens = identifyToToken;
    public static final Map<String, Integer> identifyMap = identifyToToken;

    /** package id → time it was given up on; a late reply for it is dropped. */
    public static final Map<String, Long> timeoutPackages = new ConcurrentHashMap<>();

    private PendingMessages() {
    }

    @Nullable
    public static ReqMessage getRequest(@Nullable String packageId) {
        if (packageId == null) {
            return null;
        }
        Integer token = packageIdToToken.get(packageId);
        return token == null ? null : tokenMessages.get(token);
    }

    @Nullable
    public static ReqMessage getMessageByPackageId(@Nullable String packageId) {
        return getRequest(packageId);
    }

    /** True when the packet with this package id was published by this device. */
    public static boolean isSentFromThisDevice(@Nullable String packageId) {
        return packageId != null && packageIdToToken.containsKey(packageId);
    }

    public static TopicHandler createHandler(IMTopicType type, IMBuilder builder) {
        switch (type) {
            case PRIVATE_TOPIC:
                return new PrivateChatTopic(builder);
            case SYS_MESSAGE_TOPIC:
                return new SystemTopic(builder);
            case GROUP_TOPIC:
                return new GroupTopicHandler(builder);
            case SIGNAL_TOPIC:
                return new SignalTopic(builder);
            case ALL_TOPIC:
            default:
                return new AllTopic(builder);
        }
    }

    public static Topic forTopic(IMTopicType type, IMBuilder builder) {
        return new Topic(createHandler(type, builder));
    }

    public static TopicHandler getTopic(IMTopicType type, IMBuilder builder) {
        return createHandler(type, builder);
    }

    /** One topic handler, with the verbs the flow tasks use. */
    public static final class Topic {
        public final TopicHandler handler;

        Topic(TopicHandler handler) {
            this.handler = handler;
        }

        public int publish(MTMqttClient client, PublishMessage message) {
            return handler.publish(client, message);
        }

        public int pull(MTMqttClient client, PullMessage message) {
            return handler.pullMessage(client, message);
        }

        public void publishHasRead(MTMqttClient client, HasReadMessage message) {
            handler.acknowledge(client, message);
        }

    }
}
