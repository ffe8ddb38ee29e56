/*
 * Holds an unread count that Gson fills from the "unread_count" JSON key. The field is an Integer,
 * so it stays null when the key is absent.
 */
package com.im.imui.ui.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class IMConversionUnreadResp{

    @SerializedName("unread_count")
    private Integer unreadCount;

    public final Integer getUnreadCount() {
        return this.unreadCount;
    }

    public final void setUnreadCount(Integer num) {
        this.unreadCount = num;
    }
}
