/*
 * Summarises one conversation for a session list view: its uid, its unread count, its latest
 * Message, a pinned flag and a separate count. The constructor fixes the uid, unread count and
 * latest message, and no setters change them. The pinned flag and the count change only through
 * setters afterwards. The latest message arrives as Object and is cast, so null is allowed but
 * another type throws ClassCastException.
 */
package com.renvozo.mqtt.model.type;

import androidx.annotation.Nullable;

import com.renvozo.mqtt.model.Message;

/**
 * 最终会话列表视图信息转换类
 */

public class SessionInfoMessage extends BaseTypeMessage {

    private String mUid;           //会话视图uid（群，个人）
    private int mUnreadCount;      //每个会话列表的未读数量
    private Message mLatestMsg;     //每个会话最新的一条信息

    private boolean mIsPinned;     //是否是置顶信息
    /**
     * This count is kept apart from mUnreadCount and stays zero until setCount runs.
     */
    private int mCount;
    @Nullable
    public Message getLatestMsg() {
        return mLatestMsg;
    }

    public int getCount() {
        return mCount;
    }

    public boolean isPinned() {
        return mIsPinned;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setIsPinned(boolean isPinned) {
        mIsPinned = isPinned;
    }

    public String getUid() {
        return mUid;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }


    public SessionInfoMessage(String uid, int unreadCount, Object message) {
        mUid = uid;
        mUnreadCount = unreadCount;
        mLatestMsg = (Message) message;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("SessionInfoMessage{");
        builder.append("mCount=");
        builder.append(mCount);
        builder.append("mUid=");
        builder.append(mUid);
        builder.append(", mUnreadCount=");
        builder.append(mUnreadCount);
        builder.append(", mLatestMsg=");
        builder.append(mLatestMsg);
        builder.append(", mIsPinned=");
        builder.append(mIsPinned);
        builder.append('}');
        return builder.toString();
    }
}
