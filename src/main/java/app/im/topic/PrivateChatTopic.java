/*
 * Handles one-to-one chat over private topics of the form /topic/private/v2/<productId>/<userId>.
 * The client subscribes only to the current user's topic. Chat messages go to the receiver's
 * topic, read receipts to the sender's topic and pull requests to the user's own topic. Accepted
 * chat messages and pulls are recorded in the PendingMessages maps under the token left in the
 * publish parameters, while a chat message whose publish fails goes straight to the shared
 * IMClient. The unsubscribe methods only run status queries and return -999.
 */
package app.im.topic;

import app.misc.util.AppUtils3;

import app.mqtt.dispatch.ConnectInfo;
import app.mqtt.dispatch.IMClient;

import app.mqtt.listener.MessageListener;

import app.signal.transform.MessageTransform;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.manager.topic.IMTopicType;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.msg.PullMessage;
import com.renvozo.mqtt.params.MTMqttPublishParameters;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import im.message.HasReadMessage;
import im.message.PublishMessage;

import im.topic.type.TopicTypeAdapter;

import java.util.Arrays;

public final class PrivateChatTopic implements TopicHandler {
    /**
     * Has no members; its constructor ignores the marker argument.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * productId and userInfo are read from the builder at each call, so changes made after
     * construction reach new topic names.
     */
    public final IMBuilder builder;

    public PrivateChatTopic(IMBuilder iMBuilder) {
        Intrinsics.checkNotNullParameter(iMBuilder, "builder");
        this.builder = iMBuilder;
    }

    @Override
    public int subscribe(MTMqttClient client, MessageListener messageListener) {
        Intrinsics.checkNotNullParameter(client, "mqttClient");
        IMBuilder iMBuilder = this.builder;
        ConnectInfo connectInfo = iMBuilder.userInfo;
        // With no userInfo the id is null and the topic ends in "null", as in
        // "/topic/private/v2/p1/null"; nothing is logged for this case.
        String userId = connectInfo != null ? connectInfo.getUserId() : null;
        String topicName = String.format("/topic/private/v2/%s/%s", Arrays.copyOf(new Object[]{iMBuilder.productId, userId}, 2));
        Intrinsics.checkNotNullExpressionValue(topicName, "java.lang.String.format(format, *args)");
        // Subscribes to one topic at QoS 1; the client's code is returned unchanged.
        return client.subscribe(topicName, 1, messageListener);
    }

    @Override
    public void acknowledge(MTMqttClient client, HasReadMessage hasReadMessage) {
        Intrinsics.checkNotNullParameter(client, "mqttClient");
        // A null receipt is ignored. Otherwise the receipt goes to its sender's private topic, and
        // that name is also stored on it as its origin topic.
        if (hasReadMessage != null) {
            MTMqttPublishParameters params = new MTMqttPublishParameters();
            hasReadMessage.setOriginTopicName(params.topicName = String.format("/topic/private/v2/%s/%s", this.builder.productId, hasReadMessage.senderId));
            params.senderId = hasReadMessage.senderId;
            params.maxReadedId = hasReadMessage.maxReadedId;
            params.receiverId = hasReadMessage.receiverId;
            params.createAt = System.currentTimeMillis();
            params.qos = 1;
            params.retained = 0;
            params.messageType = MessageType.Readed.type;
            params.readedUid = hasReadMessage.readedUid;
            params.sessionType = hasReadMessage.sessionType;
            params.packageId = hasReadMessage.getIdentify();
            // Receipts pass 2 here, against 1 for pulls and 0 for chat publishes. The receipt is
            // not kept in PendingMessages, and its result is only logged.
            int result = client.publish(params, 2);
            if (IMLog.enabled) {
                IMLog.logDebug("IMPrivateChatTopic.publishHasReadMessage() called with: token = [" + params.token + "], result = " + result);
            }
        }
    }

    @Override
    public int pullMessage(MTMqttClient client, PullMessage pullMessage) {
        Intrinsics.checkNotNullParameter(client, "mqttClient");
        // Runs before the null check, and its result is not used.
        AppUtils3.getSubscribeStatus(client);
        // A null pull message returns -999 without publishing.
        if (pullMessage == null) {
            return -999;
        }
        MTMqttPublishParameters params = new MTMqttPublishParameters();
        // Pulls go to the logged-in user's own topic: productId "p1" and user "u7" give
        // "/topic/private/v2/p1/u7".
        String topicName = String.format("/topic/private/v2/%s/%s", Arrays.copyOf(new Object[]{this.builder.productId, pullMessage.getCurrentLoginUserId()}, 2));
        Intrinsics.checkNotNullExpressionValue(topicName, "java.lang.String.format(format, *args)");
        pullMessage.setOriginTopicName(params.topicName = topicName);
        // packageId, the message's identify, becomes the packageIdToToken key on success.
        params.packageId = pullMessage.getIdentify();
        params.createAt = System.currentTimeMillis();
        params.qos = 1;
        params.retained = 0;
        params.messageType = MessageType.Pull.type;
        params.pullInfoList = pullMessage.pullInfoList;
        params.sessionType = pullMessage.sessionType;
        if (IMLog.enabled) {
            IMLog.logDebug("IMPrivateChatTopic.pullMessage() start... message:" + pullMessage + " , params=" + params + " ");
        }
        int result = client.publish(params, 1);
        // Only a success code registers the pull, under its token and packageId; identifyToToken
        // is left alone.
        if (AppUtils3.isSuccessCode(result)) {
            PendingMessages.tokenMessages.put(params.token, pullMessage);
            PendingMessages.packageIdToToken.put(params.packageId, params.token);
            if (IMLog.enabled) {
                StringBuilder sb = new StringBuilder("IMPrivateChatTopic.pullMessage put into packageIdMapToken, identify=");
                sb.append(params.packageId);
                sb.append(" , token= ");
                sb.append(params.token);
                IMLog.logDebug(sb.toString());
            }
        }
        if (IMLog.enabled) {
            StringBuilder sb = new StringBuilder("IMPrivateChat.pullMessage() finish !: token = [");
            sb.append(params.token);
            sb.append("], result = ");
            sb.append(result);
            IMLog.logDebug(sb.toString());
        }
        return result;
    }

    @Override
    public int publish(MTMqttClient client, PublishMessage publishMessage) {
        Intrinsics.checkNotNullParameter(client, "mqttClient");
        // Its result is not used, and it runs even for a null message.
        AppUtils3.getMqttStatus(client);
        if (publishMessage == null) {
            return -999;
        }
        IMBuilder iMBuilder = this.builder;
        // The parameters are built for the receiver's topic with a PRIVATE_TOPIC adapter. For
        // example, receiverId "u9" under "p1" gives "/topic/private/v2/p1/u9".
        MTMqttPublishParameters params = MessageTransform.buildPublishParameters(iMBuilder, publishMessage, true, String.format("/topic/private/v2/%s/%s", iMBuilder.productId, publishMessage.receiverId), new TopicTypeAdapter(IMTopicType.PRIVATE_TOPIC));
        publishMessage.setOriginTopicName(params.topicName);
        if (IMLog.enabled) {
            IMLog.logDebug("IMPrivateChatTopic.publish() -> publishParameters =" + params);
        }
        int result = client.publish(params, 0);
        if (IMLog.enabled) {
            IMLog.logDebug("IMPrivateChatTopic.publish() called with: token = [" + params.token + "], result = " + result + ", packageId = " + publishMessage.getIdentify());
        }
        // On a non-success code, the message, its topic and the code go straight to
        // IMClient.handleSendResult and nothing is tracked.
        if (!AppUtils3.isSuccessCode(result)) {
            // Creates the shared IMClient on first use. The second check under the class lock
            // stops two racing threads from each making one.
            if (IMClient.instance == null) {
                synchronized (IMClient.class) {
                    if (IMClient.instance == null) {
                        IMClient.instance = new IMClient(null);
                    }
                }
            }
            IMClient iMClient = IMClient.instance;
            Intrinsics.checkNotNull(iMClient);
            iMClient.handleSendResult(params.topicName, null, publishMessage, result);
        } else {
            // On success all three maps are filled. packageIdToToken and identifyToToken share the
            // same key, the message's identify, and the same token.
            PendingMessages.tokenMessages.put(params.token, publishMessage);
            PendingMessages.packageIdToToken.put(publishMessage.getIdentify(), params.token);
            PendingMessages.identifyToToken.put(publishMessage.getIdentify(), params.token);
        }
        return result;
    }

    @Override
    public int unsubscribeGroups(MTMqttClient client, MessageListener messageListener, String... groupIds) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(groupIds, "groupIds");
        // Only queries group status for the ids and always returns -999; the listener is unused.
        AppUtils3.queryGroupStatus(client, groupIds);
        return -999;
    }

    @Override
    public int unsubscribe(MTMqttClient client, String... topicIds) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(topicIds, "topicId");
        // Only queries topic status for the ids and always returns -999.
        AppUtils3.queryTopicStatus(client, topicIds);
        return -999;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
