package com.milera.community.commons;

/** A work the user liked on this device (the oldest screens' table). */
public class ZanTable {

    private int productId;
    private int productType;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
