/*
 * Subscribes one client to a product-wide system topic and to the current user's private chat
 * topic. It also sends chat messages, pull requests and read receipts to private topics built from
 * the builder's productId. Topic names come from the Companion helpers, which read productId and
 * the user id from the builder at each call. publish and pullMessage record each accepted message
 * in the PendingMessages maps under the token left in the publish parameters, while a chat message
 * whose publish fails goes straight to the shared IMClient. The two unsubscribe methods only run
 * status queries and return -999.
 */
package app.im.topic;

import android.text.TextUtils;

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

public final class AllTopic implements TopicHandler {
    /**
     * The static name helpers take this instance as their first argument but do not read it.
     */
    public static final Companion Companion = new Companion(null);
    // QoS for the system topic and the chat topic, in that order
    public static final int[] qosLevels = {1, 1};

    /**
     * The builder is fixed at construction, but its productId and userInfo are read each time a
     * topic name is built, so later changes on the builder show up in new names.
     */
    public final IMBuilder builder;
    /**
     * Holds the topics in subscription order: system topic first, chat topic second, matching
     * qosLevels. Set by the constructor and rebuilt by every subscribe call.
     */
    public String[] topics;

    @Override
    public int subscribe(MTMqttClient client, MessageListener messageListener) {
        // Throws before any work when the client is null; a null listener is passed on unchecked.
        Intrinsics.checkNotNullParameter(client, "mqttClient");
        // The names are recomputed so that a user id set after construction is used. With
        // productId "p1" and user "u7" the array becomes {"/topic/system/v2/p1",
        // "/topic/private/v2/p1/u7"}.
        String[] topicNames = new String[2];
        Companion companion = AllTopic.Companion;
        topicNames[0] = Companion.getSystemTopicName(companion, this.builder);
        topicNames[1] = Companion.getChatTopicName(companion, this.builder);
        this.topics = topicNames;
        if (IMLog.enabled) {
            IMLog.logDebug("/// IMAllTopic.subscribe() called with: topicArray=" + topicNames[1]);
        }
        // Both topics go in one subscribeMany call at QoS 1 each, and the client's code is
        // returned unchanged.
        return client.subscribeMany(this.topics, qosLevels, messageListener);
    }

    @Override
    public void acknowledge(MTMqttClient client, HasReadMessage hasReadMessage) {
        Intrinsics.checkNotNullParameter(client, "mqttClient");
        // A null receipt is ignored without a log line. Otherwise the receipt goes to the private
        // topic of its senderId, and that name is also stored on the receipt as its origin topic.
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
            // The second argument is 2 for receipts, against 1 for pulls and 0 for chat messages.
            // The receipt is not added to PendingMessages, and its result is only logged.
            int result = client.publish(params, 2);
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.publishHasReadMessage() called with: token = [" + params.token + "], result = " + result);
            }
        }
    }

    @Override
    public int pullMessage(MTMqttClient client, PullMessage pullMessage) {
        int result;
        Intrinsics.checkNotNullParameter(client, "mqttClient");
        // Runs before the null check, so it happens even when no pull message is given; its result
        // is not used.
        AppUtils3.getSubscribeStatus(client);
        // A null pull message returns -999 without publishing.
        if (pullMessage == null) {
            result = -999;
        } else {
            MTMqttPublishParameters params = new MTMqttPublishParameters();
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.pullMessage() start... message:" + pullMessage + " , it.currentLoginUserId=" + pullMessage.getCurrentLoginUserId() + " ");
            }
            // The pull targets the logged-in user's own private topic: productId "p1" and user
            // "u7" give "/topic/private/v2/p1/u7".
            String topicName = String.format("/topic/private/v2/%s/%s", Arrays.copyOf(new Object[]{this.builder.productId, pullMessage.getCurrentLoginUserId()}, 2));
            Intrinsics.checkNotNullExpressionValue(topicName, "java.lang.String.format(format, *args)");
            pullMessage.setOriginTopicName(params.topicName = topicName);
            // packageId is the message's identify and becomes the key in packageIdToToken below.
            params.packageId = pullMessage.getIdentify();
            params.createAt = System.currentTimeMillis();
            params.qos = 1;
            params.retained = 0;
            params.messageType = MessageType.Pull.type;
            params.pullInfoList = pullMessage.pullInfoList;
            params.sessionType = pullMessage.sessionType;
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.pullMessage() start... message:" + pullMessage + " , params=" + params + " ");
            }
            result = client.publish(params, 1);
            // Only a success code registers the pull, by token and by packageId, so a failed pull
            // leaves no pending entry. Unlike publish, nothing goes into identifyToToken.
            if (AppUtils3.isSuccessCode(result)) {
                PendingMessages.tokenMessages.put(params.token, pullMessage);
                PendingMessages.packageIdToToken.put(params.packageId, params.token);
                if (IMLog.enabled) {
                    StringBuilder sb = new StringBuilder("IMAllTopic.pullMessage put into packageIdMapToken, identify=");
                    sb.append(params.packageId);
                    sb.append(" , token= ");
                    sb.append(params.token);
                    IMLog.logDebug(sb.toString());
                }
            }
            if (IMLog.enabled) {
                StringBuilder sb = new StringBuilder("IMAllTopic.pullMessage() finish! token = [");
                sb.append(params.token);
                sb.append("], result = ");
                sb.append(result);
                IMLog.logDebug(sb.toString());
            }
        }
        return result;
    }

    @Override
    public int publish(MTMqttClient client, PublishMessage publishMessage) {
        Intrinsics.checkNotNullParameter(client, "mqttClient");
        // Runs before the null check, and its result is not used.
        AppUtils3.getMqttStatus(client);
        if (publishMessage == null) {
            return -999;
        }
        IMBuilder iMBuilder = this.builder;
        // MessageTransform builds the parameters for the receiver's private topic, with a
        // TopicTypeAdapter for PRIVATE_TOPIC. For example, receiverId "u9" under productId "p1"
        // gives "/topic/private/v2/p1/u9".
        MTMqttPublishParameters params = MessageTransform.buildPublishParameters(iMBuilder, publishMessage, true, String.format("/topic/private/v2/%s/%s", iMBuilder.productId, publishMessage.receiverId), new TopicTypeAdapter(IMTopicType.PRIVATE_TOPIC));
        publishMessage.setOriginTopicName(params.topicName);
        int result = client.publish(params, 0);
        if (IMLog.enabled) {
            IMLog.logDebug("IMAllTopic.publish() called with: token = [" + params.token + "], result = " + result + ", packageId = " + publishMessage.getIdentify());
        }
        // A non-success code hands the message, its topic and the code to
        // IMClient.handleSendResult at once instead of tracking it. A success code records the
        // message in all three PendingMessages maps.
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
            // packageIdToToken and identifyToToken get the same key, the message's identify, and
            // the same token.
            PendingMessages.tokenMessages.put(params.token, publishMessage);
            PendingMessages.packageIdToToken.put(publishMessage.getIdentify(), params.token);
            PendingMessages.identifyToToken.put(publishMessage.getIdentify(), params.token);
            if (IMLog.enabled) {
                StringBuilder sb = new StringBuilder("IMAllTopic.publish put into packageIdMapToken, identify=");
                sb.append(publishMessage.getIdentify());
                sb.append(" , token= ");
                sb.append(params.token);
                sb.append(" , msgType= ");
                sb.append(publishMessage.messageType);
                IMLog.logDebug(sb.toString());
            }
        }
        return result;
    }

    /**
     * The topic array is built eagerly so topics is set before any subscribe. A missing user id is
     * only logged by the chat-name helper and does not stop construction.
     */
    public AllTopic(IMBuilder iMBuilder) {
        Intrinsics.checkNotNullParameter(iMBuilder, "builder");
        this.builder = iMBuilder;
        String[] topicNames = new String[2];
        Companion companion = AllTopic.Companion;
        topicNames[0] = Companion.getSystemTopicName(companion, iMBuilder);
        topicNames[1] = Companion.getChatTopicName(companion, iMBuilder);
        this.topics = topicNames;
    }

    @Override
    public int unsubscribeGroups(MTMqttClient client, MessageListener listener, String... groupIds) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(groupIds, "groupIds");
        // Only passes the ids to a status query and always returns -999; the listener is not used.
        AppUtils3.queryGroupStatus(client, groupIds);
        return -999;
    }

    @Override
    public int unsubscribe(MTMqttClient client, String... topicIds) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(topicIds, "topicId");
        // Only passes the ids to a status query and always returns -999.
        AppUtils3.queryTopicStatus(client, topicIds);
        return -999;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public static final String getChatTopicName(Companion companion, IMBuilder iMBuilder) {
            ConnectInfo connectInfo = iMBuilder.userInfo;
            String userId = connectInfo != null ? connectInfo.getUserId() : null;
            // A null or empty user id is logged as an error but still formatted. String.format
            // prints null as "null", giving "/topic/private/v2/p1/null".
            if (TextUtils.isEmpty(userId)) {
                IMLog.logError("====== IMAllTopic.getChatTopicName -> uid is null, please set valid uid ======");
            }
            String chatTopicName = String.format("/topic/private/v2/%s/%s", iMBuilder.productId, userId);
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.getChatTopicName -> chatTopicName=" + chatTopicName);
            }
            return chatTopicName;
        }

        public static final String getSystemTopicName(Companion companion, IMBuilder iMBuilder) {
            // The name depends only on productId, so every user of product "p1" gets
            // "/topic/system/v2/p1".
            String systemTopicName = String.format("/topic/system/v2/%s", Arrays.copyOf(new Object[]{iMBuilder.productId}, 1));
            Intrinsics.checkNotNullExpressionValue(systemTopicName, "java.lang.String.format(format, *args)");
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.getSystemTopicName -> systemTopicName=" + systemTopicName);
            }
            return systemTopicName;
        }
    }
}
