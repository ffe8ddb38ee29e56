package message_v2;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Outer class of the IM wire protocol v2 (protobuf lite): the packet envelope {@link Message} and
 * the payload messages its type selects (normal, readed, relation, reply, notify, unread, event,
 * signal).
 */
public final class MessageV2 {
    private MessageV2() {
    }

    /** Read access to {@link Message} and its builder. */
    public interface MessageOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class EventMessage extends GeneratedMessageLite<EventMessage, EventMessage.EventMessageBuilder> implements MessageLiteOrBuilder {
        public static final int MESSAGEID_FIELD_NUMBER = 3;
        public static final int PAYLOAD_FIELD_NUMBER = 5;
        public static final int RECEIVEID_FIELD_NUMBER = 2;
        public static final int SENDID_FIELD_NUMBER = 1;
        public static final int SESSIONTYPE_FIELD_NUMBER = 6;
        public static final int TYPE_FIELD_NUMBER = 4;
        /**
         * Created before the static block runs, which relies on it being non-null.
         */
        private static final EventMessage DEFAULT_INSTANCE = new EventMessage();
        private static volatile Parser<EventMessage> PARSER;
        private int sessionType_;
        private int type_;
        private String sendID_ = "";
        private String receiveID_ = "";
        private String messageID_ = "";
        private ByteString payload_ = ByteString.EMPTY;

        public static final class EventMessageBuilder extends GeneratedMessageLite.Builder<EventMessage, EventMessageBuilder> implements MessageLiteOrBuilder {
            public EventMessageBuilder() {
                super(EventMessage.DEFAULT_INSTANCE);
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
        private EventMessage() {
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

        public static EventMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static EventMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EventMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static EventMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EventMessage parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static EventMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EventMessage parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EventMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EventMessage parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static EventMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EventMessageBuilder newBuilder() {
            // Starts from the frozen default instance, so every field begins at its default.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static EventMessageBuilder newBuilder(EventMessage prototype) {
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
                    EventMessage other = (EventMessage) arg1;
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
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case 3:
                    return null;
                case 4:
                    return new EventMessage();
                case 5:
                    return new EventMessageBuilder();
                case 6:
                    break;
                case 7:
                    // Double-checked locking; PARSER is volatile so another thread never sees a
                    // half-built parser, and at most one parser is created.
                    if (PARSER == null) {
                        synchronized (EventMessage.class) {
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

        public static EventMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<EventMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Message extends GeneratedMessageLite<Message, Message.Builder> implements MessageOrBuilder {
        public static final int COOKIE_FIELD_NUMBER = 8;
        public static final int CREATEDAT_FIELD_NUMBER = 1;
        private static final Message DEFAULT_INSTANCE;
        public static final int EXPIREDAT_FIELD_NUMBER = 2;
        public static final int MAXREADEDID_FIELD_NUMBER = 7;
        public static final int MESSAGEID_FIELD_NUMBER = 3;
        public static final int PACKAGEID_FIELD_NUMBER = 6;
        private static volatile Parser<Message> PARSER = null;
        public static final int PAYLOAD_FIELD_NUMBER = 5;
        public static final int TYPE_FIELD_NUMBER = 4;
        private ByteString cookie_;
        private long createdAt_;
        private long expiredAt_;
        private String maxReadedID_;
        private String messageID_;
        private String packageID_;
        private ByteString payload_;
        private int type_;

        public static final class Builder extends GeneratedMessageLite.Builder<Message, Builder> implements MessageOrBuilder {
            public Builder() {
                super(Message.DEFAULT_INSTANCE);
            }

            public Builder setPayload(ByteString byteString) {
                // Copying first keeps the change out of any instance the builder shares, such as the
                // immutable default instance.
                copyOnWrite();
                ((Message) this.instance).setPayload(byteString);
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            // The case numbers follow the declaration order of MethodToInvoke constants, because
            // dispatch is by ordinal. Reordering that enum would silently swap these behaviours.
            switch (methodToInvoke.ordinal()) {
                case 0:
                    return DEFAULT_INSTANCE;
                case 1: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Message other = (Message) arg1;
                    long createdAt = this.createdAt_;
                    long otherCreatedAt = other.createdAt_;
                    // In this merge, a field counts as set only when it is non-zero or non-empty. A
                    // zero or empty value in either message is treated as absent, so it never
                    // overwrites the other side.
                    this.createdAt_ = visitor.visitLong(createdAt != 0L, createdAt, otherCreatedAt != 0L, otherCreatedAt);
                    long expiredAt = this.expiredAt_;
                    long otherExpiredAt = other.expiredAt_;
                    this.expiredAt_ = visitor.visitLong(expiredAt != 0L, expiredAt, otherExpiredAt != 0L, otherExpiredAt);
                    this.messageID_ = visitor.visitString(!this.messageID_.isEmpty(), this.messageID_, !other.messageID_.isEmpty(), other.messageID_);
                    int type = this.type_;
                    int otherType = other.type_;
                    this.type_ = visitor.visitInt(type != 0, type, otherType != 0, otherType);
                    ByteString empty = ByteString.EMPTY;
                    ByteString payload = this.payload_;
                    ByteString otherPayload = other.payload_;
                    // Here a ByteString counts as set when it is not the ByteString.EMPTY instance
                    // itself. The test is by reference, not by content.
                    this.payload_ = visitor.visitByteString(payload != empty, payload, otherPayload != empty, otherPayload);
                    this.packageID_ = visitor.visitString(!this.packageID_.isEmpty(), this.packageID_, !other.packageID_.isEmpty(), other.packageID_);
                    this.maxReadedID_ = visitor.visitString(!this.maxReadedID_.isEmpty(), this.maxReadedID_, !other.maxReadedID_.isEmpty(), other.maxReadedID_);
                    ByteString cookie = this.cookie_;
                    ByteString otherCookie = other.cookie_;
                    this.cookie_ = visitor.visitByteString(cookie != empty, cookie, otherCookie != empty, otherCookie);
                    return this;
                }
                case 2: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Each tag is (field number << 3) | wire type. For example, 8 = (1 << 3) |
                            // 0 is a varint for field 1, and 26 = (3 << 3) | 2 is a length-delimited
                            // field 3. A tag of 0 is never a valid field, so it ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    // A field that repeats in the input is simply reassigned, so the
                                    // last occurrence wins.
                                    this.createdAt_ = input.readInt64();
                                    break;
                                case 16:
                                    this.expiredAt_ = input.readInt64();
                                    break;
                                case 26:
                                    this.messageID_ = input.readStringRequireUtf8();
                                    break;
                                case 32:
                                    this.type_ = input.readInt32();
                                    break;
                                case 42:
                                    this.payload_ = input.readBytes();
                                    break;
                                case 50:
                                    this.packageID_ = input.readStringRequireUtf8();
                                    break;
                                case 58:
                                    this.maxReadedID_ = input.readStringRequireUtf8();
                                    break;
                                case 66:
                                    // 66 = (8 << 3) | 2, the length-delimited cookie field.
                                    this.cookie_ = input.readBytes();
                                    break;
                                default:
                                    // unknown field: stop when it cannot be skipped
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled message is attached to the exception. Callers can
                            // inspect the fields read before the failure.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors are rewrapped as InvalidProtocolBufferException, so
                            // callers see a single exception type for every parse failure.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Parsed values are stored in this instance, not in the returned object.
                    return DEFAULT_INSTANCE;
                }
                case 3:
                    return null;
                case 4:
                    return new Message();
                case 5:
                    return new Builder();
                case 6:
                    return DEFAULT_INSTANCE;
                case 7:
                    // Double-checked locking creates the parser once. PARSER must stay volatile so
                    // other threads never see a partly built parser.
                    if (PARSER == null) {
                        synchronized (Message.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 marks the size as not yet computed. Once cached, the size is valid only while no
            // field changes afterwards.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Fields holding zero or empty values are neither counted nor written, so an unset field
            // and one set to its default encode identically. The conditions here must match writeTo
            // exactly, or the size will disagree with the written bytes.
            size = 0;
            long createdAt = this.createdAt_;
            if (createdAt != 0L) {
                // tag size plus value size
                int tagSize = CodedOutputStream.computeTagSize(1);
                size += CodedOutputStream.computeInt64SizeNoTag(createdAt) + tagSize;
            }
            long expiredAt = this.expiredAt_;
            if (expiredAt != 0L) {
                int tagSize = CodedOutputStream.computeTagSize(2);
                size += CodedOutputStream.computeInt64SizeNoTag(expiredAt) + tagSize;
            }
            if (!this.messageID_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getMessageID());
            }
            int type = this.type_;
            if (type != 0) {
                size += CodedOutputStream.computeInt32Size(4, type);
            }
            if (!this.payload_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(5, this.payload_);
            }
            if (!this.packageID_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getPackageID());
            }
            if (!this.maxReadedID_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, getMaxReadedID());
            }
            if (!this.cookie_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(8, this.cookie_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fields are written in ascending field-number order, 1 through 8, using the same skip
            // conditions as getSerializedSize.
            long createdAt = this.createdAt_;
            if (createdAt != 0L) {
                codedOutputStream.writeInt64(1, createdAt);
            }
            long expiredAt = this.expiredAt_;
            if (expiredAt != 0L) {
                codedOutputStream.writeInt64(2, expiredAt);
            }
            if (!this.messageID_.isEmpty()) {
                codedOutputStream.writeString(3, getMessageID());
            }
            int type = this.type_;
            if (type != 0) {
                codedOutputStream.writeInt32(4, type);
            }
            if (!this.payload_.isEmpty()) {
                codedOutputStream.writeBytes(5, this.payload_);
            }
            if (!this.packageID_.isEmpty()) {
                codedOutputStream.writeString(6, getPackageID());
            }
            if (!this.maxReadedID_.isEmpty()) {
                codedOutputStream.writeString(7, getMaxReadedID());
            }
            if (!this.cookie_.isEmpty()) {
                codedOutputStream.writeBytes(8, this.cookie_);
            }
        }

        /**
         * Every string and ByteString field starts non-null. The merge, size and write code calls
         * isEmpty on them without null checks, which is why every setter rejects null.
         */
        private Message() {
            ByteString byteString = ByteString.EMPTY;
            this.messageID_ = "";
            this.payload_ = byteString;
            this.packageID_ = "";
            this.maxReadedID_ = "";
            this.cookie_ = byteString;
        }

        private void clearCookie() {
            // Clearing copies from the default instance. This works only while that instance keeps all
            // fields at their defaults.
            this.cookie_ = getDefaultInstance().getCookie();
        }

        private void clearCreatedAt() {
            this.createdAt_ = 0L;
        }

        private void clearExpiredAt() {
            this.expiredAt_ = 0L;
        }

        private void clearMaxReadedID() {
            this.maxReadedID_ = getDefaultInstance().getMaxReadedID();
        }

        private void clearMessageID() {
            this.messageID_ = getDefaultInstance().getMessageID();
        }

        private void clearPackageID() {
            this.packageID_ = getDefaultInstance().getPackageID();
        }

        private void clearPayload() {
            this.payload_ = getDefaultInstance().getPayload();
        }

        private void clearType() {
            this.type_ = 0;
        }

        public static Message getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<Message> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public final void setCookie(ByteString byteString) {
            // A null would later break isEmpty in the size and write code, so it is rejected here.
            Objects.requireNonNull(byteString);
            this.cookie_ = byteString;
        }

        public final void setCreatedAt(long createdAt) {
            this.createdAt_ = createdAt;
        }

        private void setExpiredAt(long expiredAt) {
            this.expiredAt_ = expiredAt;
        }

        public final void setMaxReadedID(String value) {
            Objects.requireNonNull(value);
            this.maxReadedID_ = value;
        }

        private void setMaxReadedIDBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            // String fields are stored as String. Byte input is checked and decoded as UTF-8 before it
            // is stored.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.maxReadedID_ = byteString.toStringUtf8();
        }

        private void setMessageID(String value) {
            Objects.requireNonNull(value);
            this.messageID_ = value;
        }

        private void setMessageIDBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.messageID_ = byteString.toStringUtf8();
        }

        public final void setPackageID(String value) {
            Objects.requireNonNull(value);
            this.packageID_ = value;
        }

        private void setPackageIDBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.packageID_ = byteString.toStringUtf8();
        }

        private void setPayload(ByteString byteString) {
            Objects.requireNonNull(byteString);
            this.payload_ = byteString;
        }

        public final void setType(int type) {
            this.type_ = type;
        }

        public ByteString getCookie() {
            return this.cookie_;
        }

        public long getCreatedAt() {
            return this.createdAt_;
        }

        public long getExpiredAt() {
            return this.expiredAt_;
        }

        public String getMaxReadedID() {
            return this.maxReadedID_;
        }

        public ByteString getMaxReadedIDBytes() {
            // A new ByteString is encoded from the string on every call. Nothing is cached.
            return ByteString.copyFromUtf8(this.maxReadedID_);
        }

        public String getMessageID() {
            return this.messageID_;
        }

        public ByteString getMessageIDBytes() {
            return ByteString.copyFromUtf8(this.messageID_);
        }

        public String getPackageID() {
            return this.packageID_;
        }

        public ByteString getPackageIDBytes() {
            return ByteString.copyFromUtf8(this.packageID_);
        }

        public ByteString getPayload() {
            return this.payload_;
        }

        public int getType() {
            return this.type_;
        }

        static {
            // The shared default instance is made immutable. Builders and clear methods read from it,
            // so it must never change.
            Message defaultInstance = new Message();
            DEFAULT_INSTANCE = defaultInstance;
            defaultInstance.makeImmutable();
        }

        public static Builder newBuilder(Message prototype) {
            Builder builder = DEFAULT_INSTANCE.toBuilder();
            // The prototype's fields are merged in. With the merge rule above, the builder ends up
            // holding only the prototype's non-zero and non-empty values, and the rest stay at their
            // defaults.
            builder.mergeFrom(prototype);
            return builder;
        }

        public static Message parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static Message parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static Message parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Message parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Message parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Message parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static Message parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Message parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static Message parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Message parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
        }
    }

    /**
     * Lite protobuf message with six fields: three strings, two int32 values and a bytes payload. A
     * field equal to its default is neither written out nor treated as set when merging.
     */
    public static final class NormalMessage extends
            GeneratedMessageLite<NormalMessage, NormalMessage.Builder> implements
            MessageLiteOrBuilder {
        /**
         * Fields start at their defaults, so getters never return null and writeTo can call isEmpty
         * without a null check.
         */
        private NormalMessage() {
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

        public static NormalMessage parseFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static NormalMessage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static NormalMessage parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static NormalMessage parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static NormalMessage parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static NormalMessage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NormalMessage parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static NormalMessage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NormalMessage parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static NormalMessage parseFrom(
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
        public static Builder newBuilder(NormalMessage prototype) {
            // Fields of prototype that differ from their defaults replace the defaults in the new
            // builder.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        NormalMessage, Builder>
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
                    return new NormalMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Every field holds an immutable value, so there is nothing to freeze.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NormalMessage other = (NormalMessage) arg1;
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
                    if (PARSER == null) {    synchronized (NormalMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<NormalMessage>(DEFAULT_INSTANCE);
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

        public static NormalMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final NormalMessage DEFAULT_INSTANCE;

        static {
            // makeImmutable runs after the assignment. Parsing, builders and clear methods all read
            // this one shared instance.
            NormalMessage defaultInstance = new NormalMessage();
            DEFAULT_INSTANCE = defaultInstance;
            defaultInstance.makeImmutable();
        }
        public static  Parser<NormalMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private static volatile Parser<NormalMessage> PARSER;
    }

    /**
     * A protobuf-lite message with a string field 1 and an int field 2. A field equal to its default
     * (empty string or zero) is not written and does not count as set when merging. So a field set to
     * its default cannot be told apart from one that was never set.
     */
    public static final class ReadedMessage
            extends GeneratedMessageLite<ReadedMessage, ReadedMessage.Builder>
            implements MessageLiteOrBuilder
    {
        private static final ReadedMessage DEFAULT_INSTANCE;
        public static final int READEDUID_FIELD_NUMBER = 1;
        public static final int SESSIONTYPE_FIELD_NUMBER = 2;
        private static volatile Parser<ReadedMessage> PARSER;
        private String readedUID_;
        private int sessionType_;

        static {
            ReadedMessage readedMessage;
            readedMessage = new ReadedMessage();
            DEFAULT_INSTANCE = readedMessage;
            // The shared default instance is frozen here. Parsers, builders and the clear methods all
            // start from it or read it, so it must not change afterward.
            readedMessage.makeImmutable();
        }

        private ReadedMessage() {
            // Starts as the empty string rather than null, so the isEmpty checks in merge, size and
            // write never meet a null.
            readedUID_ = "";
            return;
        }

        /**
         * These static methods forward to the private mutators below so code outside the class can
         * reach them.
         */
        public static void access$4000(ReadedMessage message) {
            message.clearReadedUID();
        }

        public static void access$4100(ReadedMessage message, ByteString byteString) {
            message.setReadedUIDBytes(byteString);
        }

        public static void access$4300(ReadedMessage message) {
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

        public final void setReadedUID(String value) {
            if (value != null) {
                readedUID_ = value;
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

        public static ReadedMessage getDefaultInstance() {
            return ReadedMessage.DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return ReadedMessage.DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ReadedMessage readedMessage) {
            Builder builder;
            builder = ReadedMessage.DEFAULT_INSTANCE.toBuilder();
            // Only fields that are non-default in the given message are taken over; its default fields
            // leave the builder's values as they are.
            builder.mergeFrom(readedMessage);
            return builder;
        }

        public static ReadedMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(ReadedMessage.DEFAULT_INSTANCE, inputStream);
        }

        public static ReadedMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite exRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(ReadedMessage.DEFAULT_INSTANCE, inputStream, exRegistry);
        }

        public static ReadedMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(ReadedMessage.DEFAULT_INSTANCE, codedInputStream);
        }

        public static ReadedMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite exRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(ReadedMessage.DEFAULT_INSTANCE, codedInputStream, exRegistry);
        }

        public static ReadedMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(ReadedMessage.DEFAULT_INSTANCE, byteString);
        }

        public static ReadedMessage parseFrom(ByteString byteString, ExtensionRegistryLite exRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(ReadedMessage.DEFAULT_INSTANCE, byteString, exRegistry);
        }

        public static ReadedMessage parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(ReadedMessage.DEFAULT_INSTANCE, inputStream);
        }

        public static ReadedMessage parseFrom(InputStream inputStream, ExtensionRegistryLite exRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(ReadedMessage.DEFAULT_INSTANCE, inputStream, exRegistry);
        }

        public static ReadedMessage parseFrom(byte[] byteArray) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(ReadedMessage.DEFAULT_INSTANCE, byteArray);
        }

        public static ReadedMessage parseFrom(byte[] byteArray, ExtensionRegistryLite exRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(ReadedMessage.DEFAULT_INSTANCE, byteArray, exRegistry);
        }

        public static Parser<ReadedMessage> parser() {
            return ReadedMessage.DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            Object result;
            // Dispatch uses the ordinal of MethodToInvoke, so each case number is tied to the
            // declaration order of that enum's constants.
            switch (methodToInvoke.ordinal()) {
                case 0:
                    result = ReadedMessage.DEFAULT_INSTANCE;
                    break;
                case 1: {
                    // Merge the set fields of another message into this one
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ReadedMessage other = (ReadedMessage) arg1;
                    // The has-flags are just "non-default" on each side. An empty or zero value in the
                    // other message therefore never overwrites this one.
                    this.readedUID_ = visitor.visitString(!this.readedUID_.isEmpty(), this.readedUID_, !other.readedUID_.isEmpty(), other.readedUID_);
                    this.sessionType_ = visitor.visitInt(this.sessionType_ != 0, this.sessionType_, other.sessionType_ != 0, other.sessionType_);
                    result = this;
                    break;
                }
                case 2: {
                    // Read tagged fields until the end tag or a field that cannot be skipped
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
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
                    result = ReadedMessage.DEFAULT_INSTANCE;
                    break;
                }
                case 3:
                    result = null;
                    break;
                case 4:
                    result = new ReadedMessage();
                    break;
                case 5:
                    result = new Builder();
                    break;
                case 6:
                    result = ReadedMessage.DEFAULT_INSTANCE;
                    break;
                case 7:
                    // Lazy creation with double-checked locking. PARSER is volatile, so a thread that
                    // sees it non-null also sees a fully built parser.
                    if (PARSER == null) {
                        synchronized (ReadedMessage.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(ReadedMessage.DEFAULT_INSTANCE);
                            }
                        }
                    }
                    result = PARSER;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            return result;
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize;
            int size;
            // -1 means the size has not been computed yet; any other cached value is returned
            // unchanged.
            memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            // For readedUID "abc" this is 1 tag byte + 1 length byte + 3 data bytes = 5.
            size = this.readedUID_.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, this.getReadedUID());
            if (this.sessionType_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, this.sessionType_);
            }
            this.memoizedSerializedSize = size;
            return size;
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
                extends GeneratedMessageLite.Builder<ReadedMessage, ReadedMessage.Builder>
                implements MessageLiteOrBuilder {

            /**
             * Every builder starts from the shared default instance.
             */
            public Builder() {
                super(ReadedMessage.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * A protobuf-lite message with two string fields (1, 2), an int field 3 and a bytes field 4. Each
     * field is written and treated as set only when it differs from its default: empty string, zero or
     * empty bytes. A field set to its default cannot be told apart from an absent one.
     */
    public static final class RelationMessage
            extends GeneratedMessageLite<RelationMessage, RelationMessage.Builder>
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
        private static final RelationMessage DEFAULT_INSTANCE;
        private static volatile Parser<RelationMessage> PARSER;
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
            RelationMessage relationMessage;
            relationMessage = new RelationMessage();
            DEFAULT_INSTANCE = relationMessage;
            // The shared default instance is frozen here. Parsers, builders and the clear methods read
            // it, so it must not change afterward.
            relationMessage.makeImmutable();
        }

        private RelationMessage() {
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
        public static void access$16400(RelationMessage message, String string) {
            message.setGroupID(string);
        }

        public static void access$16500(RelationMessage message) {
            message.clearGroupID();
        }

        public static void access$16600(RelationMessage message, ByteString byteString) {
            message.setGroupIDBytes(byteString);
        }

        public static void access$16700(RelationMessage message, String string) {
            message.setOperationID(string);
        }

        public static void access$16800(RelationMessage message) {
            message.clearOperationID();
        }

        public static void access$16900(RelationMessage message, ByteString byteString) {
            message.setOperationIDBytes(byteString);
        }

        public static void access$17000(RelationMessage message, int type) {
            message.setType(type);
        }

        public static void access$17100(RelationMessage message) {
            message.clearType();
        }

        public static void access$17200(RelationMessage message, ByteString byteString) {
            message.setPayload(byteString);
        }

        public static void access$17300(RelationMessage message) {
            message.clearPayload();
        }

        /**
         * <code>string groupID = 1;</code>
         */
        private void clearGroupID() {
            // The default instance holds the empty string here, so clearing restores the unset state;
            // the same holds for operationID and payload below.
            this.groupID_ = RelationMessage.getDefaultInstance().getGroupID();
            return;
        }

        /**
         * <code>string operationID = 2;</code>
         */
        private void clearOperationID() {
            this.operationID_ = RelationMessage.getDefaultInstance().getOperationID();
            return;
        }

        /**
         * <code>bytes payload = 4;</code>
         */
        private void clearPayload() {
            this.payload_ = RelationMessage.getDefaultInstance().getPayload();
            return;
        }

        private void clearType() {
            this.type_ = 0;
            return;
        }

        /**
         * <code>string groupID = 1;</code>
         */
        private void setGroupID(String value) {
            if (value != null) {
                this.groupID_ = value;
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
        private void setOperationID(String value) {
            if (value != null) {
                this.operationID_ = value;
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

        public static RelationMessage getDefaultInstance() {
            return RelationMessage.DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return RelationMessage.DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RelationMessage relationMessage) {
            Builder builder;
            builder = RelationMessage.DEFAULT_INSTANCE.toBuilder();
            // Only fields that are non-default in the given message are taken over; its defaults leave
            // the builder's values as they are.
            builder.mergeFrom(relationMessage);
            return builder;
        }

        public static RelationMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(RelationMessage.DEFAULT_INSTANCE, inputStream);
        }

        public static RelationMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite exRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(RelationMessage.DEFAULT_INSTANCE, inputStream, exRegistry);
        }

        public static RelationMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(RelationMessage.DEFAULT_INSTANCE, codedInputStream);
        }

        public static RelationMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite exRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(RelationMessage.DEFAULT_INSTANCE, codedInputStream, exRegistry);
        }

        public static RelationMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(RelationMessage.DEFAULT_INSTANCE, byteString);
        }

        public static RelationMessage parseFrom(ByteString byteString, ExtensionRegistryLite exRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(RelationMessage.DEFAULT_INSTANCE, byteString, exRegistry);
        }

        public static RelationMessage parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(RelationMessage.DEFAULT_INSTANCE, inputStream);
        }

        public static RelationMessage parseFrom(InputStream inputStream, ExtensionRegistryLite exRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(RelationMessage.DEFAULT_INSTANCE, inputStream, exRegistry);
        }

        public static RelationMessage parseFrom(byte[] byteArray) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(RelationMessage.DEFAULT_INSTANCE, byteArray);
        }

        public static RelationMessage parseFrom(byte[] byteArray, ExtensionRegistryLite exRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(RelationMessage.DEFAULT_INSTANCE, byteArray, exRegistry);
        }

        public static Parser<RelationMessage> parser() {
            return RelationMessage.DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            Object result;
            // Dispatch uses the ordinal of MethodToInvoke, so each case number is tied to the
            // declaration order of that enum's constants.
            switch (methodToInvoke.ordinal()) {
                case 0:
                    result = RelationMessage.DEFAULT_INSTANCE;
                    break;
                case 1: {
                    // Merge the set fields of another message into this one
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RelationMessage other = (RelationMessage) arg1;
                    // The string and int has-flags are "non-empty" and "non-zero". An empty or zero
                    // value in the other message never overwrites this one.
                    this.groupID_ = visitor.visitString(!this.groupID_.isEmpty(), this.groupID_, !other.groupID_.isEmpty(), other.groupID_);
                    this.operationID_ = visitor.visitString(!this.operationID_.isEmpty(), this.operationID_, !other.operationID_.isEmpty(), other.operationID_);
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                    // Here payload counts as set unless it is the ByteString.EMPTY object itself. The
                    // check is a reference comparison, not a length check.
                    this.payload_ = visitor.visitByteString(this.payload_ != ByteString.EMPTY, this.payload_, other.payload_ != ByteString.EMPTY, other.payload_);
                    result = this;
                    break;
                }
                case 2: {
                    // Read tagged fields until the end tag or a field that cannot be skipped
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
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
                    result = RelationMessage.DEFAULT_INSTANCE;
                    break;
                }
                case 3:
                    result = null;
                    break;
                case 4:
                    result = new RelationMessage();
                    break;
                case 5:
                    result = new Builder();
                    break;
                case 6:
                    result = RelationMessage.DEFAULT_INSTANCE;
                    break;
                case 7:
                    // Lazy creation with double-checked locking. PARSER is volatile, so a thread that
                    // sees it non-null also sees a fully built parser.
                    if (PARSER == null) {
                        synchronized (RelationMessage.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(RelationMessage.DEFAULT_INSTANCE);
                            }
                        }
                    }
                    result = PARSER;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            return result;
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize;
            int size;
            // -1 means the size has not been computed yet; any other cached value is returned
            // unchanged.
            memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            // For a 200-byte groupID the length prefix needs two varint bytes, giving 1 tag byte + 2
            // length bytes + 200 data bytes = 203.
            size = this.groupID_.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, this.getGroupID());
            if (!this.operationID_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, this.getOperationID());
            }
            if (this.type_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.type_);
            }
            // Payload is counted here by length, not by the reference check used in merging.
            if (!this.payload_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(4, this.payload_);
            }
            this.memoizedSerializedSize = size;
            return size;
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
                extends GeneratedMessageLite.Builder<RelationMessage, RelationMessage.Builder>
                implements MessageLiteOrBuilder {

            /**
             * Every builder starts from the shared default instance.
             */
            public Builder() {
                super(RelationMessage.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Reply message with six fields: five strings and one int code. Every field defaults to "" or 0,
     * and those default values are never put on the wire.
     */
    public static final class ReplyMessage extends GeneratedMessageLite<ReplyMessage, ReplyMessage.ReplyMessageBuilder> implements MessageLiteOrBuilder {
        public static final int CODE_FIELD_NUMBER = 4;
        public static final int MESSAGEID_FIELD_NUMBER = 1;
        public static final int PACKAGEID_FIELD_NUMBER = 2;
        private static volatile Parser<ReplyMessage> PARSER = null;
        public static final int PREMESSAGEID_FIELD_NUMBER = 6;
        public static final int REASON_FIELD_NUMBER = 5;
        public static final int SESSIONID_FIELD_NUMBER = 3;
        private static final ReplyMessage DEFAULT_INSTANCE;
        private int code_;
        private String messageID_ = "";
        private String packageID_ = "";
        private String preMessageID_ = "";
        private String reason_ = "";
        private String sessionID_ = "";

        public static final class ReplyMessageBuilder extends GeneratedMessageLite.Builder<ReplyMessage, ReplyMessage.ReplyMessageBuilder> implements MessageLiteOrBuilder {
            public ReplyMessageBuilder() {
                super(ReplyMessage.DEFAULT_INSTANCE);
            }
        }

        static {
            // The default instance is made immutable before any builder or parser uses it. Every
            // parseFrom overload and newBuilder start from it.
            ReplyMessage instance = new ReplyMessage();
            DEFAULT_INSTANCE = instance;
            instance.makeImmutable();
        }

        private ReplyMessage() {
        }

        public static ReplyMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static ReplyMessage parseFrom(ByteString byteString, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, registry);
        }

        public static ReplyMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ReplyMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ReplyMessage.ReplyMessageBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ReplyMessage.ReplyMessageBuilder newBuilder(ReplyMessage prototype) {
            ReplyMessageBuilder builder = DEFAULT_INSTANCE.toBuilder();
            // Copy the prototype's set fields into the builder's own instance.
            builder.mergeFrom(prototype);
            return builder;
        }

        public static ReplyMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ReplyMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registry);
        }

        public static ReplyMessage parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReplyMessage parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
        }

        public static ReplyMessage parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ReplyMessage parseFrom(InputStream inputStream, ExtensionRegistryLite registry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registry);
        }

        public static ReplyMessage parseFrom(byte[] bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
        }

        public static Parser<ReplyMessage> parser() {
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

        private void setCode(int value) {
            this.code_ = value;
        }

        private void setMessageID(String value) {
            // A null string is rejected with NullPointerException, so the string fields never hold
            // null. The empty-string checks elsewhere rely on that.
            Objects.requireNonNull(value);
            this.messageID_ = value;
        }

        private void setMessageIDBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            // The field is set only after this call, so a call that throws leaves the field unchanged.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.messageID_ = byteString.toStringUtf8();
        }

        private void setPackageID(String value) {
            Objects.requireNonNull(value);
            this.packageID_ = value;
        }

        private void setPackageIDBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.packageID_ = byteString.toStringUtf8();
        }

        private void setPreMessageID(String value) {
            Objects.requireNonNull(value);
            this.preMessageID_ = value;
        }

        private void setPreMessageIDBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.preMessageID_ = byteString.toStringUtf8();
        }

        private void setReason(String value) {
            Objects.requireNonNull(value);
            this.reason_ = value;
        }

        private void setReasonBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.reason_ = byteString.toStringUtf8();
        }

        private void setSessionID(String value) {
            Objects.requireNonNull(value);
            this.sessionID_ = value;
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
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke.ordinal()) {
                case 0:
                    return DEFAULT_INSTANCE;
                case 1: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ReplyMessage other = (ReplyMessage) arg1;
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
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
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
                    return new ReplyMessage();
                case 5:
                    return new ReplyMessageBuilder();
                case 6:
                    break;
                case 7:
                    // This is double-checked locking. PARSER is volatile, so a thread that sees it
                    // non-null also sees a fully built parser, and at most one parser is stored.
                    Parser<ReplyMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (ReplyMessage.class) {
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

    /**
     * Message with five string fields, one bytes field and one int32 field. Unset fields hold "",
     * ByteString.EMPTY or 0, never null, so readers need no null checks.
     */
    public static final class SignalMessage extends
        GeneratedMessageLite<SignalMessage, SignalMessage.Builder> implements
        MessageLiteOrBuilder {
      /**
       * Instances come from the static factory paths, the dynamicMethod cases and the builder, never
       * from direct construction outside the class.
       */
      private SignalMessage() {}
      public static final int SENDID_FIELD_NUMBER = 1;
      private String sendID_ = "";

      /**
       * <code>string sendID = 1;</code>
       */
      public String getSendID() {
        return sendID_;
      }
      /**
       * <code>string sendID = 1;</code>
       */
      public com.google.protobuf.ByteString
          getSendIDBytes() {
        // Encodes the string again on every call; nothing is cached.
        return com.google.protobuf.ByteString.copyFromUtf8(sendID_);
      }
      /**
       * <code>string sendID = 1;</code>
       */
      public final void setSendID(
          String value) {
        // Null is rejected because the empty string, not null, is what marks the field as unset.
        if (value == null) { throw new NullPointerException(); }

        sendID_ = value;
      }
      /**
       * <code>string sendID = 1;</code>
       */
      private void setSendIDBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        // The UTF-8 check runs before decoding, so malformed bytes throw instead of being stored as
        // altered text.
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        sendID_ = value.toStringUtf8();
      }
      /**
       * <code>string sendID = 1;</code>
       */
      private void clearSendID() {

        // Resets to the default instance's value, which is the empty string, so the field is no longer
        // written by writeTo.
        sendID_ = getDefaultInstance().getSendID();
      }

      public static final int RECEIVEID_FIELD_NUMBER = 2;
      private String receiveID_ = "";
      /**
       * <code>string receiveID = 2;</code>
       */
      public String getReceiveID() {
        return receiveID_;
      }
      /**
       * <code>string receiveID = 2;</code>
       */
      public com.google.protobuf.ByteString
          getReceiveIDBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(receiveID_);
      }
      /**
       * <code>string receiveID = 2;</code>
       */
      public final void setReceiveID(
          String value) {
        if (value == null) { throw new NullPointerException(); }

        receiveID_ = value;
      }
      /**
       * <code>string receiveID = 2;</code>
       */
      private void setReceiveIDBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        receiveID_ = value.toStringUtf8();
      }
      /**
       * <code>string receiveID = 2;</code>
       */
      private void clearReceiveID() {

        receiveID_ = getDefaultInstance().getReceiveID();
      }

      public static final int PAYLOAD_FIELD_NUMBER = 3;
      /**
       * EMPTY is both the initial value and the unset marker, so a zero-length payload is never
       * serialized.
       */
      private com.google.protobuf.ByteString payload_ = com.google.protobuf.ByteString.EMPTY;
      /**
       * <code>bytes payload = 3;</code>
       */
      public com.google.protobuf.ByteString getPayload() {
        return payload_;
      }
      /**
       * <code>bytes payload = 3;</code>
       */
      public final void setPayload(com.google.protobuf.ByteString value) {
        if (value == null) {
        throw new NullPointerException();
      }

        payload_ = value;
      }
      /**
       * <code>bytes payload = 3;</code>
       */
      private void clearPayload() {

        payload_ = getDefaultInstance().getPayload();
      }

      public static final int SIGNALID_FIELD_NUMBER = 4;
      private String signalID_ = "";
      /**
       * <code>string signalID = 4;</code>
       */
      public String getSignalID() {
        return signalID_;
      }
      /**
       * <code>string signalID = 4;</code>
       */
      public com.google.protobuf.ByteString
          getSignalIDBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(signalID_);
      }
      /**
       * <code>string signalID = 4;</code>
       */
      public final void setSignalID(
          String value) {
        if (value == null) { throw new NullPointerException(); }

        signalID_ = value;
      }
      /**
       * <code>string signalID = 4;</code>
       */
      private void setSignalIDBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        signalID_ = value.toStringUtf8();
      }
      /**
       * <code>string signalID = 4;</code>
       */
      private void clearSignalID() {

        signalID_ = getDefaultInstance().getSignalID();
      }

      public static final int PREMESSAGEID_FIELD_NUMBER = 5;
      private String preMessageID_ = "";
      /**
       * <code>string preMessageID = 5;</code>
       */
      public String getPreMessageID() {
        return preMessageID_;
      }
      /**
       * <code>string preMessageID = 5;</code>
       */
      public com.google.protobuf.ByteString
          getPreMessageIDBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(preMessageID_);
      }
      /**
       * <code>string preMessageID = 5;</code>
       */
      public final void setPreMessageID(
          String value) {
        if (value == null) { throw new NullPointerException(); }

        preMessageID_ = value;
      }
      /**
       * <code>string preMessageID = 5;</code>
       */
      private void setPreMessageIDBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        preMessageID_ = value.toStringUtf8();
      }
      /**
       * <code>string preMessageID = 5;</code>
       */
      private void clearPreMessageID() {

        preMessageID_ = getDefaultInstance().getPreMessageID();
      }

      public static final int MAXMESSAGEID_FIELD_NUMBER = 6;
      private String maxMessageID_ = "";
      /**
       * <code>string maxMessageID = 6;</code>
       */
      public String getMaxMessageID() {
        return maxMessageID_;
      }
      /**
       * <code>string maxMessageID = 6;</code>
       */
      public com.google.protobuf.ByteString
          getMaxMessageIDBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(maxMessageID_);
      }
      /**
       * <code>string maxMessageID = 6;</code>
       */
      public final void setMaxMessageID(
          String value) {
        if (value == null) { throw new NullPointerException(); }

        maxMessageID_ = value;
      }
      /**
       * <code>string maxMessageID = 6;</code>
       */
      private void setMaxMessageIDBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        maxMessageID_ = value.toStringUtf8();
      }
      /**
       * <code>string maxMessageID = 6;</code>
       */
      private void clearMaxMessageID() {

        maxMessageID_ = getDefaultInstance().getMaxMessageID();
      }

      public static final int SESSIONTYPE_FIELD_NUMBER = 7;
      /**
       * Zero is the unset value and is never written. Negative values are allowed, and as an int32
       * varint they take ten bytes on the wire.
       */
      private int sessionType_;
      /**
       * <code>int32 sessionType = 7;</code>
       */
      public int getSessionType() {
        return sessionType_;
      }
      /**
       * <code>int32 sessionType = 7;</code>
       */
      public final void setSessionType(int value) {

        sessionType_ = value;
      }
      /**
       * <code>int32 sessionType = 7;</code>
       */
      private void clearSessionType() {

        sessionType_ = 0;
      }

      public static SignalMessage parseFrom(
          com.google.protobuf.ByteString data)
          throws InvalidProtocolBufferException {
        // Every parse entry point starts from DEFAULT_INSTANCE, and malformed input surfaces as
        // InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static SignalMessage parseFrom(
          com.google.protobuf.ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static SignalMessage parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static SignalMessage parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static SignalMessage parseFrom(InputStream input)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static SignalMessage parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static SignalMessage parseDelimitedFrom(InputStream input)
          throws IOException {
        // Reads a varint length prefix first, so several messages can share one stream.
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }
      public static SignalMessage parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static SignalMessage parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static SignalMessage parseFrom(
          com.google.protobuf.CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static SignalMessage.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      public static SignalMessage.Builder newBuilder(SignalMessage prototype) {
        // Starts from the default instance, then copies in the prototype's fields, so the prototype
        // itself is left unchanged.
        SignalMessage.Builder builder = DEFAULT_INSTANCE.toBuilder();
        // merge the prototype's set fields into the builder's instance
        builder.mergeFrom(prototype);
        return builder;
      }

      public static final class Builder extends
          GeneratedMessageLite.Builder<
            SignalMessage, Builder> implements
          MessageLiteOrBuilder {
        public Builder() {
          super(SignalMessage.DEFAULT_INSTANCE);
        }
      }
      @Override
      @SuppressWarnings({"unchecked", "fallthrough"})
      public final Object dynamicMethod(
          GeneratedMessageLite.MethodToInvoke method,
          Object arg0, Object arg1) {
        // dispatch on the position of the requested operation
        switch (method.ordinal()) {
          case 4: {
            // Hands out a fresh mutable instance, which the parse path then fills.
            return new SignalMessage();
          }
          case 0: {
            return DEFAULT_INSTANCE;
          }
          case 5: {
            return new Builder();
          }
          case 3: {
            return null;
          }
          case 1: {
            GeneratedMessageLite.Visitor visitor =
                (GeneratedMessageLite.Visitor) arg0;
            SignalMessage other = (SignalMessage) arg1;
            // Presence is judged by non-empty strings and bytes and a non-zero int, so empty or zero
            // values on either side count as unset when merging.
            sendID_ = visitor.visitString(!sendID_.isEmpty(),
                sendID_, !other.sendID_.isEmpty(), other.sendID_);
            receiveID_ = visitor.visitString(!receiveID_.isEmpty(),
                receiveID_, !other.receiveID_.isEmpty(), other.receiveID_);
            payload_ = visitor.visitByteString(payload_ != com.google.protobuf.ByteString.EMPTY,
                payload_, other.payload_ != com.google.protobuf.ByteString.EMPTY, other.payload_);
            signalID_ = visitor.visitString(!signalID_.isEmpty(),
                signalID_, !other.signalID_.isEmpty(), other.signalID_);
            preMessageID_ = visitor.visitString(!preMessageID_.isEmpty(),
                preMessageID_, !other.preMessageID_.isEmpty(), other.preMessageID_);
            maxMessageID_ = visitor.visitString(!maxMessageID_.isEmpty(),
                maxMessageID_, !other.maxMessageID_.isEmpty(), other.maxMessageID_);
            sessionType_ = visitor.visitInt(sessionType_ != 0,
                sessionType_, other.sessionType_ != 0, other.sessionType_);
            return this;
          }
          case 2: {
            com.google.protobuf.CodedInputStream input =
                (com.google.protobuf.CodedInputStream) arg0;
            ExtensionRegistryLite extensionRegistry =
                (ExtensionRegistryLite) arg1;
            boolean done = false;
            while (!done) {
              try {
                // Tags are (field number << 3) | wire type. For example, 10 is field 1 with wire type
                // 2 (length-delimited), and 56 is field 7 with wire type 0 (varint).
                int tag = input.readTag();
                switch (tag) {
                  // Tag 0 means the input has ended.
                  case 0:
                    done = true;
                    break;
                  default: {
                    // Unknown tags land here, and parsing stops when this call returns false.
                    if (!input.skipField(tag)) {
                      done = true;
                    }
                    break;
                  }
                  case 10: {
                    String s = input.readStringRequireUtf8();

                    sendID_ = s;
                    break;
                  }
                  case 18: {
                    String s = input.readStringRequireUtf8();

                    receiveID_ = s;
                    break;
                  }
                  case 26: {

                    payload_ = input.readBytes();
                    break;
                  }
                  case 34: {
                    String s = input.readStringRequireUtf8();

                    signalID_ = s;
                    break;
                  }
                  case 42: {
                    String s = input.readStringRequireUtf8();

                    preMessageID_ = s;
                    break;
                  }
                  case 50: {
                    String s = input.readStringRequireUtf8();

                    maxMessageID_ = s;
                    break;
                  }
                  case 56: {

                    sessionType_ = input.readInt32();
                    break;
                  }
                }
              } catch (InvalidProtocolBufferException e) {
                // dynamicMethod declares no checked exceptions, so parse errors are wrapped with the
                // partly filled message attached for the caller to inspect.
                throw new RuntimeException(e.setUnfinishedMessage(this));
              } catch (IOException e) {
                // Plain I/O errors are converted to InvalidProtocolBufferException so callers unwrap a
                // single exception type.
                throw new RuntimeException(
                    new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this));
              }
            }
          }
          // A completed parse has no return of its own and falls through to here, returning
          // DEFAULT_INSTANCE; the parsed fields stay on this instance.
          case 6: {
            return DEFAULT_INSTANCE;
          }
          case 7: {
            // Double-checked locking creates the parser once. The volatile field lets other threads
            // see the finished object, and the inner check stops two threads from each creating one.
            if (PARSER == null) {    synchronized (SignalMessage.class) {
                if (PARSER == null) {
                  PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<SignalMessage>(
                      DEFAULT_INSTANCE);
                }
              }
            }
            return PARSER;
          }
        }
        // Any operation not listed above is refused.
        throw new UnsupportedOperationException();
      }

      @Override
      public void writeTo(CodedOutputStream output)
                          throws IOException {
        // Fields equal to their unset value are skipped, so a message with every field unset
        // serializes to zero bytes.
        if (!sendID_.isEmpty()) {
          output.writeString(1, getSendID());
        }
        if (!receiveID_.isEmpty()) {
          output.writeString(2, getReceiveID());
        }
        if (!payload_.isEmpty()) {
          output.writeBytes(3, payload_);
        }
        if (!signalID_.isEmpty()) {
          output.writeString(4, getSignalID());
        }
        if (!preMessageID_.isEmpty()) {
          output.writeString(5, getPreMessageID());
        }
        if (!maxMessageID_.isEmpty()) {
          output.writeString(6, getMaxMessageID());
        }
        if (sessionType_ != 0) {
          output.writeInt32(7, sessionType_);
        }
      }

      @Override
      public int getSerializedSize() {
        // -1 means the size has not been computed yet. Once stored, the size is reused as is and not
        // recomputed.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!sendID_.isEmpty()) {
          size += CodedOutputStream
            .computeStringSize(1, getSendID());
        }
        if (!receiveID_.isEmpty()) {
          size += CodedOutputStream
            .computeStringSize(2, getReceiveID());
        }
        if (!payload_.isEmpty()) {
          size += CodedOutputStream
            .computeBytesSize(3, payload_);
        }
        if (!signalID_.isEmpty()) {
          size += CodedOutputStream
            .computeStringSize(4, getSignalID());
        }
        if (!preMessageID_.isEmpty()) {
          size += CodedOutputStream
            .computeStringSize(5, getPreMessageID());
        }
        if (!maxMessageID_.isEmpty()) {
          size += CodedOutputStream
            .computeStringSize(6, getMaxMessageID());
        }
        if (sessionType_ != 0) {
          size += CodedOutputStream
            .computeInt32Size(7, sessionType_);
        }
        memoizedSerializedSize = size;
        return size;
      }

      private static final SignalMessage DEFAULT_INSTANCE;
      static {
        // The shared default is created once at class load and made immutable, since every parse,
        // builder and clear call reads from it.
        DEFAULT_INSTANCE = new SignalMessage();
        DEFAULT_INSTANCE.makeImmutable();
      }

      public static SignalMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      private static volatile Parser<SignalMessage> PARSER;

      public static Parser<SignalMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }
    }

    /**
     * One conversation in a notify packet: the peer or group id, its unread and total counts,
     * whether it is pinned, and its latest message.
     * <pre>
     * message SessionInfo {
     *   string UID = 1; int32 unReadCount = 2; Message message = 3; int32 count = 4; bool isPinned = 5;
     * }
     * </pre>
     */
    public static final class SessionInfo extends GeneratedMessageLite<SessionInfo, SessionInfo.Builder> implements MessageLiteOrBuilder {
        private SessionInfo() {
            uID_ = "";
        }

        private String uID_;
        private int unReadCount_;
        private Message message_;
        private int count_;
        private boolean isPinned_;

        public String getUID() {
            return uID_;
        }

        public int getUnReadCount() {
            return unReadCount_;
        }

        public boolean hasMessage() {
            return message_ != null;
        }

        /** The latest message; the default (empty) message when none was sent. */
        public Message getMessage() {
            return message_ == null ? Message.getDefaultInstance() : message_;
        }

        public int getCount() {
            return count_;
        }

        public boolean getIsPinned() {
            return isPinned_;
        }

        private void setUID(String value) {
            uID_ = Objects.requireNonNull(value);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SessionInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUID(String value) {
                copyOnWrite();
                instance.setUID(value);
                return this;
            }

            public Builder setUnReadCount(int value) {
                copyOnWrite();
                instance.unReadCount_ = value;
                return this;
            }

            public Builder setMessage(Message value) {
                copyOnWrite();
                instance.message_ = Objects.requireNonNull(value);
                return this;
            }

            public Builder setCount(int value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder setIsPinned(boolean value) {
                copyOnWrite();
                instance.isPinned_ = value;
                return this;
            }
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!uID_.isEmpty()) {
                output.writeString(1, uID_);
            }
            if (unReadCount_ != 0) {
                output.writeInt32(2, unReadCount_);
            }
            if (message_ != null) {
                output.writeMessage(3, getMessage());
            }
            if (count_ != 0) {
                output.writeInt32(4, count_);
            }
            if (isPinned_) {
                output.writeBool(5, isPinned_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!uID_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, uID_);
            }
            if (unReadCount_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, unReadCount_);
            }
            if (message_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getMessage());
            }
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, count_);
            }
            if (isPinned_) {
                size += CodedOutputStream.computeBoolSize(5, isPinned_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SessionInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SessionInfo other = (SessionInfo) arg1;
                    uID_ = visitor.visitString(!uID_.isEmpty(), uID_, !other.uID_.isEmpty(), other.uID_);
                    unReadCount_ = visitor.visitInt(unReadCount_ != 0, unReadCount_, other.unReadCount_ != 0, other.unReadCount_);
                    message_ = visitor.visitMessage(message_, other.message_);
                    count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                    isPinned_ = visitor.visitBoolean(isPinned_, isPinned_, other.isPinned_, other.isPinned_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    uID_ = input.readStringRequireUtf8();
                                    break;
                                case 16:
                                    unReadCount_ = input.readInt32();
                                    break;
                                case 26: {
                                    // A repeated message field is merged into the one read before.
                                    Message.Builder subBuilder = message_ != null ? message_.toBuilder() : null;
                                    message_ = input.readMessage(Message.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(message_);
                                        message_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 32:
                                    count_ = input.readInt32();
                                    break;
                                case 40:
                                    isPinned_ = input.readBool();
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SessionInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<SessionInfo>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        private static final SessionInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SessionInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SessionInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SessionInfo> PARSER;

        public static Parser<SessionInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Conversation notice: the conversations keyed by id, the same conversations as an ordered
     * list, whether more can be pulled, and the unread total.
     * <pre>
     * message NotifyMessage {
     *   map&lt;string, SessionInfo&gt; info = 1; bool hasMore = 2; int32 totalUnReadCount = 3;
     *   repeated SessionInfo list = 4;
     * }
     * </pre>
     */
    public static final class NotifyMessage extends GeneratedMessageLite<NotifyMessage, NotifyMessage.Builder> implements MessageLiteOrBuilder {
        private NotifyMessage() {
            list_ = emptyProtobufList();
        }

        private static final class InfoDefaultEntryHolder {
            static final MapEntryLite<String, SessionInfo> defaultEntry = MapEntryLite.newDefaultInstance(
                    WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, SessionInfo.getDefaultInstance());
        }

        private MapFieldLite<String, SessionInfo> info_ = MapFieldLite.emptyMapField();
        private boolean hasMore_;
        private int totalUnReadCount_;
        private Internal.ProtobufList<SessionInfo> list_;

        private MapFieldLite<String, SessionInfo> internalGetMutableInfo() {
            if (!info_.isMutable()) {
                info_ = info_.mutableCopy();
            }
            return info_;
        }

        /** The conversations by id, in the order they were read. */
        public Map<String, SessionInfo> getInfoMap() {
            return Collections.unmodifiableMap(info_);
        }

        public boolean getHasMore() {
            return hasMore_;
        }

        public int getTotalUnReadCount() {
            return totalUnReadCount_;
        }

        public List<SessionInfo> getListList() {
            return list_;
        }

        private void addList(SessionInfo value) {
            Objects.requireNonNull(value);
            if (!list_.isModifiable()) {
                list_ = mutableCopy(list_);
            }
            list_.add(value);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<NotifyMessage, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder putInfo(String key, SessionInfo value) {
                Objects.requireNonNull(key);
                Objects.requireNonNull(value);
                copyOnWrite();
                instance.internalGetMutableInfo().put(key, value);
                return this;
            }

            public Builder setHasMore(boolean value) {
                copyOnWrite();
                instance.hasMore_ = value;
                return this;
            }

            public Builder setTotalUnReadCount(int value) {
                copyOnWrite();
                instance.totalUnReadCount_ = value;
                return this;
            }

            public Builder addList(SessionInfo value) {
                copyOnWrite();
                instance.addList(value);
                return this;
            }
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (Map.Entry<String, SessionInfo> entry : info_.entrySet()) {
                InfoDefaultEntryHolder.defaultEntry.serializeTo(output, 1, entry.getKey(), entry.getValue());
            }
            if (hasMore_) {
                output.writeBool(2, hasMore_);
            }
            if (totalUnReadCount_ != 0) {
                output.writeInt32(3, totalUnReadCount_);
            }
            for (int i = 0; i < list_.size(); i++) {
                output.writeMessage(4, list_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (Map.Entry<String, SessionInfo> entry : info_.entrySet()) {
                size += InfoDefaultEntryHolder.defaultEntry.computeMessageSize(1, entry.getKey(), entry.getValue());
            }
            if (hasMore_) {
                size += CodedOutputStream.computeBoolSize(2, hasMore_);
            }
            if (totalUnReadCount_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, totalUnReadCount_);
            }
            for (int i = 0; i < list_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(4, list_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NotifyMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    info_.makeImmutable();
                    list_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NotifyMessage other = (NotifyMessage) arg1;
                    info_ = visitor.visitMap(info_, other.info_);
                    hasMore_ = visitor.visitBoolean(hasMore_, hasMore_, other.hasMore_, other.hasMore_);
                    totalUnReadCount_ = visitor.visitInt(totalUnReadCount_ != 0, totalUnReadCount_,
                            other.totalUnReadCount_ != 0, other.totalUnReadCount_);
                    list_ = visitor.visitList(list_, other.list_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    InfoDefaultEntryHolder.defaultEntry.parseInto(internalGetMutableInfo(), input, extensionRegistry);
                                    break;
                                case 16:
                                    hasMore_ = input.readBool();
                                    break;
                                case 24:
                                    totalUnReadCount_ = input.readInt32();
                                    break;
                                case 34:
                                    addList(input.readMessage(SessionInfo.parser(), extensionRegistry));
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (NotifyMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<NotifyMessage>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static NotifyMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NotifyMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        private static final NotifyMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new NotifyMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static NotifyMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<NotifyMessage> PARSER;

        public static Parser<NotifyMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Answer to an unread pull: whether more can be pulled, the unread count, and the messages.
     * <pre>
     * message UnReadMessage { bool hasMore = 1; int32 unReadCount = 2; repeated Message list = 3; }
     * </pre>
     */
    public static final class UnReadMessage extends GeneratedMessageLite<UnReadMessage, UnReadMessage.Builder> implements MessageLiteOrBuilder {
        private UnReadMessage() {
            list_ = emptyProtobufList();
        }

        private boolean hasMore_;
        private int unReadCount_;
        private Internal.ProtobufList<Message> list_;

        public boolean getHasMore() {
            return hasMore_;
        }

        public int getUnReadCount() {
            return unReadCount_;
        }

        public List<Message> getListList() {
            return list_;
        }

        private void addList(Message value) {
            Objects.requireNonNull(value);
            if (!list_.isModifiable()) {
                list_ = mutableCopy(list_);
            }
            list_.add(value);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UnReadMessage, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHasMore(boolean value) {
                copyOnWrite();
                instance.hasMore_ = value;
                return this;
            }

            public Builder setUnReadCount(int value) {
                copyOnWrite();
                instance.unReadCount_ = value;
                return this;
            }

            public Builder addList(Message value) {
                copyOnWrite();
                instance.addList(value);
                return this;
            }
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (hasMore_) {
                output.writeBool(1, hasMore_);
            }
            if (unReadCount_ != 0) {
                output.writeInt32(2, unReadCount_);
            }
            for (int i = 0; i < list_.size(); i++) {
                output.writeMessage(3, list_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (hasMore_) {
                size += CodedOutputStream.computeBoolSize(1, hasMore_);
            }
            if (unReadCount_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, unReadCount_);
            }
            for (int i = 0; i < list_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(3, list_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UnReadMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    list_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UnReadMessage other = (UnReadMessage) arg1;
                    hasMore_ = visitor.visitBoolean(hasMore_, hasMore_, other.hasMore_, other.hasMore_);
                    unReadCount_ = visitor.visitInt(unReadCount_ != 0, unReadCount_, other.unReadCount_ != 0, other.unReadCount_);
                    list_ = visitor.visitList(list_, other.list_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    hasMore_ = input.readBool();
                                    break;
                                case 16:
                                    unReadCount_ = input.readInt32();
                                    break;
                                case 26:
                                    addList(input.readMessage(Message.parser(), extensionRegistry));
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (UnReadMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<UnReadMessage>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static UnReadMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UnReadMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        private static final UnReadMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UnReadMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UnReadMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UnReadMessage> PARSER;

        public static Parser<UnReadMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
