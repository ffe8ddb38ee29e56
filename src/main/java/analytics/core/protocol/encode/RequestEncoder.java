package analytics.core.protocol.encode;

import java.nio.ByteBuffer;

import app.crypto.AesCipher2;
import app.crypto.RsaCrypto;
import app.data.assembler.DataFinderContext;
import app.misc.util.HexUtils;
import app.misc.util.RandomUtils;
import app.utils.SdkUtilsKt;

/**
 * Turns an assembled event batch into the upload packet of the data finder, in the layout of its
 * cloud-control request (PelviBexTask): a type byte (1, an event batch), the total length, the
 * header length, the header (protocol version, 8-byte app key, timestamp, MD5 of timestamp and
 * ciphertext, IV, the AES key encrypted with the RSA key) and the AES-CBC encrypted batch. Every
 * packet gets a fresh AES key and IV.
 */
public class RequestEncoder {
    private static final byte TYPE_EVENTS = 1;

    private final DataFinderContext config;

    public RequestEncoder(DataFinderContext config) {
        this.config = config;
    }

    /**
     * The packet for data[offset, offset + length); an empty array when the batch is empty or the
     * key material is unusable. Throws when encryption itself fails.
     */
    public byte[] buildRequestPacket(byte[] data, int offset, int length) throws Exception {
        return buildRequestPacket(config.getAppKey(), config.getRsaKey(), config.getProtocolVersion(), data, offset, length);
    }

    /** The same packet under the given keys (the analytics context's own, for its event batches). */
    public static byte[] buildRequestPacket(String appKey, String rsaKey, short protocolVersion,
                                            byte[] data, int offset, int length) throws Exception {
        if (data == null || length <= 0) {
            return new byte[0];
        }
        byte[] appKeyBytes = HexUtils.hexToBytes(appKey);
        if (appKeyBytes == null || appKeyBytes.length != 8) {
            return new byte[0];
        }
        byte[] plain = new byte[length];
        System.arraycopy(data, offset, plain, 0, length);
        byte[] aesKey = HexUtils.hexToBytes(AesCipher2.generateRandomKey());
        byte[] aesIv = HexUtils.hexToBytes(RandomUtils.randomString(32));
        byte[] encrypted = AesCipher2.encryptCbc(aesKey, plain, aesIv);
        if (encrypted == null) {
            return new byte[0];
        }
        long now = System.currentTimeMillis();
        ByteBuffer digestBuffer = ByteBuffer.allocate(encrypted.length + 8);
        digestBuffer.putLong(now);
        digestBuffer.put(encrypted);
        byte[] digest = SdkUtilsKt.digestMd5(digestBuffer.array());
        if (digest == null) {
            return new byte[0];
        }
        byte[] rsaEncrypted = RsaCrypto.encryptByPublicKey(rsaKey, aesKey);

        byte[] header = new byte[rsaEncrypted.length + 50];
        ByteBuffer headerBuffer = ByteBuffer.wrap(header);
        headerBuffer.putShort(protocolVersion);
        headerBuffer.put(appKeyBytes);
        headerBuffer.putLong(now);
        headerBuffer.put(digest);
        headerBuffer.put(aesIv);
        headerBuffer.put(rsaEncrypted);

        int packetLength = 7 + header.length + encrypted.length;
        ByteBuffer packet = ByteBuffer.allocate(packetLength);
        packet.put(TYPE_EVENTS);
        packet.putInt(packetLength);
        packet.putShort((short) header.length);
        packet.put(header);
        packet.put(encrypted);
        return packet.array();
    }
}
