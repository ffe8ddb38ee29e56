/*
 * Turns one upload (client-info JSON, event bytes and an optional file-list JSON) into a single
 * binary packet. Each section is gzipped and AES-encrypted with a key generated once per instance.
 * That key is RSA-encrypted and placed in a header together with the app key, the timestamp and an
 * MD5 computed over the encrypted sections, the timestamp and a password. A 12-byte system block
 * at the front records the total, header and client-info lengths. The ApmContext overload builds
 * the JSON inputs and delegates to the byte overload.
 */
package com.renvozo.library.optimus.apm.dp;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.ApmContext;
import com.renvozo.library.optimus.apm.FileListEntity;
import com.renvozo.library.optimus.apm.crypto.cipher.AesCipher;
import com.renvozo.library.optimus.apm.crypto.cipher.RsaCipher;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.HexUtil;
import com.renvozo.library.optimus.apm.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DataSecurity {
    /**
     * Size of the system block: magic 1 + version 1 + total length 4 + header length 2 +
     * client-info length 4 = 12 bytes.
     */
    private final static int SYSTEM_LENGTH = 12;
    private final static byte SYSTEM_MAGIC_VALUE = 0x1;
    private final static byte SYSTEM_VERSION_VALUE = 0x1;
    private final static short SCHEMA_VERSION = 0x0001;
    private final static byte COMPRESSION_TYPE_GZIP = 1;
    private final static byte ENCRYPTION_TYPE_AES = 3;
    /**
     * The app key hex string must decode to exactly this many bytes, or header generation returns
     * null.
     */
    private final static int HEADER_APP_KEY_LEN = 8;

    /**
     * Parsed from AesCipher.randomPassword once per instance, so every section of every packet
     * built by this instance is encrypted with the same key.
     */
    private final byte[] mAesKeyBytes;

    private final String mAppKey;
    private final String mRsaKey;
    private final short mEncryptVersion;
    private final String mPassword;

    /**
     * rsaKey is the key RsaCipher uses to wrap the AES key, and encryptVersion becomes the
     * header's first two bytes. password only feeds the MD5 and is not written into the packet.
     */
    public DataSecurity(String appKey, String rsaKey, short encryptVersion, final String password) {
        mAesKeyBytes = HexUtil.parseHexString(AesCipher.randomPassword());
        mAppKey = appKey;
        mRsaKey = rsaKey;
        mEncryptVersion = encryptVersion;
        mPassword = password;
    }

    /**
     * A null input yields an empty array. A gzip failure makes processGzip return an empty array,
     * which is then encrypted like any other input.
     */
    private byte[] compressAndAes(byte[] src) {
        if (src == null) {
            return new byte[0];
        } else {
            byte[] temp = processGzip(src);
            if (temp == null) {
                return new byte[0];
            }
            return encryptWithAes(temp);
        }
    }

    private byte[] encryptWithAes(byte[] src) {
        return AesCipher.encrypt(mAesKeyBytes, src);
    }

    /**
     * The fixed part is 2 version + 1 flag + 2 constant + 1 flag + 2 file-list length + 1 zero + 8
     * app key + 8 timestamp + 16 MD5 = 41 bytes, which equals 12+8+8+8+4+1. The RSA-wrapped AES
     * key follows. Returns null if RSA encryption fails or the app key is not 8 bytes.
     */
    private static byte[] generateHeader(short rsaVersion, String appKey, String timestampKey,
                                         byte[] aesKeyBytes, long start_time, byte[] md5, int fileListLength) {
        byte[] encryptAesKeyBytes;
        try {
            encryptAesKeyBytes = RsaCipher.encryptByPublicKey(timestampKey, aesKeyBytes);
        } catch (Exception e) {
            return null;
        }

        int totalSize = 12 + 8 + 8 + 8 + 4 + 1 + encryptAesKeyBytes.length;
        byte[] data = new byte[totalSize];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(rsaVersion);                    //version 2byte
        byte flag = (byte) 44;
        buffer.put(flag);
        buffer.putShort((short) ((short) 288 | 0xc));
        buffer.put(flag);
        // Narrowed to 16 bits, so a file-list length of 70000 is stored as 4464.
        buffer.putShort((short) fileListLength);       //big data 2byte
        buffer.put((byte) 0);
        byte[] appKeyBytes = HexUtil.parseHexString(appKey);
        if (appKeyBytes.length != HEADER_APP_KEY_LEN) {
            return null;
        }
        buffer.put(appKeyBytes);
        buffer.putLong(start_time);
        buffer.put(md5);
        buffer.put(encryptAesKeyBytes);
        return data;
    }

    /**
     * Opens the packet. The event data starts at offset headerLength + attrLength, because
     * attrLength is the encrypted client-info length.
     */
    private static byte[] generateSystem(int totalLength, short headerLength, int attrLength) {
        byte[] data = new byte[SYSTEM_LENGTH];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(SYSTEM_MAGIC_VALUE);
        buffer.put(SYSTEM_VERSION_VALUE);
        buffer.putInt(totalLength);
        buffer.putShort(headerLength);
        buffer.putInt(attrLength);
        return data;
    }

    /**
     * MD5 over the timestamp, client info, events, file list and password bytes, in that order,
     * with null sections counted as empty. The buffer keeps ByteBuffer's default big-endian order,
     * unlike the little-endian header. password must be non-null and is encoded with the platform
     * default charset.
     */
    private byte[] getBodyMd5WithTimestamp(byte[] attrBody, byte[] data, byte[] fileListBody, long time, String password) {
        if (attrBody == null) {
            attrBody = new byte[0];
        }

        if (data == null) {
            data = new byte[0];
        }

        if (fileListBody == null) {
            fileListBody = new byte[0];
        }

        int length = 8 + attrBody.length + data.length + fileListBody.length + password.getBytes().length;

        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.putLong(time);
        buffer.put(attrBody);
        buffer.put(data);
        buffer.put(fileListBody);
        buffer.put(password.getBytes());

        return Md5Util.generateMD5Bytes(buffer.array());
    }

    /**
     * finish writes the gzip trailer before toByteArray; without it the stream would be
     * incomplete. Any exception yields an empty array, and errors from close are ignored.
     */
    private byte[] processGzip(byte[] data) {
        ByteArrayOutputStream os = null;
        GZIPOutputStream processorOutput = null;
        try {
            os = new ByteArrayOutputStream();
            processorOutput = new GZIPOutputStream(os);
            processorOutput.write(data);
            processorOutput.finish();
            return os.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        } finally {
            if (processorOutput != null) {
                try {
                    processorOutput.close();
                } catch (Exception e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Packet layout: system block, header, client info, event data, file list. timestamp is
     * written into both the header and the MD5.
     */
    public byte[] process(long timestamp, byte[] clientInfoData,
                          byte[] data,
                          byte[] fileJsonData) {
        // A null argument becomes a zero-length section, so a missing section does not abort the
        // build.
        byte[] encryptDataBytes = compressAndAes(data);
        if (encryptDataBytes == null) {
            return null;
        }

        byte[] encryptClientInfoBytes = compressAndAes(clientInfoData);
        int clientInfoLength = 0;
        if (encryptClientInfoBytes != null) {
            clientInfoLength = encryptClientInfoBytes.length;
        }

        byte[] encryptFileListBodyBytes = compressAndAes(fileJsonData);
        int fileListLength = 0;
        if (encryptFileListBodyBytes != null) {
            fileListLength = encryptFileListBodyBytes.length;
        }

        // The encrypted bytes are hashed rather than the plaintext, so the digest covers exactly
        // what is placed in the packet.
        byte[] md5 = getBodyMd5WithTimestamp(encryptClientInfoBytes, encryptDataBytes, encryptFileListBodyBytes, timestamp, mPassword);
        if (md5 == null) {
            return null;
        }

        byte[] headerBytes = generateHeader(mEncryptVersion, mAppKey, mRsaKey, mAesKeyBytes, timestamp, md5, fileListLength);
        if (headerBytes == null) {
            return null;
        }

        // Includes the system block, so this is the offset where client info begins. Example: a
        // 128-byte wrapped key gives a 169-byte header and a headerLength of 181.
        int headerLength = (short) headerBytes.length + SYSTEM_LENGTH;
        int bodyLength = encryptDataBytes.length;
        // Example: headerLength 181 + client info 64 + events 1000 + file list 0 = 1245, which is
        // also stored as totalLength in the system block.
        int allLength = headerLength + clientInfoLength + bodyLength + fileListLength;

        byte[] systemBytes = generateSystem(allLength, (short) headerLength, clientInfoLength);
        byte[] dataBytes = new byte[allLength];
        ByteBuffer buffer = ByteBuffer.wrap(dataBytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(systemBytes);
        buffer.put(headerBytes);
        buffer.put(encryptClientInfoBytes);
        buffer.put(encryptDataBytes);
        buffer.put(encryptFileListBodyBytes);

        byte[] resultData = buffer.array();
        return resultData;
    }

    /**
     * Adds the file-list JSON only when the list is non-empty and serialises to non-empty text.
     * Any Exception is logged when logging is on and results in a null return.
     */
    public byte[] process(ApmContext apmContext, long timestamp, String logType, byte[] eventsBytes, ArrayList<JSONObject> bigDataList) {
        try {
            String clientInfoBody = ClientInfoEntity.buildClientInfoBody(apmContext, logType);
            byte[] preUploadBody = null;

            if (bigDataList != null && !bigDataList.isEmpty()) {
                String bigDatalistBody = FileListEntity.buildFileListBody(bigDataList);
                if (!TextUtils.isEmpty(bigDatalistBody)) {
                    preUploadBody = bigDatalistBody.getBytes(StandardCharsets.UTF_8);
                }
            }

            byte[] data = process(timestamp, clientInfoBody.getBytes(StandardCharsets.UTF_8), eventsBytes, preUploadBody);
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("Build upload size:" + (data != null ? data.length : 0));
            }
            // The cost subtracts timestamp from the current time, so it is an elapsed time in
            // milliseconds only if timestamp came from System.currentTimeMillis.
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("data process cost=" + (System.currentTimeMillis() - timestamp));
            }
            return data;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("Failed buildOnceData:" + e.getMessage());
            }
            return null;
        }
    }
}
