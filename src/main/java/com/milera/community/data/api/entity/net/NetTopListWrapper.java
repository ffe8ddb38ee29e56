/*
 * Generic holder for the rankings payload of a ranking reply.
 */
package com.milera.community.data.api.entity.net;

public class NetTopListWrapper<T> {
    public T rankings;
}
