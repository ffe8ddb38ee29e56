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

/**
 * A protobuf-lite message with two string fields (1, 2), an int field 3 and a bytes field 4. Each
 * field is written and treated as set only when it differs from its default: empty string, zero or
 * empty bytes. A field set to its default cannot be told apart from an absent one.
 */
public final class MessageV2$RelationMessage
        extends GeneratedMessageLite<MessageV2$RelationMessage, MessageV2$RelationMessage.Builder>
        implements MessageLiteOrBuilder
{
    /**
     * <code>string groupID = 1;</code>
     */
    public static final int GROUPID_FIELD_NUMBER = 1;

    /**
     * <code>string operationID = 2;</code>
     */
    public static final int OPERATIONID_FIELD_NUMBER = 2;
    private static final MessageV2$RelationMessage DEFAULT_INSTANCE;
    private static volatile Parser<MessageV2$RelationMessage> PARSER;
    public static final int PAYLOAD_FIELD_NUMBER = 4;
    public static final int TYPE_FIELD_NUMBER = 3;
    private String groupID_;
    private String operationID_;
    /**
     * Unlike the two string fields, payload takes arbitrary bytes with no UTF-8 check.
     */
    private ByteString payload_;
    private int type_;

    static {
        MessageV2$RelationMessage relationMessage;
        relationMessage = new MessageV2$RelationMessage();
        DEFAULT_INSTANCE = relationMessage;
        // The shared default instance is frozen here. Parsers, builders and the clear methods read
        // it, so it must not change afterward.
        relationMessage.makeImmutable();
    }

    private MessageV2$RelationMessage() {
        // All three reference fields start non-null, so the isEmpty checks in merge, size and
        // write never meet a null.
        this.groupID_ = "";
        this.operationID_ = "";
        this.payload_ = ByteString.EMPTY;
        return;
    }

    /**
     * These static methods forward to the private mutators below so code outside the class can
     * reach them.
     */
    public static void access$16400(MessageV2$RelationMessage message, String string) {
        message.setGroupID(string);
    }

    public static void access$16500(MessageV2$RelationMessage message) {
        message.clearGroupID();
    }

    public static void access$16600(MessageV2$RelationMessage message, ByteString byteString) {
        message.setGroupIDBytes(byteString);
    }

    public static void access$16700(MessageV2$RelationMessage message, String string) {
        message.setOperationID(string);
    }

    public static void access$16800(MessageV2$RelationMessage message) {
        message.clearOperationID();
    }

    public static void access$16900(MessageV2$RelationMessage message, ByteString byteString) {
        message.setOperationIDBytes(byteString);
    }

    public static void access$17000(MessageV2$RelationMessage message, int type) {
        message.setType(type);
    }

    public static void access$17100(MessageV2$RelationMessage message) {
        message.clearType();
    }

    public static void access$17200(MessageV2$RelationMessage message, ByteString byteString) {
        message.setPayload(byteString);
    }

    public static void access$17300(MessageV2$RelationMessage message) {
        message.clearPayload();
    }

    /**
     * <code>string groupID = 1;</code>
     */
    private void clearGroupID() {
        // The default instance holds the empty string here, so clearing restores the unset state;
        // the same holds for operationID and payload below.
        this.groupID_ = MessageV2$RelationMessage.getDefaultInstance().getGroupID();
        return;
    }

    /**
     * <code>string operationID = 2;</code>
     */
    private void clearOperationID() {
        this.operationID_ = MessageV2$RelationMessage.getDefaultInstance().getOperationID();
        return;
    }

    /**
     * <code>bytes payload = 4;</code>
     */
    private void clearPayload() {
        this.payload_ = MessageV2$RelationMessage.getDefaultInstance().getPayload();
        return;
    }

    private void clearType() {
        this.type_ = 0;
        return;
    }

    /**
     * <code>string groupID = 1;</code>
     */
    private void setGroupID(String string) {
        if (string != null) {
            this.groupID_ = string;
        } else {
            // A null argument throws NullPointerException and leaves the field unchanged; every
            // setter here except setType follows this rule.
            throw null;
        }
        return;
    }

    /**
     * <code>string groupID = 1;</code>
     */
    private void setGroupIDBytes(ByteString byteString) {
        if (byteString != null) {
            // Bytes that are not valid UTF-8 are rejected before decoding, so groupID never holds
            // text that would re-encode to different bytes.
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.groupID_ = byteString.toStringUtf8();
        } else {
            throw null;
        }
        return;
    }

    /**
     * <code>string operationID = 2;</code>
     */
    private void setOperationID(String string) {
        if (string != null) {
            this.operationID_ = string;
        } else {
            throw null;
        }
        return;
    }

    /**
     * <code>string operationID = 2;</code>
     */
    private void setOperationIDBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.operationID_ = byteString.toStringUtf8();
        } else {
            throw null;
        }
        return;
    }

    /**
     * <code>bytes payload = 4;</code>
     */
    private void setPayload(ByteString byteString) {
        if (byteString != null) {
            // The ByteString is stored as given, without validation.
            this.payload_ = byteString;
        } else {
            throw null;
        }
        return;
    }

    private void setType(int type) {
        this.type_ = type;
        return;
    }

    /**
     * <code>string groupID = 1;</code>
     */
    public String getGroupID() {
        return this.groupID_;
    }

    /**
     * <code>string groupID = 1;</code>
     */
    public ByteString getGroupIDBytes() {
        // The string is re-encoded on every call, so each call builds a new ByteString.
        return ByteString.copyFromUtf8(this.groupID_);
    }

    /**
     * <code>string operationID = 2;</code>
     */
    public String getOperationID() {
        return this.operationID_;
    }

    /**
     * <code>string operationID = 2;</code>
     */
    public ByteString getOperationIDBytes() {
        return ByteString.copyFromUtf8(this.operationID_);
    }

    /**
     * <code>bytes payload = 4;</code>
     */
    public ByteString getPayload() {
        return this.payload_;
    }

    public int getType() {
        return this.type_;
    }

    public static MessageV2$RelationMessage getDefaultInstance() {
        return MessageV2$RelationMessage.DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return MessageV2$RelationMessage.DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(MessageV2$RelationMessage relationMessage) {
        Builder builder;
        builder = MessageV2$RelationMessage.DEFAULT_INSTANCE.toBuilder();
        // Only fields that are non-default in the given message are taken over; its defaults leave
        // the builder's values as they are.
        builder.mergeFrom(relationMessage);
        return builder;
    }

    public static MessageV2$RelationMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, inputStream);
    }

    public static MessageV2$RelationMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite exRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, inputStream, exRegistry);
    }

    public static MessageV2$RelationMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, codedInputStream);
    }

    public static MessageV2$RelationMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite exRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, codedInputStream, exRegistry);
    }

    public static MessageV2$RelationMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, byteString);
    }

    public static MessageV2$RelationMessage parseFrom(ByteString byteString, ExtensionRegistryLite exRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, byteString, exRegistry);
    }

    public static MessageV2$RelationMessage parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, inputStream);
    }

    public static MessageV2$RelationMessage parseFrom(InputStream inputStream, ExtensionRegistryLite exRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, inputStream, exRegistry);
    }

    public static MessageV2$RelationMessage parseFrom(byte[] byteArray) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, byteArray);
    }

    public static MessageV2$RelationMessage parseFrom(byte[] byteArray, ExtensionRegistryLite exRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(MessageV2$RelationMessage.DEFAULT_INSTANCE, byteArray, exRegistry);
    }

    public static Parser<MessageV2$RelationMessage> parser() {
        return MessageV2$RelationMessage.DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        Object obj3;
        // Dispatch uses the ordinal of MethodToInvoke, so each case number is tied to the
        // declaration order of that enum's constants.
        switch (methodToInvoke.ordinal()) {
            case 0:
                obj3 = MessageV2$RelationMessage.DEFAULT_INSTANCE;
                break;
            case 1: {
                // Merge the set fields of another message into this one
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                MessageV2$RelationMessage other = (MessageV2$RelationMessage) obj2;
                // The string and int has-flags are "non-empty" and "non-zero". An empty or zero
                // value in the other message never overwrites this one.
                this.groupID_ = visitor.visitString(!this.groupID_.isEmpty(), this.groupID_, !other.groupID_.isEmpty(), other.groupID_);
                this.operationID_ = visitor.visitString(!this.operationID_.isEmpty(), this.operationID_, !other.operationID_.isEmpty(), other.operationID_);
                this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                // Here payload counts as set unless it is the ByteString.EMPTY object itself. The
                // check is a reference comparison, not a length check.
                this.payload_ = visitor.visitByteString(this.payload_ != ByteString.EMPTY, this.payload_, other.payload_ != ByteString.EMPTY, other.payload_);
                obj3 = this;
                break;
            }
            case 2: {
                // Read tagged fields until the end tag or a field that cannot be skipped
                CodedInputStream input = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is field number times 8 plus wire type: 10 and 18 are fields 1 and
                        // 2 length-delimited, 24 is field 3 varint, and 34 is field 4
                        // length-delimited. Tag 0 ends the message. A known field arriving with a
                        // different wire type falls through to the last branch.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // A field that occurs more than once is overwritten each time, so the
                            // last occurrence wins.
                            this.groupID_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.operationID_ = input.readStringRequireUtf8();
                        } else if (tag == 24) {
                            this.type_ = input.readInt32();
                        } else if (tag == 34) {
                            this.payload_ = input.readBytes();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached so the fields read before the
                        // failure stay available. Plain I/O errors are rewrapped the same way.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                obj3 = MessageV2$RelationMessage.DEFAULT_INSTANCE;
                break;
            }
            case 3:
                obj3 = null;
                break;
            case 4:
                obj3 = new MessageV2$RelationMessage();
                break;
            case 5:
                obj3 = new Builder();
                break;
            case 6:
                obj3 = MessageV2$RelationMessage.DEFAULT_INSTANCE;
                break;
            case 7:
                // Lazy creation with double-checked locking. PARSER is volatile, so a thread that
                // sees it non-null also sees a fully built parser.
                if (PARSER == null) {
                    synchronized (MessageV2$RelationMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(MessageV2$RelationMessage.DEFAULT_INSTANCE);
                        }
                    }
                }
                obj3 = PARSER;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return obj3;
    }

    @Override
    public int getSerializedSize() {
        int i;
        int i1;
        // -1 means the size has not been computed yet; any other cached value is returned
        // unchanged.
        i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // For a 200-byte groupID the length prefix needs two varint bytes, giving 1 tag byte + 2
        // length bytes + 200 data bytes = 203.
        i1 = this.groupID_.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, this.getGroupID());
        if (!this.operationID_.isEmpty()) {
            i1 += CodedOutputStream.computeStringSize(2, this.getOperationID());
        }
        if (this.type_ != 0) {
            i1 += CodedOutputStream.computeInt32Size(3, this.type_);
        }
        // Payload is counted here by length, not by the reference check used in merging.
        if (!this.payload_.isEmpty()) {
            i1 += CodedOutputStream.computeBytesSize(4, this.payload_);
        }
        this.memoizedSerializedSize = i1;
        return i1;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field-number order. Each condition must match
        // getSerializedSize, or the computed size will disagree with the bytes written.
        if (!this.groupID_.isEmpty()) {
            output.writeString(1, this.getGroupID());
        }
        if (!this.operationID_.isEmpty()) {
            output.writeString(2, this.getOperationID());
        }
        if (this.type_ != 0) {
            output.writeInt32(3, this.type_);
        }
        if (!this.payload_.isEmpty()) {
            output.writeBytes(4, this.payload_);
        }
        return;
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<MessageV2$RelationMessage, MessageV2$RelationMessage.Builder>
            implements MessageLiteOrBuilder {

        /**
         * Every builder starts from the shared default instance.
         */
        public Builder() {
            super(MessageV2$RelationMessage.DEFAULT_INSTANCE);
        }
    }
}
