/*
 * A Room entity for table tMessage, keeping one row per message id for each owner. The unique
 * index on owner plus messageId rejects a second row with the same pair. Separate indexes on
 * conversation id, send time, message type, sender, receiver and the hidden flag support queries
 * that filter or sort on them. The payload is stored through PayloadConverter. The generated
 * localId is the primary key and is separate from the string messageId. String fields default to
 * empty, and their setters reject null.
 */
package com.im.imui.ui.db;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import app.im.db.converter.PayloadConverter;

import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

@Keep
@Entity(
    tableName = "tMessage",
    indices = {
        @Index(value = {"owner", "messageId"}, unique = true),
        @Index(value = {"conversationId"}),
        @Index(value = {"sendTime"}),
        @Index(value = {"messageType"}),
        @Index(value = {"senderId"}),
        @Index(value = {"receivedId"}),
        @Index(value = {"isHidden"}),
    }
)
@TypeConverters(
    PayloadConverter.class
)
public final class IMMessageBean implements IIMMessageBean{
    /**
     * 不允许将 0（long基础数据的默认值）赋给本字段，否则该字会被判定为空
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long localId;
    // Starts empty rather than as the current user key, unlike IMConversationBean. Rows whose
    // owner is never set all share the empty owner in the unique index.
    private String owner ="";
    // The empty default counts in the unique index, so two unset rows under the same owner
    // conflict.
    private String messageId="";
    private String senderId ="" ;
    private String receivedId ="";
    private String conversationId ="";
    // The same kind of type value as IMConversationBean's conversationType, but here it defaults
    // to 0 rather than the private type.
    private int conversationType;
    private long localTime;
    // localTime and sendTime are separate values, and only sendTime is indexed for ordering or
    // range queries.
    private long sendTime;
    // May be null. The card holders null-check it before reading its text.
    private IMPayload payload;
    private int messageType;
    // Stored as a raw int. This class defines no set of allowed states.
    private int sendState;
    // Not indexed, unlike isHidden.
    private boolean isUnreadMessage;
    // The column keeps the is prefix because the index declaration names it. The accessors are
    // setHidden and isHidden.
    private boolean isHidden;
    @Override
    public  String getOwner() {
        return owner;
    }
    
    @Override
    public void setOwner(String owner) {
        // Throws on null, so owner stays non-null for the unique index.
        Intrinsics.checkNotNullParameter(owner, "<set-?>");
        this.owner = owner;
    }
    
    @Override
    public  String getSenderId() {
        return senderId;
    }
    
    @Override
    public void setSenderId(String senderId) {
        Intrinsics.checkNotNullParameter(senderId, "<set-?>");
        this.senderId = senderId;
    }
    
    @Override
    public  String getReceivedId() {
        return receivedId;
    }
    
    @Override
    public void setReceivedId(String receivedId) {
        Intrinsics.checkNotNullParameter(receivedId, "<set-?>");
        this.receivedId = receivedId;
    }
    
    @Override
    public  long getLocalId() {
        return localId;
    }
    
    @Override
    public void setLocalId(long localId) {
        this.localId = localId;
    }
    
    @Override
    public  String getMessageId() {
        return messageId;
    }
    
    @Override
    public void setMessageId(String messageId) {
        // Throws on null, keeping the unique index key free of null values.
        Intrinsics.checkNotNullParameter(messageId, "<set-?>");
        this.messageId = messageId;
    }
    
    @Override
    public  int getConversationType() {
        return conversationType;
    }
    
    @Override
    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }
    
    @Override
    public  String getConversationId() {
        return conversationId;
    }
    
    @Override
    public void setConversationId(String conversationId) {
        Intrinsics.checkNotNullParameter(conversationId, "<set-?>");
        this.conversationId = conversationId;
    }
    
    @Override
    public  long getSendTime() {
        return sendTime;
    }
    
    @Override
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
    
    @Override
    public  IMPayload getPayload() {
        return payload;
    }
    
    @Override
    public void setPayload(IMPayload payload) {
        this.payload = payload;
    }
    
    @Override
    public  int getMessageType() {
        return messageType;
    }
    
    @Override
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
    
    @Override
    public  long getLocalTime() {
        return localTime;
    }
    
    @Override
    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }
    
    @Override
    public void setUnreadMessage(boolean unreadMessage) {
        isUnreadMessage = unreadMessage;
    }
    
    @Override
    public  int getSendState() {
        return sendState;
    }
    
    @Override
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
    
    @Override
    public void setHidden(boolean hidden) {
        this.isHidden = hidden;
    }
    
    @Override
    public boolean isHidden() {
        return isHidden;
    }
    
    @Override
    public boolean isUnreadMessage() {
        return isUnreadMessage;
    }
    
    // Room can build rows through this no-argument constructor, and the field defaults above apply
    // before column values are set.
    public IMMessageBean() {
    }
}
