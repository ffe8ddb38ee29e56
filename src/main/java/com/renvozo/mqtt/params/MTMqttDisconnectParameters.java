/*
 * Carries the single timeout value used when disconnecting an MQTT client.
 */
package com.renvozo.mqtt.params;

import androidx.annotation.Keep;

@Keep
public class MTMqttDisconnectParameters extends BaseMqttParameters {
    public int timeout;
}
