/*
 * Holds a product id and returns it autoboxed as a non-null Integer.
 */
package com.milera.community.data.api.entity.net;

public class NetWorkIdWrapper {

    public int productId;

    public Integer toTrustedWorkId() {
        return productId;
    }
}
