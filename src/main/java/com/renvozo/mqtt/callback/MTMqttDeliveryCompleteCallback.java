package com.renvozo.mqtt.callback;

import androidx.annotation.Keep;

/**
 * The broker acknowledged the publish with this message id (token).
 */
@Keep
public interface MTMqttDeliveryCompleteCallback extends IMTMqttCallback {
    void onDeliveryComplete(int messageId);
}
