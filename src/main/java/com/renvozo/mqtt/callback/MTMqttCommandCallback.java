package com.renvozo.mqtt.callback;

import androidx.annotation.Keep;

/**
 * Result of a client command ("connect", "disconnect", "pubish", "subscribe", "unsubscribe",
 * "reConnect"). For publishes messageId is the token; for reConnect it is the retry count.
 */
@Keep
public interface MTMqttCommandCallback extends IMTMqttCallback {
    void onSuccess(String command, int messageId);

    void onFailure(String command, int errorCode, String errorStr, int messageId, String[] topics);
}
