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

/**
 * Message with five string fields, one bytes field and one int32 field. Unset fields hold "",
 * ByteString.EMPTY or 0, never null, so readers need no null checks.
 */
public final class MessageV2$SignalMessage extends
    GeneratedMessageLite<MessageV2$SignalMessage, MessageV2$SignalMessage.Builder> implements
    MessageLiteOrBuilder {
  /**
   * Instances come from the static factory paths, the dynamicMethod cases and the builder, never
   * from direct construction outside the class.
   */
  private MessageV2$SignalMessage() {}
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

  public static MessageV2$SignalMessage parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    // Every parse entry point starts from DEFAULT_INSTANCE, and malformed input surfaces as
    // InvalidProtocolBufferException.
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static MessageV2$SignalMessage parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MessageV2$SignalMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static MessageV2$SignalMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MessageV2$SignalMessage parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MessageV2$SignalMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MessageV2$SignalMessage parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first, so several messages can share one stream.
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static MessageV2$SignalMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MessageV2$SignalMessage parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MessageV2$SignalMessage parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static MessageV2$SignalMessage.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static MessageV2$SignalMessage.Builder newBuilder(MessageV2$SignalMessage prototype) {
    // Starts from the default instance, then copies in the prototype's fields, so the prototype
    // itself is left unchanged.
    MessageV2$SignalMessage.Builder builder = DEFAULT_INSTANCE.toBuilder();
    // merge the prototype's set fields into the builder's instance
    builder.mergeFrom(prototype);
    return builder;
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        MessageV2$SignalMessage, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(MessageV2$SignalMessage.DEFAULT_INSTANCE);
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
        return new MessageV2$SignalMessage();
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
        MessageV2$SignalMessage other = (MessageV2$SignalMessage) arg1;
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
        if (PARSER == null) {    synchronized (MessageV2$SignalMessage.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<MessageV2$SignalMessage>(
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

  private static final MessageV2$SignalMessage DEFAULT_INSTANCE;
  static {
    // The shared default is created once at class load and made immutable, since every parse,
    // builder and clear call reads from it.
    DEFAULT_INSTANCE = new MessageV2$SignalMessage();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static MessageV2$SignalMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<MessageV2$SignalMessage> PARSER;

  public static Parser<MessageV2$SignalMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
