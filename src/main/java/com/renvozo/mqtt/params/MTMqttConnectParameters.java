/*
 * Holds the options for an MQTT connect call as public fields, with optional will and TLS settings
 * in nested objects, and a toString meant for logging.
 */
package com.renvozo.mqtt.params;

import androidx.annotation.Keep;

import java.util.Arrays;

@Keep
public class MTMqttConnectParameters extends BaseMqttParameters {
    public int keepAliveInterval;
    public int cleansession;
    public int maxInflight;
    public String username;
    public String password;
    public int connectTimeout;
    public int retryInterval;
    public String[] serverURIs;
    public int automaticReconnect;
    public int minRetryInterval;
    public int maxRetryInterval;
    @Keep
    public WillsParameters willsParameters;
    @Keep
    public SSLParameters sslParameters;

    /**
     * The password is printed as *** when set and as 'null' when absent, so its value never
     * appears in the output. The nested will and SSL objects have no toString of their own, so
     * they print as class name and hash code.
     */
    @Override
    public String toString() {
        return "MTMqttConnectParameters{" +
                "keepAliveInterval=" + keepAliveInterval +
                ", cleansession=" + cleansession +
                ", maxInflight=" + maxInflight +
                ", username='" + username + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", retryInterval=" + retryInterval +
                ", serverURIs=" + Arrays.toString(serverURIs) +
                ", automaticReconnect=" + automaticReconnect +
                ", minRetryInterval=" + minRetryInterval +
                ", maxRetryInterval=" + maxRetryInterval +
                ", willsParameters=" + willsParameters +
                ", sslParameters=" + sslParameters +
                '}';
    }
}
