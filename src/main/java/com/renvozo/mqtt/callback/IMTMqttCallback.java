package com.renvozo.mqtt.callback;

import androidx.annotation.Keep;

/**
 * MQTT返回回调
 */
@Keep
public interface IMTMqttCallback {
}
