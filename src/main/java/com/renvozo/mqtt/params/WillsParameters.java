/*
 * Holds the will settings: topic, byte payload, text message, QoS and retained flag.
 */
package com.renvozo.mqtt.params;

import androidx.annotation.Keep;

@Keep
public class WillsParameters {
    public byte[] payload;
    public int qos;
    public int retained;
    public String topicName;
    public String message;
}
