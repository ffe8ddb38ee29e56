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

/**
 * Topic handler for one-to-one chat. It subscribes only to the user's own private topic, without
 * the system topic.
 */
public final class PrivateChatTopic implements TopicHandler {
    public static final Companion Companion = new Companion(null);

    public final IMBuilder builder;

    public PrivateChatTopic(IMBuilder iMBuilder) {
        Intrinsics.checkNotNullParameter(iMBuilder, "builder");
        this.builder = iMBuilder;
    }

    @Override
    public int subscribe(MTMqttClient mTMqttClient, MessageListener messageListener) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "mqttClient");
        IMBuilder iMBuilder = this.builder;
        ConnectInfo connectInfo = iMBuilder.userInfo;
        // A missing user id is not checked here. In that case String.format writes "null" into the
        // topic name.
        String userId = connectInfo != null ? connectInfo.getUserId() : null;
        String format = String.format("/topic/private/v2/%s/%s", Arrays.copyOf(new Object[]{iMBuilder.productId, userId}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        // Single topic at QoS 1, delivered to the given listener.
        return mTMqttClient.subscribe(format, 1, messageListener);
    }

    @Override
    public void acknowledge(MTMqttClient mTMqttClient, HasReadMessage hasReadMessage) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "mqttClient");
        if (hasReadMessage != null) {
            MTMqttPublishParameters mTMqttPublishParameters = new MTMqttPublishParameters();
            // Receipts go to the original sender's private topic. For example, product p1 and
            // sender 42 give /topic/private/v2/p1/42.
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
            // Mode 2 is used for receipts. No pending entry is kept, so the result is only logged.
            int publish = mTMqttClient.publish(mTMqttPublishParameters, 2);
            if (IMLog.enabled) {
                IMLog.logDebug("IMPrivateChatTopic.publishHasReadMessage() called with: token = [" + mTMqttPublishParameters.token + "], result = " + publish);
            }
        }
    }

    @Override
    public int pullMessage(MTMqttClient mTMqttClient, PullMessage pullMessage) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "mqttClient");
        // Runs before the null check, so the query happens even when -999 is returned. Its result
        // is discarded.
        AppUtils3.getSubscribeStatus(mTMqttClient);
        if (pullMessage == null) {
            // No pull message means nothing is published.
            return -999;
        }
        MTMqttPublishParameters mTMqttPublishParameters = new MTMqttPublishParameters();
        // Pulls target the logged-in user's own topic, not a peer's.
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
            IMLog.logDebug("IMPrivateChatTopic.pullMessage() start... message:" + pullMessage + " , params=" + mTMqttPublishParameters + " ");
        }
        int publish = mTMqttClient.publish(mTMqttPublishParameters, 1);
        // Only accepted pulls are recorded, keyed by token and by package id. A failed pull leaves
        // no entry and triggers no send-result callback.
        if (AppUtils3.isSuccessCode(publish)) {
            PendingMessages.tokenMessages.put(mTMqttPublishParameters.token, pullMessage);
            PendingMessages.packageIdToToken.put(mTMqttPublishParameters.packageId, mTMqttPublishParameters.token);
            if (IMLog.enabled) {
                StringBuilder sb = new StringBuilder("IMPrivateChatTopic.pullMessage put into packageIdMapToken, identify=");
                sb.append(mTMqttPublishParameters.packageId);
                sb.append(" , token= ");
                sb.append(mTMqttPublishParameters.token);
                IMLog.logDebug(sb.toString());
            }
        }
        if (IMLog.enabled) {
            StringBuilder sb2 = new StringBuilder("IMPrivateChat.pullMessage() finish !: token = [");
            sb2.append(mTMqttPublishParameters.token);
            sb2.append("], result = ");
            sb2.append(publish);
            IMLog.logDebug(sb2.toString());
        }
        return publish;
    }

    @Override
    public int publish(MTMqttClient mTMqttClient, PublishMessage publishMessage) {
        Intrinsics.checkNotNullParameter(mTMqttClient, "mqttClient");
        // Runs before the null check. Its result is discarded.
        AppUtils3.getMqttStatus(mTMqttClient);
        if (publishMessage == null) {
            return -999;
        }
        IMBuilder iMBuilder = this.builder;
        // For example, product p1 and receiver 7 give /topic/private/v2/p1/7. Mode 0 is used for
        // chats.
        MTMqttPublishParameters buildPublishParameters = MessageTransform.buildPublishParameters(iMBuilder, publishMessage, true, String.format("/topic/private/v2/%s/%s", iMBuilder.productId, publishMessage.receiverId), new TopicTypeAdapter(IMTopicType.PRIVATE_TOPIC));
        publishMessage.setOriginTopicName(buildPublishParameters.topicName);
        if (IMLog.enabled) {
            IMLog.logDebug("IMPrivateChatTopic.publish() -> publishParameters =" + buildPublishParameters);
        }
        int publish = mTMqttClient.publish(buildPublishParameters, 0);
        if (IMLog.enabled) {
            IMLog.logDebug("IMPrivateChatTopic.publish() called with: token = [" + buildPublishParameters.token + "], result = " + publish + ", packageId = " + publishMessage.getIdentify());
        }
        // Failures go to the send-result handler at once with the error code. Success records the
        // message under its token and maps both package id and identify, which are the same value
        // here, to that token.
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
        }
        return publish;
    }

    @Override
    public int unsubscribeGroups(MTMqttClient mTMqttClient, MessageListener messageListener, String... strArr) {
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
    }
}
