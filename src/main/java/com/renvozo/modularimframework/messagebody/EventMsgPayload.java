/*
 * Serializable carrier for an event message: an int type, sender and receiver ids, a string
 * payload and a creation time. convertToJson writes the whole object to JSON through the shared
 * Gson instance from GsonHolder.
 */
package com.renvozo.modularimframework.messagebody;

import com.renvozo.mtxx.core.gson.GsonHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EventMsgPayload implements Serializable {public static final Companion Companion;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * The ids start as empty strings. The payload starts null, and type and createdAt start at
     * zero, so an object with nothing set still reads back non-null ids.
     */
    public EventMsgPayload() {
        this.sendId = "";
        this.receiveId = "";
    }

    private int type;

    private String sendId;

    private String receiveId;

    private java.lang.String payload;

    private long createdAt;

    public final String convertToJson() {
        String json = GsonHolder.get().toJson(this);
        // Throws a NullPointerException if Gson returns null, so callers get a non-null string or
        // an exception.
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this)");
        return json;
    }

public final int getType() {
        return type;
    }

public final void setType(int type) {
        this.type = type;
    }

public final String getSendId() {
        return sendId;
    }

public final void setSendId(String sendId) {
        this.sendId = sendId;
    }

public final String getReceiveId() {
        return receiveId;
    }

public final void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

public final String getPayload() {
        return payload;
    }

public final void setPayload(java.lang.String payload) {
        this.payload = payload;
    }

public final long getCreatedAt() {
        return createdAt;
    }

public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    static {
        // Companion holds no state and is created once when the class loads.
        Companion = new Companion(null);
    }
}
