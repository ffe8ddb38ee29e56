/*
 * Holds one pushed message: its type codes, ids, session and group data, body and timestamps. The
 * constructor fills only the ids, sender, receiver, package, type, body and the two times; every
 * other field keeps its default, -1 for the int codes and null for the strings, until assigned
 * directly, since all fields are public.
 */
package im.message;

import androidx.annotation.Nullable;

import im.message.body.MsgBody;

import com.renvozo.mqtt.http.bean.IMBaseBean;

/**
 * 下推消息内容
 */
public class NotifyMessage extends IMBaseBean {
    //消息类型
    public int msgType = -1;
    //普通消息类型
    public int normalMessageType = -1;
    //事件消息类型
    public int eventMessageType = -1;
    //会话类型
    public int sessionType = -1;
    //关系类型
    public int relationType = -1;
    //消息体
    public MsgBody msgBody;
    //消息创建时间戳
    public long createAt;
    //消息过期时间戳
    public long expiredAt;
    //发送用户id
    public String senderId;
    /**
     * May be null; the constructor never sets it, so it stays null unless assigned afterwards.
     */
    @Nullable
    public String eventOuterMessageId;
    //群操作id
    public String groupOperationId;
    //群组id
    public String groupId;
    //消息ID
    public String messageId;
    //接收用户id
    public String receiverId;
    //消息信号id
    public String signalId;
    //前一个messageId
    public String preMessageId;
    //最大消息id
    public String maxMessageId;
    public String packageId;
    //会话id
    public String sessionId;

    /**
     * msgBody may be null; normalMessageType, eventMessageType, sessionType and relationType stay
     * -1 and groupId, sessionId and the other unset ids stay null after this runs.
     */
    public NotifyMessage(String messageId, String senderId, String receiverId,
                         String packageId, @Nullable MsgBody msgBody, int msgType, long
                                 createAt, long expiredAt, byte[] bytes) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.packageId = packageId;
        this.msgType = msgType;
        this.msgBody = msgBody;
        this.createAt = createAt;
        this.expiredAt = expiredAt;
    }

    @Override
    public String toString() {
        // Prints every field, with null ones shown as the text null; msgBody is printed through
        // its own toString, which shows its payload.
        return "NotifyMessage{" +
                "msgType=" + msgType +
                ", normalMessageType=" + normalMessageType +
                ", eventMessageType=" + eventMessageType +
                ", sessionType=" + sessionType +
                ", relationType=" + relationType +
                ", groupId='" + groupId + '\'' +
                ", groupOperationId='" + groupOperationId + '\'' +
                ", msgBody=" + msgBody +
                ", createAt=" + createAt +
                ", expiredAt=" + expiredAt +
                ", senderId='" + senderId + '\'' +
                ", eventOuterMessageId='" + eventOuterMessageId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", signalId=" + signalId + '\'' +
                ", preMessageId=" + preMessageId + '\'' +
                ", maxMessageId='" + maxMessageId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
