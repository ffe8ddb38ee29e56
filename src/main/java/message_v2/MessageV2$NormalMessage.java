package message_v2;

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
import java.util.Objects;

/**
 * Lite protobuf message with six fields: three strings, two int32 values and a bytes payload. A
 * field equal to its default is neither written out nor treated as set when merging.
 */
public  final class MessageV2$NormalMessage extends
        GeneratedMessageLite<MessageV2$NormalMessage, MessageV2$NormalMessage.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Fields start at their defaults, so getters never return null and writeTo can call isEmpty
     * without a null check.
     */
    private MessageV2$NormalMessage() {
        sendID_ = "";
        receiveID_ = "";
        sessionID_ = "";
        payload_ = ByteString.EMPTY;
    }

    public static final int SENDID_FIELD_NUMBER = 1;
    private String sendID_;
    /**
     * <code>string sendID = 1;</code>
     */
    public String getSendID() {
        return sendID_;
    }
    /**
     * <code>string sendID = 1;</code>
     */
    public ByteString
    getSendIDBytes() {
        // Encodes the string to UTF-8 on every call; only the String form is stored.
        return ByteString.copyFromUtf8(sendID_);
    }
    /**
     * <code>string sendID = 1;</code>
     */
    public final void setSendID(
            String value) {
        // Null is rejected with a NullPointerException; the empty string is the unset value.
        Objects.requireNonNull(value);

        sendID_ = value;
    }
    /**
     * <code>string sendID = 1;</code>
     */
    private void clearSendID() {

        // The default instance holds the empty string, so clearing restores the value that writeTo
        // omits.
        sendID_ = getDefaultInstance().getSendID();
    }
    /**
     * <code>string sendID = 1;</code>
     */
    private void setSendIDBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        // Bytes that are not valid UTF-8 are rejected before anything is stored.
        checkByteStringIsUtf8(value);
        sendID_ = value.toStringUtf8();
    }

    public static final int RECEIVEID_FIELD_NUMBER = 2;
    private String receiveID_;
    /**
     * <code>string receiveID = 2;</code>
     */
    public String getReceiveID() {
        return receiveID_;
    }
    /**
     * <code>string receiveID = 2;</code>
     */
    public ByteString
    getReceiveIDBytes() {
        return ByteString.copyFromUtf8(receiveID_);
    }
    /**
     * <code>string receiveID = 2;</code>
     */
    public final void setReceiveID(
            String value) {
        Objects.requireNonNull(value);

        receiveID_ = value;
    }
    /**
     * <code>string receiveID = 2;</code>
     */
    private void clearReceiveID() {

        receiveID_ = getDefaultInstance().getReceiveID();
    }
    /**
     * <code>string receiveID = 2;</code>
     */
    private void setReceiveIDBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        receiveID_ = value.toStringUtf8();
    }

    public static final int SESSIONID_FIELD_NUMBER = 3;
    private String sessionID_;
    /**
     * <code>string sessionID = 3;</code>
     */
    public String getSessionID() {
        return sessionID_;
    }
    /**
     * <code>string sessionID = 3;</code>
     */
    public ByteString
    getSessionIDBytes() {
        return ByteString.copyFromUtf8(sessionID_);
    }
    /**
     * <code>string sessionID = 3;</code>
     */
    private void setSessionID(
            String value) {
        Objects.requireNonNull(value);

        sessionID_ = value;
    }
    /**
     * <code>string sessionID = 3;</code>
     */
    private void clearSessionID() {

        sessionID_ = getDefaultInstance().getSessionID();
    }
    /**
     * <code>string sessionID = 3;</code>
     */
    private void setSessionIDBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        sessionID_ = value.toStringUtf8();
    }

    public static final int TYPE_FIELD_NUMBER = 4;
    private int type_;
    public int getType() {
        return type_;
    }
    public final void setType(int value) {

        type_ = value;
    }
    private void clearType() {

        // 0 is the default, so a cleared type is not written.
        type_ = 0;
    }

    public static final int PAYLOAD_FIELD_NUMBER = 5;
    private ByteString payload_;
    /**
     * <code>bytes payload = 5;</code>
     */
    public ByteString getPayload() {
        return payload_;
    }
    /**
     * <code>bytes payload = 5;</code>
     */
    public final void setPayload(ByteString value) {
        // Null is rejected; ByteString.EMPTY is the unset value.
        Objects.requireNonNull(value);

        payload_ = value;
    }
    /**
     * <code>bytes payload = 5;</code>
     */
    private void clearPayload() {

        payload_ = getDefaultInstance().getPayload();
    }

    public static final int SESSIONTYPE_FIELD_NUMBER = 6;
    private int sessionType_;
    public int getSessionType() {
        return sessionType_;
    }
    public final void setSessionType(int value) {

        sessionType_ = value;
    }
    private void clearSessionType() {

        sessionType_ = 0;
    }

    public static MessageV2$NormalMessage parseFrom(
            InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MessageV2$NormalMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MessageV2$NormalMessage parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MessageV2$NormalMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MessageV2$NormalMessage parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MessageV2$NormalMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MessageV2$NormalMessage parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MessageV2$NormalMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MessageV2$NormalMessage parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MessageV2$NormalMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // The builder starts from the default values of every field.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MessageV2$NormalMessage prototype) {
        // Fields of prototype that differ from their defaults replace the defaults in the new
        // builder.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    MessageV2$NormalMessage, Builder>
            implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

    }
    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MessageV2$NormalMessage();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Every field holds an immutable value, so there is nothing to freeze.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                MessageV2$NormalMessage other = (MessageV2$NormalMessage) arg1;
                // Merges field by field. A field counts as set when it differs from its default: a
                // non-empty string, a non-zero int, or a payload other than the shared empty
                // ByteString. A set field in other replaces this one's value.
                sendID_ = visitor.visitString(
                        !sendID_.isEmpty(), sendID_,
                        !other.sendID_.isEmpty(), other.sendID_);
                receiveID_ = visitor.visitString(
                        !receiveID_.isEmpty(), receiveID_,
                        !other.receiveID_.isEmpty(), other.receiveID_);
                sessionID_ = visitor.visitString(
                        !sessionID_.isEmpty(), sessionID_,
                        !other.sessionID_.isEmpty(), other.sessionID_);
                type_ = visitor.visitInt(type_ != 0, type_,
                        other.type_ != 0, other.type_);
                payload_ = visitor.visitByteString(payload_ != ByteString.EMPTY, payload_,
                        other.payload_ != ByteString.EMPTY, other.payload_);
                sessionType_ = visitor.visitInt(sessionType_ != 0, sessionType_,
                        other.sessionType_ != 0, other.sessionType_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                boolean done = false;
                // Reads tagged fields until the end of input or a tag that cannot be skipped.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // readTag returns 0 at the end of input, which ends the loop.
                        if (tag != 0) {
                            // Each tag is the field number shifted left three bits, plus the wire
                            // type. 10, 18 and 26 are fields 1 to 3 with type 2
                            // (length-delimited), 32 is field 4 as a varint (4<<3|0), 42 is field
                            // 5 length-delimited and 48 is field 6 as a varint.
                            if (tag == 10) {
                                String s = input.readString();

                                // A field that occurs again overwrites the earlier value, so the
                                // last one in the stream wins.
                                sendID_ = s;
                                continue;
                            }
                            if (tag == 18) {
                                String s = input.readString();

                                receiveID_ = s;
                                continue;
                            }
                            if (tag == 26) {
                                String s = input.readString();

                                sessionID_ = s;
                                continue;
                            }
                            if (tag == 32) {

                                type_ = input.readInt32();
                                continue;
                            }
                            if (tag == 42) {

                                payload_ = input.readBytes();
                                continue;
                            }
                            if (tag == 48) {

                                sessionType_ = input.readInt32();
                                continue;
                            }
                            // Unknown fields are skipped and dropped. skipField returns false only
                            // on an end-group tag, which closes this message.
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            continue;
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so parse errors leave
                        // wrapped in a RuntimeException that carries the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException ex) {
                        // Other I/O failures are first turned into InvalidProtocolBufferException,
                        // so callers unwrap one exception type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        ex.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking. PARSER is volatile, so other threads see a parser one
                // thread has built only once it is fully built.
                if (PARSER == null) {    synchronized (MessageV2$NormalMessage.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<MessageV2$NormalMessage>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Only MERGE_FROM_STREAM reaches this line, after breaking out of the switch.
        return DEFAULT_INSTANCE;
    }


    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        // Default values are left out because a reader restores the same defaults. Fields go out
        // in ascending field-number order.
        if (!sendID_.isEmpty()) {
            output.writeString(1, getSendID());
        }
        if (!receiveID_.isEmpty()) {
            output.writeString(2, getReceiveID());
        }
        if (!sessionID_.isEmpty()) {
            output.writeString(3, getSessionID());
        }
        if (type_ != 0) {
            output.writeInt32(4, type_);
        }
        if (!payload_.isEmpty()) {
            output.writeBytes(5, payload_);
        }
        if (sessionType_ != 0) {
            output.writeInt32(6, sessionType_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed. The first result is cached and returned on later
        // calls.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!sendID_.isEmpty()) {
            // For example, sendID "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in
            // all.
            size += CodedOutputStream
                    .computeStringSize(1, getSendID());
        }
        if (!receiveID_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getReceiveID());
        }
        if (!sessionID_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, getSessionID());
        }
        if (type_ != 0) {
            // For example, type 300 costs 1 tag byte plus a 2-byte varint, 3 in all. A negative
            // value takes a 10-byte varint.
            size += CodedOutputStream
                    .computeInt32Size(4, type_);
        }
        if (!payload_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(5, payload_);
        }
        if (sessionType_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(6, sessionType_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static MessageV2$NormalMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final MessageV2$NormalMessage DEFAULT_INSTANCE;

    static {
        // makeImmutable runs after the assignment. Parsing, builders and clear methods all read
        // this one shared instance.
        MessageV2$NormalMessage defaultInstance = new MessageV2$NormalMessage();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
    public static  Parser<MessageV2$NormalMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private static volatile Parser<MessageV2$NormalMessage> PARSER;
}
