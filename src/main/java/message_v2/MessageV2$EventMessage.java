package message_v2;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class MessageV2$EventMessage extends GeneratedMessageLite<MessageV2$EventMessage, MessageV2$EventMessage.EventMessageBuilder> implements MessageLiteOrBuilder {
    public static final int MESSAGEID_FIELD_NUMBER = 3;
    public static final int PAYLOAD_FIELD_NUMBER = 5;
    public static final int RECEIVEID_FIELD_NUMBER = 2;
    public static final int SENDID_FIELD_NUMBER = 1;
    public static final int SESSIONTYPE_FIELD_NUMBER = 6;
    public static final int TYPE_FIELD_NUMBER = 4;
    /**
     * Created before the static block runs, which relies on it being non-null.
     */
    private static final MessageV2$EventMessage DEFAULT_INSTANCE = new MessageV2$EventMessage();
    private static volatile Parser<MessageV2$EventMessage> PARSER;
    private int sessionType_;
    private int type_;
    private String sendID_ = "";
    private String receiveID_ = "";
    private String messageID_ = "";
    private ByteString payload_ = ByteString.EMPTY;

    public static final class EventMessageBuilder extends GeneratedMessageLite.Builder<MessageV2$EventMessage, EventMessageBuilder> implements MessageLiteOrBuilder {
        public EventMessageBuilder() {
            super(MessageV2$EventMessage.DEFAULT_INSTANCE);
        }
    }

    static {
        // Builders and parsers all start from this shared instance, so it is frozen before any of
        // them can use it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Instances come only from the default instance, parsing or dynamicMethod; outside code uses a
     * builder.
     */
    private MessageV2$EventMessage() {
    }

    public String getSendID() {
        return this.sendID_;
    }

    public final void setSendID(String value) {
        if (value != null) {
            this.sendID_ = value;
            return;
        }
        // throw null raises a NullPointerException; the field keeps its previous value.
        throw null;
    }

    private void clearSendID() {
        // The default is the empty string, which writeTo then omits.
        this.sendID_ = getDefaultInstance().getSendID();
    }

    public ByteString getSendIDBytes() {
        // Encodes anew on every call; returns an empty ByteString when the ID is empty.
        return ByteString.copyFromUtf8(this.sendID_);
    }

    private void setSendIDBytes(ByteString value) {
        if (value != null) {
            // Rejects malformed UTF-8 before the assignment, so on failure sendID_ is unchanged.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.sendID_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getReceiveID() {
        return this.receiveID_;
    }

    public final void setReceiveID(String value) {
        if (value != null) {
            this.receiveID_ = value;
            return;
        }
        throw null;
    }

    private void clearReceiveID() {
        this.receiveID_ = getDefaultInstance().getReceiveID();
    }

    public ByteString getReceiveIDBytes() {
        return ByteString.copyFromUtf8(this.receiveID_);
    }

    private void setReceiveIDBytes(ByteString value) {
        if (value != null) {
            // The UTF-8 check runs before the assignment; receiveID_ is untouched if it fails.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.receiveID_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getMessageID() {
        return this.messageID_;
    }

    public final void setMessageID(String value) {
        if (value != null) {
            this.messageID_ = value;
            return;
        }
        throw null;
    }

    private void clearMessageID() {
        this.messageID_ = getDefaultInstance().getMessageID();
    }

    public ByteString getMessageIDBytes() {
        return ByteString.copyFromUtf8(this.messageID_);
    }

    private void setMessageIDBytes(ByteString value) {
        if (value != null) {
            // Same UTF-8 check as for sendID; messageID_ stays unchanged on failure.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.messageID_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public int getType() {
        return this.type_;
    }

    public final void setType(int value) {
        this.type_ = value;
    }

    private void clearType() {
        // Zero is the default, so a cleared type is not serialized.
        this.type_ = 0;
    }

    public ByteString getPayload() {
        return this.payload_;
    }

    public final void setPayload(ByteString value) {
        if (value != null) {
            this.payload_ = value;
            return;
        }
        throw null;
    }

    private void clearPayload() {
        // Resets to the shared empty ByteString, which the merge logic treats as absent.
        this.payload_ = getDefaultInstance().getPayload();
    }

    public int getSessionType() {
        return this.sessionType_;
    }

    public final void setSessionType(int value) {
        this.sessionType_ = value;
    }

    private void clearSessionType() {
        // Zero is the default, so a cleared sessionType is not serialized.
        this.sessionType_ = 0;
    }

    public static MessageV2$EventMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MessageV2$EventMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MessageV2$EventMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MessageV2$EventMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MessageV2$EventMessage parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MessageV2$EventMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MessageV2$EventMessage parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static MessageV2$EventMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MessageV2$EventMessage parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MessageV2$EventMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessageBuilder newBuilder() {
        // Starts from the frozen default instance, so every field begins at its default.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static EventMessageBuilder newBuilder(MessageV2$EventMessage prototype) {
        EventMessageBuilder builder = DEFAULT_INSTANCE.toBuilder();
        // Copy the prototype's fields into the fresh builder.
        builder.mergeFrom(prototype);
        return builder;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatch is by ordinal, so these cases must keep the constant order of
        // GeneratedMessageLite.MethodToInvoke.
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                MessageV2$EventMessage other = (MessageV2$EventMessage) arg1;
                // Presence means "differs from the default" (non-empty string, non-zero int,
                // non-empty bytes); the visitor chooses between this and other from these flags.
                this.sendID_ = visitor.visitString(this.sendID_.isEmpty() ^ true, this.sendID_, other.sendID_.isEmpty() ^ true, other.sendID_);
                this.receiveID_ = visitor.visitString(this.receiveID_.isEmpty() ^ true, this.receiveID_, other.receiveID_.isEmpty() ^ true, other.receiveID_);
                this.messageID_ = visitor.visitString(this.messageID_.isEmpty() ^ true, this.messageID_, other.messageID_.isEmpty() ^ true, other.messageID_);
                boolean hasType = this.type_ != 0;
                int type = this.type_;
                boolean otherHasType = other.type_ != 0;
                this.type_ = visitor.visitInt(hasType, type, otherHasType, other.type_);
                boolean hasPayload = this.payload_ != ByteString.EMPTY;
                ByteString payload = this.payload_;
                boolean otherHasPayload = other.payload_ != ByteString.EMPTY;
                this.payload_ = visitor.visitByteString(hasPayload, payload, otherHasPayload, other.payload_);
                boolean hasSessionType = this.sessionType_ != 0;
                int sessionType = this.sessionType_;
                boolean otherHasSessionType = other.sessionType_ != 0;
                this.sessionType_ = visitor.visitInt(hasSessionType, sessionType, otherHasSessionType, other.sessionType_);
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Tag 0 ends the input; unknown fields are skipped until one cannot be.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.sendID_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.receiveID_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.messageID_ = input.readStringRequireUtf8();
                        } else if (tag == 32) {
                            this.type_ = input.readInt32();
                        } else if (tag == 42) {
                            this.payload_ = input.readBytes();
                        } else if (tag == 48) {
                            this.sessionType_ = input.readInt32();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures escape as unchecked exceptions carrying this partly
                        // filled message, so fields read before the error stay visible to the
                        // caller.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case 3:
                return null;
            case 4:
                return new MessageV2$EventMessage();
            case 5:
                return new EventMessageBuilder();
            case 6:
                break;
            case 7:
                // Double-checked locking; PARSER is volatile so another thread never sees a
                // half-built parser, and at most one parser is created.
                if (PARSER == null) {
                    synchronized (MessageV2$EventMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Cases that break out of the switch, including the end of parsing, return the default
        // instance.
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.sendID_.isEmpty()) {
            output.writeString(1, getSendID());
        }
        if (!this.receiveID_.isEmpty()) {
            output.writeString(2, getReceiveID());
        }
        if (!this.messageID_.isEmpty()) {
            output.writeString(3, getMessageID());
        }
        if (this.type_ != 0) {
            output.writeInt32(4, this.type_);
        }
        if (!this.payload_.isEmpty()) {
            output.writeBytes(5, this.payload_);
        }
        if (this.sessionType_ != 0) {
            output.writeInt32(6, this.sessionType_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; once stored, later calls return the cached value
        // without re-reading the fields.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // The skip conditions here must stay the same as in writeTo, or a delimited write will
        // prefix a length that does not match the bytes written.
        size = 0;
        if (!this.sendID_.isEmpty()) {
            // For sendID "ab", this is 1 tag byte + 1 length byte + 2 data bytes = 4.
            size = 0 + CodedOutputStream.computeStringSize(1, getSendID());
        }
        if (!this.receiveID_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getReceiveID());
        }
        if (!this.messageID_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getMessageID());
        }
        if (this.type_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, this.type_);
        }
        if (!this.payload_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(5, this.payload_);
        }
        if (this.sessionType_ != 0) {
            size += CodedOutputStream.computeInt32Size(6, this.sessionType_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static MessageV2$EventMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MessageV2$EventMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
