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

/**
 * Topic handler that subscribes to the product's system topic and the user's private chat topic
 * together. It publishes chats, read receipts and pull requests on private topics.
 */
public final class AllTopic implements TopicHandler {
    public static final Companion Companion = new Companion(null);
    // QoS for the system topic and the chat topic, in that order
    public static final int[] qosLevels = {1, 1};

    public final IMBuilder builder;
    public String[] topics;

    @Override
    public int subscribe(MTMqttClient mTMqttClient, MessageListener messageListener) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "mqttClient");
        // Names are rebuilt on every subscribe rather than reused from the constructor. A user id
        // set on the builder after construction is therefore used here.
        String[] strArr = new String[2];
        Companion companion = AllTopic.Companion;
        strArr[0] = Companion.getSystemTopicName(companion, this.builder);
        strArr[1] = Companion.getChatTopicName(companion, this.builder);
        this.topics = strArr;
        if (IMLog.enabled) {
            IMLog.logDebug("/// IMAllTopic.subscribe() called with: topicArray=" + strArr[1]);
        }
        // topics and qosLevels must keep the same length and order, since entry i of one pairs
        // with entry i of the other.
        return mTMqttClient.subscribeMany(this.topics, qosLevels, messageListener);
    }

    @Override
    public void acknowledge(MTMqttClient mTMqttClient, HasReadMessage hasReadMessage) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "mqttClient");
        if (hasReadMessage != null) {
            MTMqttPublishParameters mTMqttPublishParameters = new MTMqttPublishParameters();
            // Receipts go to the original sender's private topic. For example, product p1 and
            // sender 42 give /topic/private/v2/p1/42. The message also records that name.
            hasReadMessage.setOriginTopicName(mTMqttPublishParameters.topicName = String.format("/topic/private/v2/%s/%s", this.builder.productId, hasReadMessage.senderId));
            mTMqttPublishParameters.senderId = hasReadMessage.senderId;
            mTMqttPublishParameters.maxReadedId = hasReadMessage.maxReadedId;
            mTMqttPublishParameters.receiverId = hasReadMessage.receiverId;
            mTMqttPublishParameters.createAt = System.currentTimeMillis();
            mTMqttPublishParameters.qos = 1;
            mTMqttPublishParameters.retained = 0;
            mTMqttPublishParameters.messageType = MessageType.Readed.type;
            mTMqttPublishParameters.readedUid = hasReadMessage.readedUid;
            mTMqttPublishParameters.sessionType = hasReadMessage.sessionType;
            mTMqttPublishParameters.packageId = hasReadMessage.getIdentify();
            // Receipts publish with mode 2, pulls with 1 and chats with 0. No pending entry is
            // kept for receipts, so their result is only logged.
            int publish = mTMqttClient.publish(mTMqttPublishParameters, 2);
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.publishHasReadMessage() called with: token = [" + mTMqttPublishParameters.token + "], result = " + publish);
            }
        }
    }

    @Override
    public int pullMessage(MTMqttClient mTMqttClient, PullMessage pullMessage) {
        int result;
        Intrinsics.checkNotNullParameter(mTMqttClient, "mqttClient");
        // This runs before the null check, so it happens even when -999 is returned. Its result is
        // discarded.
        AppUtils3.getSubscribeStatus(mTMqttClient);
        if (pullMessage == null) {
            // -999 means no pull message was given, and nothing is published.
            result = -999;
        } else {
            MTMqttPublishParameters mTMqttPublishParameters = new MTMqttPublishParameters();
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.pullMessage() start... message:" + pullMessage + " , it.currentLoginUserId=" + pullMessage.getCurrentLoginUserId() + " ");
            }
            // Pulls go to the logged-in user's own private topic, not to a peer's.
            String format = String.format("/topic/private/v2/%s/%s", Arrays.copyOf(new Object[]{this.builder.productId, pullMessage.getCurrentLoginUserId()}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            pullMessage.setOriginTopicName(mTMqttPublishParameters.topicName = format);
            mTMqttPublishParameters.packageId = pullMessage.getIdentify();
            mTMqttPublishParameters.createAt = System.currentTimeMillis();
            mTMqttPublishParameters.qos = 1;
            mTMqttPublishParameters.retained = 0;
            mTMqttPublishParameters.messageType = MessageType.Pull.type;
            mTMqttPublishParameters.pullInfoList = pullMessage.pullInfoList;
            mTMqttPublishParameters.sessionType = pullMessage.sessionType;
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.pullMessage() start... message:" + pullMessage + " , params=" + mTMqttPublishParameters + " ");
            }
            result = mTMqttClient.publish(mTMqttPublishParameters, 1);
            // Only accepted pulls are tracked: token to message, and package id to token, so later
            // results can be matched back. A failed pull leaves no entry and gets no send-result
            // callback.
            if (AppUtils3.isSuccessCode(result)) {
                PendingMessages.tokenMessages.put(mTMqttPublishParameters.token, pullMessage);
                PendingMessages.packageIdToToken.put(mTMqttPublishParameters.packageId, mTMqttPublishParameters.token);
                if (IMLog.enabled) {
                    StringBuilder sb = new StringBuilder("IMAllTopic.pullMessage put into packageIdMapToken, identify=");
                    sb.append(mTMqttPublishParameters.packageId);
                    sb.append(" , token= ");
                    sb.append(mTMqttPublishParameters.token);
                    IMLog.logDebug(sb.toString());
                }
            }
            if (IMLog.enabled) {
                StringBuilder sb2 = new StringBuilder("IMAllTopic.pullMessage() finish! token = [");
                sb2.append(mTMqttPublishParameters.token);
                sb2.append("], result = ");
                sb2.append(result);
                IMLog.logDebug(sb2.toString());
            }
        }
        return result;
    }

    @Override
    public int publish(MTMqttClient mTMqttClient, PublishMessage publishMessage) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "mqttClient");
        AppUtils3.getMqttStatus(mTMqttClient);
        if (publishMessage == null) {
            return -999;
        }
        IMBuilder iMBuilder = this.builder;
        // Chats go to the receiver's private topic. For example, product p1 and receiver 7 give
        // /topic/private/v2/p1/7.
        MTMqttPublishParameters buildPublishParameters = MessageTransform.buildPublishParameters(iMBuilder, publishMessage, true, String.format("/topic/private/v2/%s/%s", iMBuilder.productId, publishMessage.receiverId), new TopicTypeAdapter(IMTopicType.PRIVATE_TOPIC));
        publishMessage.setOriginTopicName(buildPublishParameters.topicName);
        int publish = mTMqttClient.publish(buildPublishParameters, 0);
        if (IMLog.enabled) {
            IMLog.logDebug("IMAllTopic.publish() called with: token = [" + buildPublishParameters.token + "], result = " + publish + ", packageId = " + publishMessage.getIdentify());
        }
        // A rejected publish is reported at once to the send-result handler with its error code.
        // An accepted one is tracked by token, package id and identify. Here package id and
        // identify are both getIdentify().
        if (!AppUtils3.isSuccessCode(publish)) {
            if (IMClient.instance == null) {
                synchronized (IMClient.class) {
                    if (IMClient.instance == null) {
                        IMClient.instance = new IMClient(null);
                    }
                }
            }
            IMClient iMClient = IMClient.instance;
            Intrinsics.checkNotNull(iMClient);
            iMClient.handleSendResult(buildPublishParameters.topicName, null, publishMessage, publish);
        } else {
            PendingMessages.tokenMessages.put(buildPublishParameters.token, publishMessage);
            PendingMessages.packageIdToToken.put(publishMessage.getIdentify(), buildPublishParameters.token);
            PendingMessages.identifyToToken.put(publishMessage.getIdentify(), buildPublishParameters.token);
            if (IMLog.enabled) {
                StringBuilder sb = new StringBuilder("IMAllTopic.publish put into packageIdMapToken, identify=");
                sb.append(publishMessage.getIdentify());
                sb.append(" , token= ");
                sb.append(buildPublishParameters.token);
                sb.append(" , msgType= ");
                sb.append(publishMessage.messageType);
                IMLog.logDebug(sb.toString());
            }
        }
        return publish;
    }

    public AllTopic(IMBuilder iMBuilder) {
        Intrinsics.checkNotNullParameter(iMBuilder, "builder");
        this.builder = iMBuilder;
        String[] strArr = new String[2];
        Companion companion = AllTopic.Companion;
        strArr[0] = Companion.getSystemTopicName(companion, iMBuilder);
        strArr[1] = Companion.getChatTopicName(companion, iMBuilder);
        this.topics = strArr;
    }

    @Override
    public int unsubscribeGroups(MTMqttClient mTMqttClient, MessageListener mSGListener, String... strArr) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "client");
        Intrinsics.checkNotNullParameter(strArr, "groupIds");
        AppUtils3.queryGroupStatus(mTMqttClient, strArr);
        return -999;
    }

    @Override
    public int unsubscribe(MTMqttClient mTMqttClient, String... strArr) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "client");
        Intrinsics.checkNotNullParameter(strArr, "topicId");
        AppUtils3.queryTopicStatus(mTMqttClient, strArr);
        return -999;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * An empty or missing user id is logged but not rejected. The name is still built, with
         * "null" in place of a missing id.
         */
        public static final String getChatTopicName(Companion companion, IMBuilder iMBuilder) {
            ConnectInfo connectInfo = iMBuilder.userInfo;
            String userId = connectInfo != null ? connectInfo.getUserId() : null;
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
            // Depends only on the product id, so every user of a product shares it. For example,
            // p1 gives /topic/system/v2/p1.
            String format = String.format("/topic/system/v2/%s", Arrays.copyOf(new Object[]{iMBuilder.productId}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            if (IMLog.enabled) {
                IMLog.logDebug("IMAllTopic.getSystemTopicName -> systemTopicName=" + format);
            }
            return format;
        }
    }
}
