/*
 * Empty base class that the connect, create, disconnect and publish parameter classes extend.
 */
package com.renvozo.mqtt.params;

import androidx.annotation.Keep;

@Keep
public abstract class BaseMqttParameters {
}
