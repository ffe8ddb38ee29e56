/*
 * Holds client creation options for sending and buffering messages while disconnected, with a
 * toString that prints both fields.
 */
package com.renvozo.mqtt.params;

import androidx.annotation.Keep;

@Keep
public class MTMqttCreateParameters extends BaseMqttParameters {
    public int sendWhileDisconnected;
    public int maxBufferedMessages;

    @Override
    public String toString() {
        return "MTMqttCreateParameters{" +
                "sendWhileDisconnected=" + sendWhileDisconnected +
                ", maxBufferedMessages=" + maxBufferedMessages +
                '}';
    }
}
