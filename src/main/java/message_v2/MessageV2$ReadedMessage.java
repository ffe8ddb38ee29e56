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
 * A protobuf-lite message with a string field 1 and an int field 2. A field equal to its default
 * (empty string or zero) is not written and does not count as set when merging. So a field set to
 * its default cannot be told apart from one that was never set.
 */
public final class MessageV2$ReadedMessage
        extends GeneratedMessageLite<MessageV2$ReadedMessage, MessageV2$ReadedMessage.Builder>
        implements MessageLiteOrBuilder
{
    private static final MessageV2$ReadedMessage DEFAULT_INSTANCE;
    public static final int READEDUID_FIELD_NUMBER = 1;
    public static final int SESSIONTYPE_FIELD_NUMBER = 2;
    private static volatile Parser<MessageV2$ReadedMessage> PARSER;
    private String readedUID_;
    private int sessionType_;

    static {
        MessageV2$ReadedMessage readedMessage;
        readedMessage = new MessageV2$ReadedMessage();
        DEFAULT_INSTANCE = readedMessage;
        // The shared default instance is frozen here. Parsers, builders and the clear methods all
        // start from it or read it, so it must not change afterward.
        readedMessage.makeImmutable();
    }

    private MessageV2$ReadedMessage() {
        // Starts as the empty string rather than null, so the isEmpty checks in merge, size and
        // write never meet a null.
        readedUID_ = "";
        return;
    }

    /**
     * These static methods forward to the private mutators below so code outside the class can
     * reach them.
     */
    public static void access$4000(MessageV2$ReadedMessage message) {
        message.clearReadedUID();
    }

    public static void access$4100(MessageV2$ReadedMessage message, ByteString byteString) {
        message.setReadedUIDBytes(byteString);
    }

    public static void access$4300(MessageV2$ReadedMessage message) {
        message.clearSessionType();
    }

    private void clearReadedUID() {
        // The default instance holds the empty string here, so this returns the field to its unset
        // state.
        readedUID_ = getDefaultInstance().getReadedUID();
        return;
    }

    private void clearSessionType() {
        sessionType_ = 0;
        return;
    }

    public final void setSessionType(int type) {
        sessionType_ = type;
        return;
    }

    public final void setReadedUID(String string) {
        if (string != null) {
            readedUID_ = string;
        } else {
            // A null argument throws NullPointerException and leaves the field unchanged.
            throw null;
        }
        return;
    }

    private void setReadedUIDBytes(ByteString byteString) {
        if (byteString != null) {
            // Bytes that are not valid UTF-8 are rejected before decoding, so the field never
            // holds text that would re-encode to different bytes.
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            readedUID_ = byteString.toStringUtf8();
        } else {
            throw null;
        }
        return;
    }

    public String getReadedUID() {
        return readedUID_;
    }

    public ByteString getReadedUIDBytes() {
        // The string is re-encoded on every call, so each call builds a new ByteString.
        return ByteString.copyFromUtf8(readedUID_);
    }

    public int getSessionType() {
        return sessionType_;
    }

    public static MessageV2$ReadedMessage getDefaultInstance() {
        return MessageV2$ReadedMessage.DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return MessageV2$ReadedMessage.DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(MessageV2$ReadedMessage readedMessage) {
        Builder builder;
        builder = MessageV2$ReadedMessage.DEFAULT_INSTANCE.toBuilder();
        // Only fields that are non-default in the given message are taken over; its default fields
        // leave the builder's values as they are.
        builder.mergeFrom(readedMessage);
        return builder;
    }

    public static MessageV2$ReadedMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, inputStream);
    }

    public static MessageV2$ReadedMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite exRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, inputStream, exRegistry);
    }

    public static MessageV2$ReadedMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, codedInputStream);
    }

    public static MessageV2$ReadedMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite exRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, codedInputStream, exRegistry);
    }

    public static MessageV2$ReadedMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, byteString);
    }

    public static MessageV2$ReadedMessage parseFrom(ByteString byteString, ExtensionRegistryLite exRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, byteString, exRegistry);
    }

    public static MessageV2$ReadedMessage parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, inputStream);
    }

    public static MessageV2$ReadedMessage parseFrom(InputStream inputStream, ExtensionRegistryLite exRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, inputStream, exRegistry);
    }

    public static MessageV2$ReadedMessage parseFrom(byte[] byteArray) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, byteArray);
    }

    public static MessageV2$ReadedMessage parseFrom(byte[] byteArray, ExtensionRegistryLite exRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(MessageV2$ReadedMessage.DEFAULT_INSTANCE, byteArray, exRegistry);
    }

    public static Parser<MessageV2$ReadedMessage> parser() {
        return MessageV2$ReadedMessage.DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        Object obj3;
        // Dispatch uses the ordinal of MethodToInvoke, so each case number is tied to the
        // declaration order of that enum's constants.
        switch (methodToInvoke.ordinal()) {
            case 0:
                obj3 = MessageV2$ReadedMessage.DEFAULT_INSTANCE;
                break;
            case 1: {
                // Merge the set fields of another message into this one
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                MessageV2$ReadedMessage other = (MessageV2$ReadedMessage) obj2;
                // The has-flags are just "non-default" on each side. An empty or zero value in the
                // other message therefore never overwrites this one.
                this.readedUID_ = visitor.visitString(!this.readedUID_.isEmpty(), this.readedUID_, !other.readedUID_.isEmpty(), other.readedUID_);
                this.sessionType_ = visitor.visitInt(this.sessionType_ != 0, this.sessionType_, other.sessionType_ != 0, other.sessionType_);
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
                        // A tag is field number times 8 plus wire type: 10 is field 1
                        // length-delimited, and 16 is field 2 varint. Tag 0 ends the message.
                        // Fields 1 or 2 arriving with any other wire type fall through to the last
                        // branch.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // A field that occurs more than once is overwritten each time, so the
                            // last occurrence wins.
                            this.readedUID_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.sessionType_ = input.readInt32();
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
                obj3 = MessageV2$ReadedMessage.DEFAULT_INSTANCE;
                break;
            }
            case 3:
                obj3 = null;
                break;
            case 4:
                obj3 = new MessageV2$ReadedMessage();
                break;
            case 5:
                obj3 = new Builder();
                break;
            case 6:
                obj3 = MessageV2$ReadedMessage.DEFAULT_INSTANCE;
                break;
            case 7:
                // Lazy creation with double-checked locking. PARSER is volatile, so a thread that
                // sees it non-null also sees a fully built parser.
                if (PARSER == null) {
                    synchronized (MessageV2$ReadedMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(MessageV2$ReadedMessage.DEFAULT_INSTANCE);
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
        // For readedUID "abc" this is 1 tag byte + 1 length byte + 3 data bytes = 5.
        i1 = this.readedUID_.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, this.getReadedUID());
        if (this.sessionType_ != 0) {
            i1 += CodedOutputStream.computeInt32Size(2, this.sessionType_);
        }
        this.memoizedSerializedSize = i1;
        return i1;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // These conditions must match getSerializedSize exactly, or the computed size will
        // disagree with the bytes written.
        if (!this.readedUID_.isEmpty()) {
            output.writeString(1, this.getReadedUID());
        }
        if (this.sessionType_ != 0) {
            output.writeInt32(2, this.sessionType_);
        }
        return;
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<MessageV2$ReadedMessage, MessageV2$ReadedMessage.Builder>
            implements MessageLiteOrBuilder {

        /**
         * Every builder starts from the shared default instance.
         */
        public Builder() {
            super(MessageV2$ReadedMessage.DEFAULT_INSTANCE);
        }
    }
}
