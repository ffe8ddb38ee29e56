/*
 * Builds the encrypted request package and opens the signed, encrypted response for a subclass
 * that supplies the JSON body and turns the response text into a result. encodeRequest AES-CBC
 * encrypts the JSON from buildRequestData with a per-instance key and IV. It signs the timestamp
 * plus the ciphertext with MD5, RSA-encrypts the AES key into the header, and frames it all with a
 * crypt byte and lengths. parseResponse splits the reply by its length fields and checks the RSA
 * signature over the ciphertext. It then decrypts with the same AES key and IV and passes the text
 * to parseResult. Any failure is logged and yields null.
 */
package gid.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import analytics.core.protocol.config.SdkConfig;
import app.crypto.AesCipher2;
import app.crypto.RsaCrypto;
import app.log2.Logger2;
import app.misc.util.HexUtils;
import app.misc.util.RandomUtils;
import app.utils.SdkUtilsKt;

/**
 * Request base that AES-encrypts the body and protects the AES key with RSA.
 */
public abstract class CryptoRequest<Response> {
    /**
     * Simple name of the concrete subclass, so log lines name the actual request type.
     */
    public final String logTag;

    /**
     * 数据包crypt类型
     */
    private static final byte CRYPT_TYPE = 4;

    /**
     * 协议版本
     */
    public final short protocolVersion;

    /**
     * Must hex-decode to exactly 8 bytes, or encodeRequest builds no header and returns null.
     */
    public String appKey;

    /**
     * RSA 公钥
     */
    public String rsaPublicKey;

    /**
     * Generated once per instance and sent RSA-encrypted in the header; parseResponse decrypts
     * with it, so a response must be parsed by the same instance that encoded the request.
     */
    public final byte[] aesKey;
    /**
     * Sent unencrypted in the header's 16-byte IV slot and reused for response decryption.
     */
    public byte[] aesIv;

    public CryptoRequest(@NonNull SdkConfig ctx) {
        this.logTag = getClass().getSimpleName();
        this.aesKey = HexUtils.hexToBytes(AesCipher2.generateRandomKey());
        this.protocolVersion = ctx.getProtocolVersion();
        this.appKey = ctx.getAppKey();
        this.rsaPublicKey = ctx.getAppId();
        // A 32-character string that hex-decodes to the 16 bytes the header's IV slot expects.
        this.aesIv = HexUtils.hexToBytes(RandomUtils.randomString(32));
    }

    /**
     * Receives null text for states other than 1 and 2, otherwise the decrypted body.
     */
    public abstract Response parseResult(@Nullable String responseJsonData, short state);


    /**
     * 解析数据协议
     *
     * @param responseData 服务器返回的待解析数据
     * @return 解析结果，数据无效、验签或解密失败时返回null
     */
    public Response parseResponse(byte[] responseData) {
        // 8 bytes cover the fixed fields: 4 for packageBodyLength, 2 for headerLength and 2 for
        // state.
        if (responseData == null || responseData.length < 8) {
            return null;
        }

        // 服务器返回的数据包
        // | packageBodyLength（4）| headerLength（2）| state（2）| sign（不定长）| bodyData(不定长) |

        ByteBuffer buf = ByteBuffer.wrap(responseData);
        int packageBodyLength = buf.getInt();
        short headerLength = buf.getShort();
        short state = buf.getShort();

        // Other states skip signature checking and decryption, so only the state reaches
        // parseResult.
        if (state != 1 && state != 2) {
            return parseResult(null, state);
        }

        // headerLength counts the 2 state bytes plus the signature; headerLength 130 gives a
        // 128-byte signature.
        int signLength = headerLength - 2;
        if (signLength < 0 || signLength > buf.remaining()) {
            Logger2.error(logTag, "ParseResponseData invalid header length.");
            return null;
        }
        byte[] sign = new byte[signLength];
        buf.get(sign);

        // Computed as a long so the subtraction cannot wrap; packageBodyLength 300 and
        // headerLength 130 give a 164-byte body.
        long encryptedLength = (long) packageBodyLength - headerLength - 6;
        if (encryptedLength < 0 || encryptedLength > buf.remaining()) {
            Logger2.error(logTag, "ParseResponseData invalid body length.");
            return null;
        }
        byte[] encryptedData = new byte[(int) encryptedLength];
        buf.get(encryptedData);

        // 2) 验证签名
        if (!RsaCrypto.verifySignature(encryptedData, sign, rsaPublicKey)) {
            // The signature covers the still-encrypted body, so it is checked before any
            // decryption is tried.
            Logger2.error(logTag, "ParseResponseData check body sign error.");
            return null;
        }

        // 3）解密Body数据
        byte[] bodyDataEncrypted;
        try {
            // Uses the key and IV this instance sent in its request header.
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(aesIv));
            bodyDataEncrypted = cipher.doFinal(encryptedData);
        } catch (Throwable e) {
            // Any failure, including padding errors from a wrong key, ends as null and makes the
            // method return null.
            Logger2.errorFormatted("AES", "", e);
            bodyDataEncrypted = null;
        }
        if (null == bodyDataEncrypted) {
            Logger2.error(logTag, "ParseResponseData decrypt body error.");
            return null;
        }

        // 4) 返回服务器返回的数据
        return parseResult(new String(bodyDataEncrypted), state);
    }

    @Nullable
    public byte[] encodeRequest() {
        // 1)
        // 具体请求的数据拼装
        String jsonData = buildRequestData();
        Logger2.debug(logTag, "Gid info jsonData ->" + jsonData);

        // Null or empty JSON stops encoding, so nothing is encrypted or sent.
        if (TextUtils.isEmpty(jsonData)) {
            Logger2.error(logTag, "Failed call buildRequestData, jsonData isnull.");
            return null;
        }

        // 2）
        // 具体请求的数据进行aes加密
        byte[] bodyData = null;
        try {
            // The body is UTF-8 bytes encrypted with the same key and IV that go into the header.
            bodyData = AesCipher2.encryptCbc(aesKey, jsonData.getBytes("UTF-8"), aesIv);
        } catch (UnsupportedEncodingException e) {
            Logger2.error(logTag, "Failed call encryptWithAes, UnsupportedEncodingException.");
        }
        if (null == bodyData) {
            Logger2.error(logTag, "Failed call buildRequestData, bodyData isnull.");
            return null;
        }

        // 3）
        long s = System.currentTimeMillis();
        // 将加密数据进使用md5签名(md5(8字节时间戳 + body加密后数据))
        // 8字节的s+加密数据 转化byte
        ByteBuffer target = ByteBuffer.allocate(8 + bodyData.length);
        // The timestamp precedes the ciphertext in the digest input, and the same value is written
        // into the header.
        target.putLong(s);
        target.put(bodyData);
        byte[] bodySign = SdkUtilsKt.digestMd5(target.array());

        if (null == bodySign) {
            Logger2.error(logTag, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }

        // Stays null if RSA encryption fails or appKey has the wrong length, which makes the
        // method return null.
        byte[] header = null;
        // 4）header
        // 1）header部分数据
        // | seed（2）| appkey（8）| s(8) | sign(16) | iv（16）| enc（不定长） |
        byte[] rsaEncData = null;
        boolean rsaFailed = false;
        try { // 公钥加密 aes Key
            rsaEncData = RsaCrypto.encryptByPublicKey(rsaPublicKey, aesKey);
        } catch (Exception e) {
            Logger2.error(logTag, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            rsaFailed = true;
        }
        if (!rsaFailed) {
            // 50 = 2 (version) + 8 (appKey) + 8 (timestamp) + 16 (MD5) + 16 (IV); a 256-byte RSA
            // block gives a 306-byte header.
            header = new byte[50 + rsaEncData.length];
            ByteBuffer h = ByteBuffer.wrap(header);
            h.putShort(protocolVersion);
            byte[] rawData = HexUtils.hexToBytes(appKey);
            // Checked after allocation; a bad length discards the header before anything else is
            // written.
            if (rawData.length != 8) {
                Logger2.error(logTag, "Failed call generateHeader, appKey hex byte len:" + rawData.length);
                header = null;
            }
            if (header != null) {
                h.put(rawData);

                h.putLong(s);

                h.put(bodySign);

                h.put(aesIv);
                h.put(rsaEncData);
            }
        }

        byte[] dataPack = null;
        if (header != null) {
            // 拼组数据
            // | crypt（1）| packageBodyLength（4） | headerLength（2）|  head | body |
            short headerLength = (short) header.length;
            // 数据包body总长度
            int packageBodyLength = 1 + 4 + 2 + headerLength + bodyData.length;

            // Fixed 7-byte prefix: crypt byte, total length, header length.
            byte[] packageBodyLengthInByte = new byte[4 + 1 + 2];
            ByteBuffer targetPackage = ByteBuffer.wrap(packageBodyLengthInByte);
            targetPackage.put(CRYPT_TYPE);
            targetPackage.putInt(packageBodyLength);
            targetPackage.putShort(headerLength);

            // The total length counts the prefix too; header 306 and body 64 give 1 + 4 + 2 + 306
            // + 64 = 377 bytes.
            dataPack = new byte[packageBodyLength];
            ByteBuffer d = ByteBuffer.wrap(dataPack);
            d.put(packageBodyLengthInByte);
            d.put(header);
            d.put(bodyData);
        } else {
            Logger2.error(logTag, "Failed call buildRequestData, header isnull.");
        }

        // Null when any earlier step failed.
        return dataPack;
    }

    /**
     * 构建请求的数据
     */
    public abstract String buildRequestData();
}
