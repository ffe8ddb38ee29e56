/*
 * Request message reporting how far a conversation has been read: sender, receiver, highest read
 * message id, reader id and session type.
 */
package im.message;

import com.renvozo.mqtt.msg.ReqMessage;

/**
 * 上传已读消息
 */
public class HasReadMessage extends ReqMessage {
    //接收方id
    public String receiverId;
    //发送用户id
    public String senderId;
    //最大已经读的消息id
    public String maxReadedId;
    //已读uid
    public String readedUid;
    //会话类型
    public int sessionType = -1;

    /**
     * Arguments start with senderId, not receiverId as the fields do; the caller's sessionType
     * always replaces the -1 default.
     */
    public HasReadMessage(String senderId, String receiverId, String maxReadedId, String readedUid, int sessionType) {
        this.receiverId = receiverId;
        this.senderId = senderId;
        this.maxReadedId = maxReadedId;
        this.readedUid = readedUid;
        this.sessionType = sessionType;
    }

    @Override
    public String toString() {
        // token and getIdentify come from ReqMessage, not from this class.
        return "HasReadMessage{" +
                "receiverId='" + receiverId + '\'' +
                ", senderId='" + senderId + '\'' +
                ", maxReadedId='" + maxReadedId + '\'' +
                ", readedUid='" + readedUid + '\'' +
                ", sessionType=" + sessionType +
                ", token=" + token +
                ", identify='" + getIdentify() + '\'' +
                '}';
    }
}
