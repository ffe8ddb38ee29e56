package message_v2;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Reply message with six fields: five strings and one int code. Every field defaults to "" or 0,
 * and those default values are never put on the wire.
 */
public final class MessageV2$ReplyMessage extends GeneratedMessageLite<MessageV2$ReplyMessage, MessageV2$ReplyMessage.ReplyMessageBuilder> implements MessageLiteOrBuilder {
    public static final int CODE_FIELD_NUMBER = 4;
    public static final int MESSAGEID_FIELD_NUMBER = 1;
    public static final int PACKAGEID_FIELD_NUMBER = 2;
    private static volatile Parser<MessageV2$ReplyMessage> PARSER = null;
    public static final int PREMESSAGEID_FIELD_NUMBER = 6;
    public static final int REASON_FIELD_NUMBER = 5;
    public static final int SESSIONID_FIELD_NUMBER = 3;
    private static final MessageV2$ReplyMessage DEFAULT_INSTANCE;
    private int code_;
    private String messageID_ = "";
    private String packageID_ = "";
    private String preMessageID_ = "";
    private String reason_ = "";
    private String sessionID_ = "";

    public static final class ReplyMessageBuilder extends GeneratedMessageLite.Builder<MessageV2$ReplyMessage, MessageV2$ReplyMessage.ReplyMessageBuilder> implements MessageLiteOrBuilder {
        public ReplyMessageBuilder() {
            super(MessageV2$ReplyMessage.DEFAULT_INSTANCE);
        }
    }

    static {
        // The default instance is made immutable before any builder or parser uses it. Every
        // parseFrom overload and newBuilder start from it.
        MessageV2$ReplyMessage instance = new MessageV2$ReplyMessage();
        DEFAULT_INSTANCE = instance;
        instance.makeImmutable();
    }

    private MessageV2$ReplyMessage() {
    }

    public static MessageV2$ReplyMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static MessageV2$ReplyMessage parseFrom(ByteString byteString, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, registry);
    }

    public static MessageV2$ReplyMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static MessageV2$ReplyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MessageV2$ReplyMessage.ReplyMessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static MessageV2$ReplyMessage.ReplyMessageBuilder newBuilder(MessageV2$ReplyMessage prototype) {
        ReplyMessageBuilder builder = DEFAULT_INSTANCE.toBuilder();
        // Copy the prototype's set fields into the builder's own instance.
        builder.mergeFrom(prototype);
        return builder;
    }

    public static MessageV2$ReplyMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static MessageV2$ReplyMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static MessageV2$ReplyMessage parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MessageV2$ReplyMessage parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
    }

    public static MessageV2$ReplyMessage parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static MessageV2$ReplyMessage parseFrom(InputStream inputStream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static MessageV2$ReplyMessage parseFrom(byte[] bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
    }

    public static Parser<MessageV2$ReplyMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void clearCode() {
        this.code_ = 0;
    }

    private void clearMessageID() {
        // The default instance never has a field set, so this resets the field to "".
        this.messageID_ = getDefaultInstance().getMessageID();
    }

    private void clearPackageID() {
        this.packageID_ = getDefaultInstance().getPackageID();
    }

    private void clearPreMessageID() {
        this.preMessageID_ = getDefaultInstance().getPreMessageID();
    }

    private void clearReason() {
        this.reason_ = getDefaultInstance().getReason();
    }

    private void clearSessionID() {
        this.sessionID_ = getDefaultInstance().getSessionID();
    }

    private void setCode(int i) {
        this.code_ = i;
    }

    private void setMessageID(String str) {
        // A null string is rejected with NullPointerException, so the string fields never hold
        // null. The empty-string checks elsewhere rely on that.
        Objects.requireNonNull(str);
        this.messageID_ = str;
    }

    private void setMessageIDBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        // The field is set only after this call, so a call that throws leaves the field unchanged.
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.messageID_ = byteString.toStringUtf8();
    }

    private void setPackageID(String str) {
        Objects.requireNonNull(str);
        this.packageID_ = str;
    }

    private void setPackageIDBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.packageID_ = byteString.toStringUtf8();
    }

    private void setPreMessageID(String str) {
        Objects.requireNonNull(str);
        this.preMessageID_ = str;
    }

    private void setPreMessageIDBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.preMessageID_ = byteString.toStringUtf8();
    }

    private void setReason(String str) {
        Objects.requireNonNull(str);
        this.reason_ = str;
    }

    private void setReasonBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.reason_ = byteString.toStringUtf8();
    }

    private void setSessionID(String str) {
        Objects.requireNonNull(str);
        this.sessionID_ = str;
    }

    private void setSessionIDBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.sessionID_ = byteString.toStringUtf8();
    }

    public int getCode() {
        return this.code_;
    }

    public String getMessageID() {
        return this.messageID_;
    }

    public ByteString getMessageIDBytes() {
        // Builds a new ByteString from the UTF-8 encoding on every call. Cache the result if it is
        // used repeatedly.
        return ByteString.copyFromUtf8(this.messageID_);
    }

    public String getPackageID() {
        return this.packageID_;
    }

    public ByteString getPackageIDBytes() {
        return ByteString.copyFromUtf8(this.packageID_);
    }

    public String getPreMessageID() {
        return this.preMessageID_;
    }

    public ByteString getPreMessageIDBytes() {
        return ByteString.copyFromUtf8(this.preMessageID_);
    }

    public String getReason() {
        return this.reason_;
    }

    public ByteString getReasonBytes() {
        return ByteString.copyFromUtf8(this.reason_);
    }

    public String getSessionID() {
        return this.sessionID_;
    }

    public ByteString getSessionIDBytes() {
        return ByteString.copyFromUtf8(this.sessionID_);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                MessageV2$ReplyMessage other = (MessageV2$ReplyMessage) obj2;
                // The merge treats an empty string or a zero code as unset. So a field in this
                // message cannot be cleared by merging from a message whose field is empty.
                this.messageID_ = visitor.visitString(!this.messageID_.isEmpty(), this.messageID_, !other.messageID_.isEmpty(), other.messageID_);
                this.packageID_ = visitor.visitString(!this.packageID_.isEmpty(), this.packageID_, !other.packageID_.isEmpty(), other.packageID_);
                this.sessionID_ = visitor.visitString(!this.sessionID_.isEmpty(), this.sessionID_, !other.sessionID_.isEmpty(), other.sessionID_);
                this.code_ = visitor.visitInt(this.code_ != 0, this.code_, other.code_ != 0, other.code_);
                this.reason_ = visitor.visitString(!this.reason_.isEmpty(), this.reason_, !other.reason_.isEmpty(), other.reason_);
                this.preMessageID_ = visitor.visitString(!this.preMessageID_.isEmpty(), this.preMessageID_, !other.preMessageID_.isEmpty(), other.preMessageID_);
                return this;
            }
            case 2: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) obj;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                boolean done = false;
                // Each tag is (field number << 3) | wire type. For example, 10 = (1 << 3) | 2 is
                // field 1 as a length-delimited string, and 32 = (4 << 3) | 0 is field 4 as a
                // varint. A tag of 0 ends the loop, and so does any other tag for which input.s
                // returns false. A repeated tag keeps the last value read.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.messageID_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.packageID_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.sessionID_ = input.readStringRequireUtf8();
                        } else if (tag == 32) {
                            this.code_ = input.readInt32();
                        } else if (tag == 42) {
                            this.reason_ = input.readStringRequireUtf8();
                        } else if (tag == 50) {
                            this.preMessageID_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave the loop as unchecked exceptions, carrying this
                        // partly filled message as the unfinished message. Fields read before the
                        // failure stay set on it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            // Case 3 returns null. Cases 2 and 6 leave the switch and return the default instance.
            case 3:
                return null;
            case 4:
                return new MessageV2$ReplyMessage();
            case 5:
                return new ReplyMessageBuilder();
            case 6:
                break;
            case 7:
                // This is double-checked locking. PARSER is volatile, so a thread that sees it
                // non-null also sees a fully built parser, and at most one parser is stored.
                Parser<MessageV2$ReplyMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (MessageV2$ReplyMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            // Any other ordinal is unsupported.
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means the size has not been computed yet. Once computed, the size is
        // cached and returned as is, so it is not recomputed on later calls.
        int memoizedSize = this.memoizedSerializedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // This must count exactly the fields that writeTo emits, under the same empty or zero
        // tests. Otherwise length prefixes written from this size will not match the bytes that
        // follow.
        int size = 0;
        if (!this.messageID_.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, getMessageID());
        }
        if (!this.packageID_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getPackageID());
        }
        if (!this.sessionID_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getSessionID());
        }
        int code = this.code_;
        if (code != 0) {
            size += CodedOutputStream.computeInt32Size(4, code);
        }
        if (!this.reason_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, getReason());
        }
        if (!this.preMessageID_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, getPreMessageID());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in ascending field number order. Empty strings and a zero code are
        // never written, so a reader sees them as absent and falls back to "" or 0.
        if (!this.messageID_.isEmpty()) {
            codedOutputStream.writeString(1, getMessageID());
        }
        if (!this.packageID_.isEmpty()) {
            codedOutputStream.writeString(2, getPackageID());
        }
        if (!this.sessionID_.isEmpty()) {
            codedOutputStream.writeString(3, getSessionID());
        }
        int code = this.code_;
        if (code != 0) {
            codedOutputStream.writeInt32(4, code);
        }
        if (!this.reason_.isEmpty()) {
            codedOutputStream.writeString(5, getReason());
        }
        if (!this.preMessageID_.isEmpty()) {
            codedOutputStream.writeString(6, getPreMessageID());
        }
    }
}
