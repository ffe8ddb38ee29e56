/*
 * Reads the value stored under one ID in an APK's signing block. The file is opened read-only,
 * CommonUtils locates the signing block and splits it into an ID-to-buffer map, and the channel
 * and file are then closed whatever happened. I/O errors, a missing signature block and an absent
 * ID all come back as null, while the IllegalArgumentException from the EOCD check reaches the
 * caller.
 */
package apk.channel;

import app.pay.CommonUtils;

import com.meituan.android.walle.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class ApkSignatureReader {
    public static byte[] readSignatureBlock(File apkFile, int sigSchemeId) {
        RandomAccessFile inputFile = null;
        FileChannel inputFileChannel = null;
        Map<Integer, ByteBuffer> pairs = null;

        try {
            inputFile = new RandomAccessFile(apkFile, "r");
            inputFileChannel = inputFile.getChannel();
            if (CommonUtils.isZipEocdMissing(inputFileChannel)) {
                throw new IllegalArgumentException(
                        "zip data already has an archive comment");
            } else {
                pairs = CommonUtils.getSigningBlockPairs((ByteBuffer) CommonUtils.findSigningBlock(inputFileChannel).first);
            }
        } catch (IOException e) {
            // ignore
        } catch (SignatureNotFoundException e) {
            // ignore
        } finally {
            // The channel is closed before the file it came from; close failures are dropped so
            // the result can still be returned.
            if (inputFileChannel != null) {
                try {
                    inputFileChannel.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        if (pairs == null) {
            return null;
        }
        // 读取指定ID对应的数据
        ByteBuffer buffer = pairs.get(sigSchemeId);
        if (buffer == null) {
            return null;
        }
        byte[] bytes = buffer.array();
        int offset = buffer.arrayOffset();
        // Copies only the bytes from position to limit, shifted by arrayOffset because the buffer
        // may view part of a larger array: with offset 100, position 8 and limit 40, indices 108
        // to 139 give 32 bytes.
        return Arrays.copyOfRange(bytes, buffer.position() + offset, buffer.limit() + offset);
    }
}
