/*
 * Bundles a page of session summaries as a keyed map and an ordered list of SessionInfoMessage,
 * together with a more-pages flag and a total unread count. Both collections arrive as Object and
 * are cast without checks. A null argument leaves its field null. The getters return the stored
 * collections themselves, so callers share them with this object and can change them.
 */
package com.renvozo.mqtt.model.type;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class NotifyMessageList extends BaseTypeMessage {

    public NotifyMessageList(Object sessionMsgInfoMap, Object msgInfo, boolean hasMore, int totalUnReadCount) {
        if (sessionMsgInfoMap != null) {
            // This is an unchecked cast: a non-map throws here, but wrong key or value types pass
            // and only fail later when read.
            mMsgMapInfo = (LinkedHashMap<String, SessionInfoMessage>) sessionMsgInfoMap;
        }
        if (msgInfo != null) {
            mSessionInfoList = (LinkedList<SessionInfoMessage>) msgInfo;
        }
        this.hasMore = hasMore;
        mTotalUnReadCount = totalUnReadCount;
    }


    public LinkedList<SessionInfoMessage> getSessionInfoMsgList() {
        return mSessionInfoList;
    }

    public LinkedHashMap<String, SessionInfoMessage> getSessionMsgMapInfo() {
        return mMsgMapInfo;
    }

    public int getTotalUnReadCount() {
        return mTotalUnReadCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean hasMore;

    private LinkedList<SessionInfoMessage> mSessionInfoList;
    private LinkedHashMap<String, SessionInfoMessage> mMsgMapInfo;
    private int mTotalUnReadCount;


    @Override
    public String toString() {
        // The two collections are left out, so only the flag and the count are shown.
        final StringBuilder builder = new StringBuilder("NotifyMessageList{");
        builder.append(" hasMore=");
        builder.append(hasMore);
        builder.append(", mTotalUnReadCount=");
        builder.append(mTotalUnReadCount);
        builder.append('}');
        return builder.toString();
    }
}
