/*
 * Serializable model of a push message with its routing fields and optional popup. isLightPush
 * decides whether the message targets a different app, and toString gives a compact log form.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

import app.push2.PushGlobals;

import java.io.Serializable;

/**
 * 推送信息
 */
public class PushInfo implements Serializable, Cloneable {
    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -4867779046804605439L;

    // region standard field
    public String title;
    public String desc;
    public String url;                  // 跳转url.
    public String uri;
    public String id;                   // 消息的唯一id，用于去重.
    public String pkg;                  // 包名.
    public String taskType;
    // endregion

    // region 标准信息之外的附加字段
    public String scheme;
    public String payload;              // 消息体.

    /**
     * 额外信息
     */
    public String extra;

    /**
     * 过期时间
     */
    public long expire;

    public String sdk_uri;

    public String channelId;
    public String bigPicture;
    public String sound;
    public String attachment;
    public PopInfo popInfo;
    //endregion

    @Override
    public PushInfo clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares popInfo with the original.
        return (PushInfo) super.clone();
    }

    /**
     * Precondition: PushGlobals.appContext must be set. Example: with scheme set and pkg
     * "com.other.app", this returns true in any other app; pkg equal to the current package in any
     * case returns false.
     */
    public boolean isLightPush() {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        String curPackageName = PushGlobals.appContext.getPackageName();
        return !pkg.equalsIgnoreCase(curPackageName);
    }

    @Override
    public String toString() {
        // A non-empty payload is returned alone. Otherwise the non-empty fields are joined, so id
        // "7" and uri "x" give "id=7 uri=x", and an empty id leaves a leading space.
        if (!TextUtils.isEmpty(payload)) {
            return payload;
        }
        String ret = "";
        ret += TextUtils.isEmpty(id) ? "" : "id=" + id;
        ret += TextUtils.isEmpty(uri) ? "" : " uri=" + uri;
        ret += TextUtils.isEmpty(scheme) ? "" : " scheme=" + scheme;
        ret += TextUtils.isEmpty(payload) ? "" : " payload=" + payload;
        return ret;
    }
}
