/*
 * Feeds an MP4 byte stream, chunk by chunk and in stream order, to a subclass's parse method, and
 * tracks the next stream offset it expects and the total bytes parsed. configure must run first,
 * because analyze throws while maxSize is not positive. Each analyze call drops bytes that come
 * before expectedOffset and rejects a gap after it. It then points the shared ByteArraySource at
 * the rest of the chunk and advances both counters by how far parse moved input.position.
 */
package com.renvozo.lib.videocache3.mp4;

import mp4.parser.ByteArraySource;

/**
 * MP4解析器
 */
public abstract class Mp4Analyzer {

  /**
   * 配置的Track Id。
   */
  public int trackId;

  /**
   * 期望的字节流位置，超过此位置的分片字节流会抛异常提示错误，单位字节。
   */
  public int expectedOffset;
  /**
   * Mp4最大允许解析的大小，超过会抛异常中断解析处理过程，单位字节。
   */
  public long maxSize;

  /**
   * While this is -1, analyze keeps parsing; any other value is returned at once without touching
   * the data.
   */
  public int result = -1;

  /**
   * 当前已解析成功的字节数，单位字节。
   */
  public long analyzedSize;

  /**
   * Milliseconds spent inside analyze, summed over calls until configure resets it.
   */
  public int costTime;

  public ByteArraySource input = new ByteArraySource();

  public int counter;

  public int marker;

  /**
   * Example: with expectedOffset 100, a 50-byte chunk at streamOffset 60 has its first 40 bytes
   * skipped, so parse sees 10 bytes starting at stream offset 100. A chunk at streamOffset 120
   * throws error -3.
   */
  public int analyze(byte[] data, int offset, int length, int streamOffset) throws Mp4AnalyzeException {
    if (result != -1) return result;
    if (maxSize <= 0) {
      throw new Mp4AnalyzeException(-2, "Not configured");
    }
    if (streamOffset > expectedOffset) {
      throw new Mp4AnalyzeException(-3, "Data is not continuous " + expectedOffset + " " + streamOffset);
    } else if (streamOffset < expectedOffset) {
      // 跳过期望位置之前已处理过的数据
      int off = expectedOffset - streamOffset;
      streamOffset = expectedOffset;
      offset += off;
      length -= off;
    }
    // The chunk lay wholly before expectedOffset, so there is nothing new to parse.
    if (length <= 0) {
      return -1;
    }
    long start = System.currentTimeMillis();
    try {
      input.data = data;
      input.position = offset;
      input.remaining = length;
      input.consumed = streamOffset;
      int ret = parse(input);

      // Both counters advance by the bytes parse() consumed past the chunk start.
      long analyzedSize2 = analyzedSize + (input.position - offset);
      analyzedSize = analyzedSize2;
      expectedOffset = streamOffset + (input.position - offset);

      // The size limit is checked only when parse returns -1, meaning it still wants more data.
      if (ret == -1) {
        checkMaxSize(analyzedSize2, maxSize);
      }
      return ret;
    } finally {
      // This is in finally so the elapsed time is added even when parse throws.
      costTime = (int) (System.currentTimeMillis() - start + costTime);
    }
  }

  public void checkMaxSize(long analyzedSize2, long maxSize) throws Mp4AnalyzeException {
    if (analyzedSize2 > maxSize) {
      throw new Mp4AnalyzeException(-4, "exceed max analyze size " + analyzedSize2 + " " + maxSize);
    }
  }

  /**
   * @param input 解析过程中传入的字节流
   */
  public abstract int parse(ByteArraySource input) throws Mp4AnalyzeException;

  /**
   * Resets progress for a new stream but leaves counter, marker and input as they are.
   */
  public void configure(int trackId2, long maxSize2) {
    trackId = trackId2;
    maxSize = maxSize2;
    expectedOffset = 0;
    result = -1;
    analyzedSize = 0;
    costTime = 0;
  }

  public static class Mp4AnalyzeException extends Exception {

    private int errorCode;

    public Mp4AnalyzeException(int errorCode, String message) {
      super(message);
      this.errorCode = errorCode;
    }

    public Mp4AnalyzeException(int errorCode, String message, Throwable cause) {
      super(message, cause);
      this.errorCode = errorCode;
    }

    public int getErrorCode() {
      return errorCode;
    }

  }

}
