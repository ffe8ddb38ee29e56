/*
 * Describes one session to pull: how many messages to fetch, the smallest and largest message ids
 * the client holds, a request id that pairs a request with its response, and a session kind. As a
 * ReqMessage it also carries the inherited public token and the lazily created identify value.
 * PullMessage sends these entries as its list.
 */
package com.renvozo.mqtt.msg;

import androidx.annotation.Keep;

@Keep
public class FetchSessionMessage extends ReqMessage{
    /**
     * 拉取的信息数量
     */
    public int fetchCount;
    /**
     * 客户端本地存储的最小的MessageId标识
     */
    public String minMessageId;

    /**
     * 客户端能记录的最大气泡数等于这条消息id
     */
    public String maxMessageId;

    /**
     * pullId:  请求&响应的唯一标识
     */

    public String pullId;
    /**
     * 会话类型
     */
    public int sessionType;

    public FetchSessionMessage(int fetchCount, String minMessageId, String maxMessageId,String pullId, int sessionType) {
        this.fetchCount = fetchCount;
        this.minMessageId = minMessageId;
        this.maxMessageId = maxMessageId;
        this.pullId = pullId;
        this.sessionType = sessionType;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("FetchSessionMessage{");
        builder.append("fetchCount=");
        builder.append(fetchCount);
        builder.append(", minMessageId='");
        builder.append(minMessageId);
        builder.append('\'');
        builder.append(", maxMessageId='");
        builder.append(maxMessageId);
        builder.append('\'');
        builder.append(", pullId='");
        builder.append(pullId);
        builder.append('\'');
        builder.append(", sessionType=");
        builder.append(sessionType);
        builder.append(", token=");
        builder.append(token);
        builder.append(", identify='");
        // Calling getIdentify here creates and stores an identify value if none exists yet.
        // Logging the object therefore fixes its identify.
        builder.append(getIdentify());
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
