/*
 * Lists five topic kinds: private, system message, all, group and signal.
 */
package com.renvozo.mqtt.manager.topic;

/**
 * Description: 类型接口的topic类型
 */
public enum IMTopicType {
    PRIVATE_TOPIC, SYS_MESSAGE_TOPIC, ALL_TOPIC, GROUP_TOPIC, SIGNAL_TOPIC

}
