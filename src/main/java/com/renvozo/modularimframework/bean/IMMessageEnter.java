/*
 * Gson model for a message entry: has_orders maps to hasOrders, which stays false when the JSON
 * omits it, and scheme holds an optional string. @Keep stops shrinking from removing or renaming
 * the members Gson reads.
 */
package com.renvozo.modularimframework.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class IMMessageEnter {

    @SerializedName("has_orders")
    private Boolean hasOrders = Boolean.FALSE;

    private String scheme;

    public final Boolean getHasOrders() {
        return hasOrders;
    }

    public final String getScheme() {
        return scheme;
    }

    public final void setHasOrders(Boolean hasOrders) {
        this.hasOrders = hasOrders;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
