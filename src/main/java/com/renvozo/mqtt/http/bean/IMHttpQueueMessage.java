/*
 * Holds one message taken from a queue over HTTP, with its payload and cookie stored as Base64
 * text. parseMsgBody checks messagetype first, and only for the Normal type checks
 * normalmessagetype to choose a MsgBody subclass. It then fills that body's payload with the
 * Base64-decoded bytes read as UTF-8. parseCookies decodes the cookie into raw bytes. The other
 * methods are plain getters and setters, and toString comes from IMBaseBean, which prints these
 * fields.
 */
package com.renvozo.mqtt.http.bean;

import android.text.TextUtils;
import android.util.Base64;

import im.message.body.MsgBody;
import im.message.body.AudioMsgBody;
import im.message.body.CardMsgBody;
import im.message.body.CommandMsgBody;
import im.message.body.EmoticonMsgBody;
import im.message.body.FileMsgBody;
import im.message.body.PictureMsgBody;
import im.message.body.NoticeMsgBody;
import im.message.body.TextMsgBody;
import im.message.body.SpecialImageMsgBody;
import im.message.body.VideoMsgBody;

import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.model.type.NormalMessageType;

import java.nio.charset.StandardCharsets;

/**
 * Description: 消息队列的消息转化Bean
 */
public class IMHttpQueueMessage extends IMBaseBean {
    private String bizname;
    /**
     * Base64 text; it has no getter, and parseCookies returns it decoded.
     */
    private String cookie;
    private long createdat;
    private long expiredat;
    private String messageid;
    /**
     * Compared with MessageType codes; normalmessagetype is read only when this equals Normal's
     * code.
     */
    private int messagetype;
    private int normalmessagetype;
    private String packageId;
    /**
     * Base64 text of the body, decoded only by parseMsgBody.
     */
    private String payload;
    private String recvid;
    private String sendid;
    private String sessionId;

    /**
     * Returns null for a null or empty payload, for any message type other than Normal, and for a
     * normal subtype that no branch matches.
     */
    public MsgBody parseMsgBody() {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        MsgBody msgBody = null;
        if (messagetype == MessageType.Normal.type) {
            //根据需要取出 每个 type 下面的 body
            if (normalmessagetype == NormalMessageType.Text.type) {
                //文本消息
                msgBody = new TextMsgBody();
                // Example: payload "aGk=" decodes to the two bytes of "hi", so the body's payload
                // becomes "hi".
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.Picture.type) {
                //图片消息
                msgBody = new PictureMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.Audio.type) {
                //语音消息
                msgBody = new AudioMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.Video.type) {
                //视频消息
                msgBody = new VideoMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.Emoticon.type) {
                //表情包
                transformBytes(payload);
                msgBody = new EmoticonMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.Card.type) {
                msgBody = new CardMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.Notice.type) {
                //通知
                msgBody = new NoticeMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.Command.type) {
                //命令
                msgBody = new CommandMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.File.type) {
                //文件
                msgBody = new FileMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            } else if (normalmessagetype == NormalMessageType.SpecialImage.type) {
                //特殊图片
                msgBody = new SpecialImageMsgBody();
                msgBody.payload = transformStringWithUTF8(payload);
            }
        } else if (messagetype == MessageType.Readed.type) {
        } else if (messagetype == MessageType.Relation.type) {
        }
        return msgBody;
    }

    /*
     * 将 Base64 字符串 转换为 字节数组
     */
    private static byte[] transformBytes(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /*
     * 将 Base64 字符串 转换为 字节数组 并生成 UTF-8 编码的字符串
     */
    private static String transformStringWithUTF8(String base64) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, so a bad
        // payload makes parseMsgBody throw instead of returning null; bytes that aren't valid
        // UTF-8 become replacement characters, not an error.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public String getBizname() {
        return bizname;
    }

    public long getCreatedat() {
        return createdat;
    }

    public long getExpiredat() {
        return expiredat;
    }

    public String getMessageid() {
        return messageid;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public int getNormalmessagetype() {
        return normalmessagetype;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Returns the stored Base64 text, not the decoded body.
     */
    public String getPayload() {
        return payload;
    }

    public String getRecvid() {
        return recvid;
    }

    public String getSendid() {
        return sendid;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns null when cookie is null or empty, otherwise the decoded bytes; malformed Base64
     * throws IllegalArgumentException.
     */
    public byte[] parseCookies() {
        if (cookie == null || cookie.isEmpty()) {
            return null;
        }
        return Base64.decode(cookie, Base64.DEFAULT);
    }

    public void setBizname(String bizname) {
        this.bizname = bizname;
    }

    public void setCreatedat(long createdat) {
        this.createdat = createdat;
    }

    public void setExpiredat(long expiredat) {
        this.expiredat = expiredat;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public void setNormalmessagetype(int normalmessagetype) {
        this.normalmessagetype = normalmessagetype;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRecvid(String recvid) {
        this.recvid = recvid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
