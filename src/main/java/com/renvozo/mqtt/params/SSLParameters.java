/*
 * Holds TLS settings for an MQTT connection as public fields; without a toString override it logs
 * only as class name and hash code.
 */
package com.renvozo.mqtt.params;

import androidx.annotation.Keep;

@Keep
public class SSLParameters {
    public String CApath;
    public int disableDefaultTrustStore;
    public int enableServerCertAuth;
    public int verify;
    public int sslVersion;
    public String privateKey;
    public String privateKeyPassword;
    public String trustStore;
    public String keyStore;
    public String enabledCipherSuites;
}
