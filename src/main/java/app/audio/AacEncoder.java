/*
 * Feeds PCM chunks into a MediaCodec encoder and appends its output to a file stream. Each encode
 * call queues one chunk under a running presentation time, drains every output frame that is ready
 * without waiting, prefixes each with an ADTS header in pendingAdts and writes them to output in
 * one go. Only audioConfig comes from the constructor, so codec, bufferInfo, outputBuffers and
 * output must be set, with the codec started, before encode.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;

import com.blankj.utilcode.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes PCM data to AAC and writes every encoded frame with a 7-byte ADTS header (AAC LC, 44.1 kHz).
 */
public class AacEncoder {

    public final AudioConfig audioConfig;
    public MediaCodec codec;
    /**
     * Indexed by what dequeueOutputBuffer returns, so it must be the started codec's output buffer
     * array.
     */
    public ByteBuffer[] outputBuffers = null;
    public MediaCodec.BufferInfo bufferInfo;
    public FileOutputStream output = null; // encoded raw AAC file
    public ByteArrayOutputStream pendingAdts = new ByteArrayOutputStream(); // whole ADTS frames queue

    /**
     * Zero means nothing has been queued yet; the first encode call seeds it from the monotonic
     * clock.
     */
    public long nextTimestampUs = 0;

    public AacEncoder(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void encode(byte[] data) throws Exception {
        // A timeout of -1 blocks until an input buffer is free.
        int inIndex = codec.dequeueInputBuffer(-1);
        if (inIndex >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(inIndex);
            if (buffer != null) {
                buffer.clear();
                // Bytes beyond the buffer's free space are neither queued nor counted in the
                // timestamp.
                int dataLength = Math.min(buffer.remaining(), data.length);
                buffer.put(data, 0, dataLength);

                if (nextTimestampUs == 0) {
                    nextTimestampUs = System.nanoTime() / 1000L;
                    LogUtils.dTag("AacEncode_TAG", "first timestampUs: " + nextTimestampUs);
                }
                codec.queueInputBuffer(inIndex, 0, buffer.position(), nextTimestampUs, 0);

                // duration of the queued bytes: 44100 Hz, 2 channels, 2 bytes per sample
                nextTimestampUs += (1000000L * dataLength / (44100 * 2L * 2L));
                LogUtils.dTag("AacEncode_TAG", "next timestampUs: " + nextTimestampUs);
            }
        }

        int outIndex;
        // With a zero timeout, any negative result, such as no frame being ready, ends this call
        // with nothing written.
        outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        if (outIndex < 0) return;

        while (outIndex >= 0) {
            int outBitsSize = bufferInfo.size;
            int outPacketSize = outBitsSize + 7; // 7 is ADTS size
            ByteBuffer outBuffer = outputBuffers[outIndex];
            outBuffer.position(bufferInfo.offset);
            outBuffer.limit(bufferInfo.offset + bufferInfo.size);

            byte[] outData = new byte[outPacketSize];
            addADTSHeader(outData, outPacketSize);

            outBuffer.get(outData, 7, outBitsSize);
            outBuffer.position(bufferInfo.offset);
            pendingAdts.write(outData);

            codec.releaseOutputBuffer(outIndex, false);

            outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        }


        // Reset empties the queue so each call writes only the frames it drained.
        byte[] aacData = pendingAdts.toByteArray();
        output.write(aacData);
        pendingAdts.flush();
        pendingAdts.reset();
    }

    private void addADTSHeader(byte[] packet, int packetLen) {
        // for 44.1KHz = 4
        int freqIdx = 4;
        // channel configuration: 2 channels
        int chanCfg = 2;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((MediaCodecInfo.CodecProfileLevel.AACObjectLC - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The 13-bit frame length includes the header: for packetLen 378, bytes 3 to 5 are 0x80,
        // 47 and 0x5F.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 2047) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * An exception from stopping the codec is only logged and the closes still run; a later
     * exception skips the remaining closes and is only logged.
     */
    public void release() {
        try {
            codec.stop();
        } catch (Exception ex) {
            LogUtils.eTag("AacEncode_TAG", "close --> " + ex);
        }
        try {
            codec.release();
            pendingAdts.flush();
            pendingAdts.close();
            output.close();
        } catch (Exception ex) {
            LogUtils.eTag("AacEncode_TAG", "close --> " + ex);
        }
    }
}
