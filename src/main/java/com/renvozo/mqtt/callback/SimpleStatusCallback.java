/*
 * Forwards MQTT connection status events to the IMClient singleton, logging each one first when
 * IMLog is enabled; a connection reports status 1, while a lost or ended connection reports 0.
 */
package com.renvozo.mqtt.callback;

import androidx.annotation.Keep;

import app.mqtt.dispatch.IMClient;

import com.renvozo.mqtt.log.IMLog;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class SimpleStatusCallback implements MTMqttStatusCallback {

    @Override
    public void onConnected(String topicName) {
        if (IMLog.enabled) {
            IMLog.logDebug("onConnected:" + topicName);
        }
        IMClient.getInstance().onStatusChanged(1, 0, topicName);
    }

    @Override
    public void onConnectionLost(String topicName) {
        if (IMLog.enabled) {
            IMLog.logError("onConnectionLost:" + topicName);
        }
        IMClient.getInstance().onStatusChanged(0, 0, topicName);
    }

    @Override
    public void onDisconnected(String topicName) {
        if (IMLog.enabled) {
            IMLog.logError("onDisconnected:" + topicName);
        }
        // Reports the same arguments as onConnectionLost, so IMClient cannot tell the two cases
        // apart; only the log line differs.
        IMClient.getInstance().onStatusChanged(0, 0, topicName);
    }
}
