/*
 * Wraps a full NetPage of T under the single field named all.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

@Keep
public class NetPageComment<T> {
    public NetPage<T> all;
}
