/*
 * A Callback2 over publish messages, built from a topic type; the topic handlers pass one to
 * MessageTransform.
 */
package im.topic.type;

import im.message.PublishMessage;

import com.renvozo.mqtt.manager.topic.IMTopicType;

import im.callback.Callback2;

public class TopicTypeAdapter implements Callback2<PublishMessage> {
    public TopicTypeAdapter(IMTopicType iMTopicType) {
    }
}
