/*
 * Empty abstract supertype that the message classes here extend, so they share one static type.
 */
package com.renvozo.mqtt.model.type;

import androidx.annotation.Keep;

@Keep
public abstract class BaseTypeMessage {
}
