/*
 * Holds a single mid value parsed from a user-domain reply.
 */
package com.milera.community.data.api.entity.net;

public class NetUserDomain {
    public int mid;
}
