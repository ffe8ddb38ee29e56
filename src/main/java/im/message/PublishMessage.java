/*
 * Outgoing send request carrying the body, the receiving user or group id, the sender id and the
 * session type, plus type codes and ids that callers set on the public fields after construction.
 */
package im.message;

import androidx.annotation.Nullable;

import im.message.body.MsgBody;

import com.renvozo.mqtt.msg.ReqMessage;

/**
 * 发送消息
 */
public class PublishMessage extends ReqMessage {

    //消息类型
    public int messageType = -1;
    //普通消息子类
    public int normalMessageType = -1;
    //事件消息子类
    public int eventMessageType = -1;
    //会话类型
    public int sessionType;
    // 消息体
    public MsgBody msgBody;
    //对方用户id或群组id
    public String receiverId;
    //发送用户id
    public String senderId;
    //事件消息ID
    public String eventMessageId;
    // 前一个消息id
    @Nullable
    public String preMessageId;

    //最大读取ID
    public String maxReadedId;

    /**
     * Only body, receiver, sender and session type are set; the three type codes keep -1 and the
     * id fields stay null. Note receiverId comes before senderId here.
     */
    public PublishMessage(@Nullable MsgBody msgBody, String receiverId, String senderId, int sessionType) {
        this.msgBody = msgBody;
        this.receiverId = receiverId;
        this.senderId = senderId;
        this.sessionType = sessionType;
    }

    @Override
    public String toString() {
        // signalId and maxMessageId are printed as null because this class has no such fields;
        // token and identify come from ReqMessage.
        return "PublishMessage{" +
                "msgBody=" + msgBody +
                ", receiverId='" + receiverId + '\'' +
                ", senderId='" + senderId + '\'' +
                ", sessionType=" + sessionType +
                ", maxReadedID='" + maxReadedId + '\'' +
                ", messageType=" + messageType +
                ", normalMessageType=" + normalMessageType +
                ", eventMessageType=" + eventMessageType +
                ", eventMessageId='" + eventMessageId + '\'' +
                ", signalId=" + (String) null +
                ", preMessageId=" + preMessageId +
                ", maxMessageId='" + (String) null + '\'' +
                ", token=" + token +
                ", identify='" + getIdentify() + '\'' +
                '}';
    }
}
