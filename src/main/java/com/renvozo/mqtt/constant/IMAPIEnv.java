/*
 * Lists the three API environments; IMBuilder defaults to RELEASE.
 */
package com.renvozo.mqtt.constant;

public enum IMAPIEnv {
    TEST, BETA, RELEASE
}
