/*
 * Describes one stored key/value entry with its scope, age, creation, update and expiry times and
 * who last changed it, mapped to JSON by Gson through the @SerializedName names. It only holds
 * data: nothing here derives expiredDate from age or createdDate or checks expiry, so code that
 * uses it must keep these fields consistent.
 */
package com.renvozo.webview.core;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.utils.UnProguard;

import kotlin.jvm.internal.Intrinsics;

public final class LocalStorage implements UnProguard {
    @SerializedName("age")
    private int age = 2592000;
    @SerializedName("createdDate")
    private long createdDate = System.currentTimeMillis();
    @SerializedName("expiredDate")
    private long expiredDate;
    @SerializedName("key")
    private String key;
    @SerializedName("scope")
    private String scope;
    @SerializedName("updateBy")
    private String updateBy = "";
    @SerializedName("updatedDate")
    private long updatedDate = System.currentTimeMillis();
    @SerializedName("value")
    private String value = "";

    public final int getAge() {
        return this.age;
    }

    public final long getCreatedDate() {
        return this.createdDate;
    }

    public final long getExpiredDate() {
        return this.expiredDate;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getScope() {
        return this.scope;
    }

    public final String getUpdateBy() {
        return this.updateBy;
    }

    public final long getUpdatedDate() {
        return this.updatedDate;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    public final void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public final void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setScope(String scope) {
        this.scope = scope;
    }

    public final void setUpdateBy(String updateBy) {
        // updateBy and value start as empty strings and their setters reject null, while key and
        // scope start null and accept null.
        Intrinsics.checkNotNullParameter(updateBy, "<set-?>");
        this.updateBy = updateBy;
    }

    public final void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }
}
