/*
 * Sends signalling messages over MQTT on a per-user topic built from the builder's productId and a
 * user id. pullMessage publishes a Pull request on the current login user's topic. publish
 * converts a PublishMessage through MessageTransform and sends it on the receiver's topic. After a
 * successful send, both record the message in the shared PendingMessages maps under the token read
 * back from params; a failed publish is reported to the IMClient singleton instead. subscribe and
 * the two unsubscribe methods return -999 without calling the client's subscribe or unsubscribe.
 */
package app.im.topic;

import app.misc.util.AppUtils3;
import app.mqtt.listener.MessageListener;
import im.message.HasReadMessage;
import im.message.PublishMessage;
import app.mqtt.dispatch.IMClient;
import im.topic.type.TopicTypeAdapter;
import app.signal.transform.MessageTransform;
import app.outline.StringFormatter;
import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.msg.PullMessage;
import com.renvozo.mqtt.params.MTMqttPublishParameters;
import kotlin.jvm.internal.Intrinsics;

/**
 * 信令通道，负责信令消息的拉取与发送。
 * <p>
 * /topic/signal/v2/{productId}/{userId}
 */
public final class SignalTopic implements TopicHandler {


    /**
     * Returns -999 whatever the arguments; neither the client nor the listener is touched.
     */
    @Override
    public int subscribe(MTMqttClient mqttClient, MessageListener listener) {
        // 信令通道不在此订阅
        return -999;
    }

    @Override
    public void acknowledge(MTMqttClient mqttClient, HasReadMessage readMessage) {

    }

    @Override
    public int pullMessage(MTMqttClient mqttClient, PullMessage pullMessage) {
        // Its result is not used here, so the pull goes ahead whatever it reports.
        AppUtils3.getSubscribeStatus(mqttClient);

        // -999 comes back unchanged when pullMessage is null, the same code the other methods
        // return when they send nothing.
        int result = -999;
        if (pullMessage != null) {
            MTMqttPublishParameters params = new MTMqttPublishParameters();

            if (IMLog.enabled) {
                IMLog.logDebug("IMSignalTopic.pullMessage() start... message:" + pullMessage + " , it.currentLoginUserId=" + pullMessage.getCurrentLoginUserId() + " ");
            }
            // The topic ends with the current login user rather than a receiver: productId "p1"
            // and user "u9" give "/topic/signal/v2/p1/u9", which is also stored on the message as
            // its origin topic.
            params.topicName = StringFormatter.format(new Object[]{builder.productId, pullMessage.getCurrentLoginUserId()}, 2, "/topic/signal/v2/%s/%s", "java.lang.String.format(format, *args)");
            pullMessage.setOriginTopicName(params.topicName);
            // The message's identify becomes packageId, the key written to packageIdToToken on
            // success.
            params.packageId = pullMessage.getIdentify();
            params.createAt = System.currentTimeMillis();
            params.qos = 1;
            params.retained = 0;
            // Marks the packet as a Pull request carrying the message's pull info list and session
            // type; no payload is set on this path.
            params.messageType = MessageType.Pull.type;
            params.pullInfoList = pullMessage.pullInfoList;
            params.sessionType = pullMessage.sessionType;
            if (IMLog.enabled) {
                IMLog.logDebug("IMSignalTopic.pullMessage() start... message:" + pullMessage + " , params=" + params + " ");
            }
            // The second argument is 1 here but 0 in publish; the int result is both tested with
            // isSuccessCode and returned as is.
            result = mqttClient.publish(params, 1);
            boolean successCode = AppUtils3.isSuccessCode(result);
            if (successCode) {
                // Only a successful pull is recorded, keyed by params.token as read after publish;
                // a failed one leaves no entry.
                PendingMessages.messageByToken.put(params.token, pullMessage);
                PendingMessages.packageIdToToken.put(params.packageId, params.token);
                if (IMLog.enabled) {
                    StringFormatter.logWithToken(StringFormatter.newBuilder("IMSignalTopic.pullMessage put into packageIdMapToken, identify=").append(params.packageId).append(" , token= "), params.token);
                }
            }
            if (IMLog.enabled) {
                IMLog.logDebug(StringFormatter.newBuilder("IMSignalTopic.pullMessage() finish! token = [").append(params.token).append("], result = ").append(result).toString());
            }
        }
        return result;
    }

    @Override
    public int publish(MTMqttClient mqttClient, PublishMessage publishMessage) {
        // As in pullMessage, the result of this call is not used.
        AppUtils3.getMqttStatus(mqttClient);
        int result = -999;

        if (publishMessage != null) {
            // Uses the receiver id, not the login user: product "p1" and receiver "r7" give
            // "/topic/signal/v2/p1/r7".
            String topicName = StringFormatter.format(new Object[]{builder.productId, publishMessage.receiverId}, 2, "/topic/signal/v2/%s/%s", "java.lang.String.format(format, *args)");
            // needTopic true makes buildPublishParameters copy this topic and set qos 1 and
            // retained 0; it also writes the chosen messageType back onto publishMessage.
            MTMqttPublishParameters params = MessageTransform.buildPublishParameters(builder, publishMessage, true, topicName, new TopicTypeAdapter(IMTopicType.GROUP_TOPIC));
            publishMessage.setOriginTopicName(params.topicName);
            if (IMLog.enabled) {
                IMLog.logDebug("IMSignalTopic.publish call(). publishMessage =" + publishMessage);
            }
            result = mqttClient.publish(params, 0);
            if (IMLog.enabled) {
                StringBuilder sb = StringFormatter.newBuilder("IMSignalTopic.publish() called with: token = [");
                StringFormatter.appendResult(sb, params.token, "], result = ", result, ", packageId = ");
                IMLog.logDebug(sb.append(publishMessage.getIdentify()).toString());
            }
            // On failure, the topic, a null second argument, the message and the error code go to
            // handleSendResult, and nothing is put in PendingMessages.
            if (!AppUtils3.isSuccessCode(result)) {

                //error callback
                if (IMClient.instance == null) {
                    // Creates the singleton lazily, rechecking inside the lock on the class so a
                    // thread that waited does not build a second one.
                    synchronized (IMClient.class) {
                        if (IMClient.instance == null) {
                            IMClient.instance = new IMClient(null);
                        }
                    }
                }
                IMClient instance = IMClient.instance;
                Intrinsics.checkNotNull(instance);
                instance.handleSendResult(params.topicName, null, publishMessage, result);
            } else {
                //success callback
                PendingMessages.messageByToken.put(params.token, publishMessage);
                // Unlike pullMessage, the identify is mapped to the token in both packageIdToToken
                // and identifyToToken.
                PendingMessages.packageIdToToken.put(publishMessage.getIdentify(), params.token);
                PendingMessages.identifyToToken.put(publishMessage.getIdentify(), params.token);
                if (IMLog.enabled) {
                    StringFormatter.logWithToken(StringFormatter.newBuilder("IMSignalTopic.publish put into packageIdMapToken, identify=")
                            .append(publishMessage.getIdentify())
                            .append(" , token= ")
                            .append(params.token)
                            .append(" , msgType= "), publishMessage.messageType);
                }
            }
        }

        return result;
    }

    /**
     * Supplies productId for both topic patterns and is passed whole to MessageTransform.
     */
    private final IMBuilder builder;

    public SignalTopic(IMBuilder builder) {
        // Rejects a null builder with an exception, so later productId reads cannot meet a null
        // builder.
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.builder = builder;
    }

    @Override
    public int unsubscribeGroups(MTMqttClient client, MessageListener listener, String... groupIds) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(groupIds, "groupIds");
        // Only the status query runs; no group is left, and -999 is returned.
        AppUtils3.queryGroupStatus(client, groupIds);
        int result = -999;
        return result;
    }

    @Override
    public int unsubscribe(MTMqttClient client, String... topicId) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(topicId, "topicId");
        // As with groups, only the status query runs, and -999 is returned.
        AppUtils3.queryTopicStatus(client, topicId);
        int result = -999;
        return result;
    }


}
