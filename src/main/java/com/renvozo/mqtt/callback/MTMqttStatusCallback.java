package com.renvozo.mqtt.callback;

import androidx.annotation.Keep;

/**
 * Connection state changes of an {@code MTMqttClient}; the argument names the server URI.
 */
@Keep
public interface MTMqttStatusCallback extends IMTMqttCallback {
    void onConnected(String topicName);

    void onConnectionLost(String topicName);

    void onDisconnected(String topicName);
}
