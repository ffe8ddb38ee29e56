package message_v2;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import proto.MessageOrBuilder;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class MessageV2$Message extends GeneratedMessageLite<MessageV2$Message, MessageV2$Message.Builder> implements MessageOrBuilder {
    public static final int COOKIE_FIELD_NUMBER = 8;
    public static final int CREATEDAT_FIELD_NUMBER = 1;
    private static final MessageV2$Message DEFAULT_INSTANCE;
    public static final int EXPIREDAT_FIELD_NUMBER = 2;
    public static final int MAXREADEDID_FIELD_NUMBER = 7;
    public static final int MESSAGEID_FIELD_NUMBER = 3;
    public static final int PACKAGEID_FIELD_NUMBER = 6;
    private static volatile Parser<MessageV2$Message> PARSER = null;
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

    public static final class Builder extends GeneratedMessageLite.Builder<MessageV2$Message, Builder> implements MessageOrBuilder {
        public Builder() {
            super(MessageV2$Message.DEFAULT_INSTANCE);
        }

        public Builder setPayload(ByteString byteString) {
            // Copying first keeps the change out of any instance the builder shares, such as the
            // immutable default instance.
            copyOnWrite();
            ((MessageV2$Message) this.instance).setPayload(byteString);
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
                MessageV2$Message other = (MessageV2$Message) arg1;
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
                return new MessageV2$Message();
            case 5:
                return new Builder();
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Double-checked locking creates the parser once. PARSER must stay volatile so
                // other threads never see a partly built parser.
                if (PARSER == null) {
                    synchronized (MessageV2$Message.class) {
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
    private MessageV2$Message() {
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

    public static MessageV2$Message getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<MessageV2$Message> parser() {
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

    public final void setMaxReadedID(String str) {
        Objects.requireNonNull(str);
        this.maxReadedID_ = str;
    }

    private void setMaxReadedIDBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        // String fields are stored as String. Byte input is checked and decoded as UTF-8 before it
        // is stored.
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.maxReadedID_ = byteString.toStringUtf8();
    }

    private void setMessageID(String str) {
        Objects.requireNonNull(str);
        this.messageID_ = str;
    }

    private void setMessageIDBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.messageID_ = byteString.toStringUtf8();
    }

    public final void setPackageID(String str) {
        Objects.requireNonNull(str);
        this.packageID_ = str;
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
        MessageV2$Message defaultInstance = new MessageV2$Message();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Builder newBuilder(MessageV2$Message prototype) {
        Builder builder = DEFAULT_INSTANCE.toBuilder();
        // The prototype's fields are merged in. With the merge rule above, the builder ends up
        // holding only the prototype's non-zero and non-empty values, and the rest stay at their
        // defaults.
        builder.copyOnWrite();
        builder.instance.visit(GeneratedMessageLite.MergeFromVisitor.INSTANCE, prototype);
        return builder;
    }

    public static MessageV2$Message parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static MessageV2$Message parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static MessageV2$Message parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MessageV2$Message parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MessageV2$Message parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static MessageV2$Message parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static MessageV2$Message parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static MessageV2$Message parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static MessageV2$Message parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static MessageV2$Message parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }
}
