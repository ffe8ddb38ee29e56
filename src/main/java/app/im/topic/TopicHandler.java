/*
 * Common contract for per-topic MQTT handlers such as SignalTopic and SystemTopic. Each method
 * takes the client on every call instead of holding it. The int results are client result codes,
 * and SignalTopic and SystemTopic return -999 when they do nothing.
 */
package app.im.topic;

import app.mqtt.listener.MessageListener;
import im.message.HasReadMessage;
import im.message.PublishMessage;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.msg.PullMessage;

/**
 * Topic 接口：订阅与取消订阅、拉取消息、发布消息
 */
public interface TopicHandler {

    int subscribe(MTMqttClient mqttClient, MessageListener listener);

    int unsubscribeGroups(MTMqttClient client, MessageListener listener, String... groupIds);

    int unsubscribe(MTMqttClient client, String... topicId);

    void acknowledge(MTMqttClient mqttClient, HasReadMessage readMessage);

    /**
     * 拉取消息
     */
    int pullMessage(MTMqttClient mqttClient, PullMessage message);

    /**
     * @return mqttClient.publish 的结果，未发布时为 -999
     */
    int publish(MTMqttClient mqttClient, PublishMessage publishMessage);
}
