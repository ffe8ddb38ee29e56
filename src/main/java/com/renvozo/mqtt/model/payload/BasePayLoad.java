/*
 * Wraps one raw payload string that several message types carry; toString quotes it and prints
 * null between the quotes when it is unset.
 */
package com.renvozo.mqtt.model.payload;

import androidx.annotation.Keep;

@Keep
public class BasePayLoad {
    @Keep
    public String _sdk_payload;

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("BasePayLoad{sdk_payload='");
        builder.append(_sdk_payload);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
