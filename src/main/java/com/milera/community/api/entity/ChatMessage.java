/*
 * Holds one private chat message and gives a relative display time for it. Equality and hashing
 * use only id.
 */
package com.milera.community.api.entity;

import com.milera.androidxx.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessage {

    /**
     * id 6321281
     * memberFrom 52
     * statusFrom 4
     * memberTo 0
     * statusTo 4
     * sessionId 1
     * type 30
     * title ""
     * content "梦里你来吻了我"
     * contentReply "434"
     * objectType 40
     * createTime "2012-11-08 10:07:48"
     * memberToFace ""
     */
    public int id;
    public int objectType;
    public String title;
    /**
     * 评论内容
     */
    public String content;
    /**
     * 回复内容
     */
    public String contentReply;
    public int memberFrom;
    public int statusFrom;
    public int sessionId;
    public String createTime;
    public int type;
    public int replyCreator;
    public int memberTo;
    public int statusTo;
    public String memberFromFace;
    public String memberToFace;

    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Parses createTime with the shared format and hands the epoch millis to
     * TimeUtil.formatDistanceTime. If parsing fails, for example because createTime is null or
     * malformed, the current time is used instead.
     */
    public String formatCreateTime() {
        Date date;
        try {
            date = format.parse(createTime);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return TimeUtil.formatDistanceTime(date.getTime());
    }

    @Override
    public boolean equals(Object o) {
        // Two messages are equal when their ids match, whatever their other fields hold, which
        // keeps hash-based sets free of repeated ids.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatMessage that = (ChatMessage) o;

        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
