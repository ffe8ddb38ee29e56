/*
 * Holds a single NetUserMessage parsed from a message reply.
 */
package com.milera.community.data.api.entity.net;

public class NetUserMessageWrapper {
    public NetUserMessage message;
}
