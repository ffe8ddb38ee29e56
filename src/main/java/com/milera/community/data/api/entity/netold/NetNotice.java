/*
 * Holds one notice item, and fix() replaces face with a local resource URI chosen by type. Type
 * lists the known codes, but only five are mapped. TYPE_REPLY, TYPE_CHAT_MESSAGE and any unknown
 * code keep the face given by the server.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.lang.Fixable;

/**
 * 消息项、通知
 */
@Keep
public class NetNotice implements Fixable {

    /**
     * Compared against the Type constants in fix(); other values are kept but get no local icon.
     */
    public int    type;
    public String context;
    public String sendTime;
    public int    mid;
    public String fromName;
    public String face;
    public int    count;
    public String name;

    /**
     * For a matched type, face is overwritten whatever value was parsed. For example, type 3
     * always ends with the same resource URI, and the original face is lost.
     */
    @Override
    public void fix() {
        // 按消息类型替换为本地资源图标
        switch (type) {
            case Type.TYPE_ZCOOL_2:
                face = "res://zcool/2131165731";
                break;
            case Type.TYPE_COMMENT:
                face = "res://zcool/2131165728";
                break;
            case Type.TYPE_LIKE:
                face = "res://zcool/2131165729";
                break;
            case Type.TYPE_ZCOOL:
                face = "res://zcool/2131165730";
                break;
            case Type.TYPE_AT_ME:
                face = "res://zcool/2131165727";
                break;
        }
    }

    // 消息类型
    public interface Type {

        int TYPE_ZCOOL_2 = 1;

        /**
         * 评论
         */
        int TYPE_COMMENT = 3;

        /**
         * 回复
         */
        int TYPE_REPLY = 4;

        /**
         * 私信
         */
        int TYPE_CHAT_MESSAGE = 6;

        /**
         * 点赞
         */
        int TYPE_LIKE = 8;

        int TYPE_ZCOOL = 9;

        /**
         * @我的
         */
        int TYPE_AT_ME = 10;
    }
}
