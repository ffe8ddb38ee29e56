/*
 * Subscribes the client to a single product-wide system topic and does nothing else. publish and
 * pullMessage return -999 without sending, the two unsubscribe methods run an AppUtils3 status
 * query and then return -999, and acknowledge is empty. The topic comes from the injected
 * builder's productId, which the constructor ensures is reachable by rejecting a null builder.
 */
package app.im.topic;

import app.misc.util.AppUtils3;
import app.mqtt.listener.MessageListener;
import im.message.HasReadMessage;
import im.message.PublishMessage;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.msg.PullMessage;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * 系统 topic，只负责订阅。
 * /topic/system/v2/{productId}
 */
public final class SystemTopic implements TopicHandler {

    public static final Companion Companion = new Companion(null);

    /**
     * 订阅 /topic/system/v2/{productId}
     *
     * @return mqttClient.subscribe 的结果
     */
    @Override
    public int subscribe(MTMqttClient mqttClient, MessageListener listener) {
        // productId "p1" gives "/topic/system/v2/p1"; Arrays.copyOf just copies the one-element
        // argument array.
        String topic = String.format("/topic/system/v2/%s", Arrays.copyOf(new Object[]{builder.productId}, 1));
        Intrinsics.checkNotNullExpressionValue(topic, "java.lang.String.format(format, *args)");
        // Passes the listener straight to the client and returns the client's code unchanged; it
        // is the only method here that can return something other than -999.
        return mqttClient.subscribe(topic, 1, listener);
    }

    @Override
    public void acknowledge(MTMqttClient mqttClient, HasReadMessage readMessage) {

    }

    private final IMBuilder builder;

    /**
     * Null builder is rejected at once, since subscribe reads builder.productId.
     */
    public SystemTopic(IMBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.builder = builder;
    }

    @Override
    public int unsubscribeGroups(MTMqttClient client, MessageListener listener, String... groupIds) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(groupIds, "groupIds");
        // Status query only; nothing is unsubscribed.
        AppUtils3.queryGroupStatus(client, groupIds);
        int result = -999;
        return result;
    }

    @Override
    public int unsubscribe(MTMqttClient client, String... topicId) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(topicId, "topicId");
        AppUtils3.queryTopicStatus(client, topicId);
        int result = -999;
        return result;
    }

    @Override
    public int pullMessage(MTMqttClient mqttClient, PullMessage pullMessage) {
        // The status call still runs even though no pull is made.
        AppUtils3.getSubscribeStatus(mqttClient);

        int result = -999;
        //这个topic不需要执行
        return result;
    }


    @Override
    public int publish(MTMqttClient mqttClient, PublishMessage publishMessage) {
        AppUtils3.getMqttStatus(mqttClient);
        int result = -999;
        //这个 topic 不发送消息
        return result;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
