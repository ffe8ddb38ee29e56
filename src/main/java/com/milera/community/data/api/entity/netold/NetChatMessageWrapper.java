/*
 * Wraps a single NetChatMessage in a field named message.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetChatMessageWrapper {
    public NetChatMessage message;
}
