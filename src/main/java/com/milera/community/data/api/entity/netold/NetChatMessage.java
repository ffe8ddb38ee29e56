/*
 * Represents one chat message, which compares and hashes by id alone, and formats its createTime
 * text into a display string through TimeUtil.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Keep
public class NetChatMessage {
    /**
     * 消息的唯一标志
     */
    public int id;
    public int memberFrom;
    public int memberTo;
    public String content;
    public String createTime;
    public String memberFromFace;
    public String memberToFace;
    public int replyCreator;
    public String contentReply;
    public int objectType;
    public int statusFrom;
    public int statusTo;
    public int type;
    public String title;
    public int sessionId;

    /**
     * Shared by all instances; it expects year-month-day hour:minute:second text and parses in the
     * default locale.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public String formatCreateTime() {

        Date myDate;
        try {
            // A null or malformed createTime throws here and is caught, so the current time is
            // formatted instead.
            myDate = format.parse(createTime);
        } catch (Exception e) {
            e.printStackTrace();
            myDate = new Date();
        }

        // Passes the parsed time as epoch milliseconds.
        long diff = myDate.getTime();
        return TimeUtil.formatDistanceTime(diff);
    }

    /**
     * Only id counts, so two messages with the same id but different content are equal; hashCode
     * returns id to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NetChatMessage that = (NetChatMessage) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

}
